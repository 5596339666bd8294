/*
 * Draws a weekly timetable grid from the subjects stored in the database. It has four layers: a
 * header row of day labels, a column of time labels, a background grid of cells, and an overlay
 * with one frame per day that holds a SubjectView for each valid subject time slot. initTimetable
 * loads the subjects, lets TableDayAndTime derive the day and time range from them, then builds
 * the layers in order so all agree on the same days and times. updateTimetable empties every layer
 * and rebuilds it. Taps on a SubjectView return through onClickSubjectView and are passed to the
 * TimetableEditor, if one is set.
 */
package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.interfaces.OnSubjectViewListener;
import com.talmetec.ggoolgang.interfaces.TimetableEditor;
import com.talmetec.ggoolgang.util.CommonUtil;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.util.TableDayAndTime;
import com.talmetec.ggoolgang.vo.MyTime;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.User;

import java.util.ArrayList;

public class Timetable extends FrameLayout implements OnSubjectViewListener {

    /**
     * Read only once, at construction, so a later change to the user's semester state shows only
     * in a newly created Timetable.
     */
    private boolean isActiveSemester;
    private LayoutInflater li;
    private LinearLayout llTimetableHeader, llTimetableTime, llTimetableBodyBaase, llTimetableBody;

    ArrayList<Subject> arSubject;
    ArrayList<ViewGroup> arTimeTableViewGroup;
    TableDayAndTime tableDayAndTime;
    TimetableEditor tte;

    public Timetable(Context context) {
        super(context);
        init();
    }

    public Timetable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Timetable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so the LinearLayouts below can be looked up on root before it
        // is added at the end of init.
        View root = li.inflate(R.layout.layout_timetable, this, false);
        llTimetableHeader = (LinearLayout) root.findViewById(R.id.timetable_llTimetableHeader);
        llTimetableTime = (LinearLayout) root.findViewById(R.id.timetable_llTimetableTime);
        llTimetableBodyBaase = (LinearLayout) root.findViewById(R.id.timetable_llTimetableBodyBase);
        llTimetableBody = (LinearLayout) root.findViewById(R.id.timetable_llTimetableBody);

        tableDayAndTime = new TableDayAndTime();
        arTimeTableViewGroup = new ArrayList<ViewGroup>();

        isActiveSemester = User.getInstance().isMySemesterActive();

        addView(root);
    }

    /**
     * Order matters: subjects must be loaded before initTime receives them, and every create step
     * reads the day and time range set up by the two init calls. Call this before updateTimetable
     * or isEmptySubject, because arSubject stays null until getSubject assigns it.
     */
    public void initTimetable() {
        getSubject();
        tableDayAndTime.initDay(getContext());
        tableDayAndTime.initTime(getContext(), arSubject);
        createHeader();
        createTime();
        createBodyBase();
        createBody();
    }

    public void updateTimetable() {
        clearTimetable();
        initTimetable();
    }

    private void clearTimetable() {
        arSubject.clear();
        llTimetableHeader.removeAllViews();
        llTimetableTime.removeAllViews();
        llTimetableBodyBaase.removeAllViews();
        arTimeTableViewGroup.clear();
        llTimetableBody.removeAllViews();
    }

    private void getSubject() {
        arSubject = DBManager.getMySubject(getContext());
    }

    private void createHeader() {
        TextView tv;
        int now_day = CommonUtil.getNowDay();
        int[] day_of_month = CommonUtil.getThisWeekDate();
        for (int i = 0; i < tableDayAndTime.getDayCount(); i++) {
            tv = (TextView) li.inflate(R.layout.layout_timetable_day, llTimetableHeader,
                    false);

            // Absolute day index: with a start day of 0 and five days, n runs 0 to 4 and indexes
            // both the day-name array and this week's dates.
            int n = tableDayAndTime.getStartDay() + i;
            if (isActiveSemester)
                tv.setText(String.format("%s/%s", CV.TimeTableFragment_Day[n], day_of_month[n]));
            else
                tv.setText(String.format("%s", CV.TimeTableFragment_Day[n]));

            if (tableDayAndTime.getStartDay() + i == now_day)
                tv.setTextAppearance(getContext(), R.style.Timetable_HeaderText_Today);

            llTimetableHeader.addView(tv);
            // An invisible vertical line after each label mirrors the visible line createBodyBase
            // puts after each column, so header labels line up with the grid.
            li.inflate(R.layout.layout_line_v_invisible, llTimetableHeader, true);
        }
    }

    private void createTime() {
        TextView tv;
        int startTime = tableDayAndTime.getStartTime();
        // The end time is inclusive, so a range of 9 to 17 gives nine rows.
        int endTime = tableDayAndTime.getEndTime()+1;
        for (int i = startTime; i < endTime; i++) {
            tv = (TextView) li.inflate(R.layout.layout_timetable_time, llTimetableTime,
                    false);
            tv.setText(MyTime.getTimeStr(i));
            llTimetableTime.addView(tv);
            li.inflate(R.layout.layout_line_h, llTimetableTime, true);
        }
    }

    private void createBodyBase() {
        LinearLayout ll;
        for (int i = 0; i < tableDayAndTime.getDayCount(); i++) {
            ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 splits the available width equally among the day columns.
            ll.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            llTimetableBodyBaase.addView(ll);
            int startTime = tableDayAndTime.getStartTime();
            int endTime = tableDayAndTime.getEndTime()+1;
            // Same inclusive range as createTime, so each row of cells lines up with its time
            // label.
            for (int j = startTime; j < endTime; j++) {
                li.inflate(R.layout.layout_timetable_tableview, ll, true);
                li.inflate(R.layout.layout_line_h, ll, true);
            }
            li.inflate(R.layout.layout_line_v, llTimetableBodyBaase, true);
        }
    }

    private void createBody() {
        FrameLayout fl;
        arTimeTableViewGroup.clear();
        for (int i = 0; i < tableDayAndTime.getDayCount(); i++) {
            fl = new FrameLayout(getContext());
            fl.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1));
            llTimetableBody.addView(fl);

            // Position i in this list holds the frame for day startDay + i; the loop below relies
            // on this to map subjects to columns.
            arTimeTableViewGroup.add(fl);
            li.inflate(R.layout.layout_line_v_invisible, llTimetableBody, true);
        }

        SubjectView sv;
        for (Subject s : arSubject) {
            for (int i = 0; i < s.getSubjectTime().size(); i++) {
                // Each subject has one entry per meeting time, and each valid entry gets its own
                // SubjectView. It goes in the frame at its day minus the start day, so day 3 with
                // start day 1 lands in frame 2. Days outside the shown range only produce an error
                // message naming the subject.
                if (tableDayAndTime.checkWeekValidation(s.getWeek(i))) {
                    sv = new SubjectView(getContext(), s, i, tableDayAndTime.getStartTime());
                    sv.setOnSubjectViewListner(this);
                    arTimeTableViewGroup.get(s.getWeek(i) - tableDayAndTime.getStartDay()).addView(sv);
                } else {
                    MyMessage.printMessage(getContext(), R.string.error_009, s.getTitle());
                }
            }
        }
    }

    @Override
    public void onClickSubjectView(Subject s, int position) {
        // Clicks are dropped while no editor has been set.
        if (tte != null)
            tte.onClickSubject(s, position);
    }

    public void setTimetableEditor(TimetableEditor tte) {
        this.tte = tte;
    }

    public boolean isEmptySubject() {
        // True when the loaded subject list has no entries.
        return arSubject.size() == 0 ? true : false;
    }
}
