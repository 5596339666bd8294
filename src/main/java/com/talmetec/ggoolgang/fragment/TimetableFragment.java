/*
 * Shows the user's timetable with a quick-view panel over it, and links both to the editing and
 * info screens. onCreateView binds the Timetable widget to this fragment as its editor; a tapped
 * subject comes back through onClickSubject and opens the quick view, and its visibility changes
 * lock or unlock the surrounding view pager. onResume redraws only when the settings screen has
 * raised the timetable modify flag in stored preferences, and it clears the flag first so each
 * change causes one redraw. The search action and the quick view's runCmd both open EditActivity
 * with request 1, while editing a subject uses request 0.
 */
package com.talmetec.ggoolgang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.activity.ClassInfoActivity;
import com.talmetec.ggoolgang.activity.EditActivity;
import com.talmetec.ggoolgang.activity.MainActivity;
import com.talmetec.ggoolgang.interfaces.OnQuickView;
import com.talmetec.ggoolgang.interfaces.TimetableEditor;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.User;
import com.talmetec.ggoolgang.widget.CustomViewPager;
import com.talmetec.ggoolgang.widget.QuickView;
import com.talmetec.ggoolgang.widget.Timetable;

/**
 * This fragment displays {@link Timetable}.
 *
 * @see Timetable
 * @see TimetableEditor
 * @see QuickView
 */

public class TimetableFragment extends Fragment implements TimetableEditor, OnQuickView {

    /**
     * Set by the host through setCustomViewPager; it stays null until then, and scroll changes are
     * dropped while it is null.
     */
    private CustomViewPager customViewPager;

    private View vGuide;
    private Timetable timetable;
    private View previousSemester;

    QuickView qv;

    public static TimetableFragment newInstance() {
        TimetableFragment fragment = new TimetableFragment();
        return fragment;
    }

    public TimetableFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();

        if (MySharedPreferences.GetModifyTimeTableBase(getActivity())) {
            // The flag is cleared before the redraw, so a change is handled once; showAd runs only
            // on that refresh and only when the host is MainActivity.
            MySharedPreferences.SetCompleteModifyTimeTableBase(getActivity());
            updateTimetable();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showAd();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_timetable, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_search:
                if (qv != null) {
                    // CMD_SET_MEMO_NEXT_SEARCH is the one runCmd handles by opening EditActivity
                    // with request 1. Without a quick view, the same screen is opened directly.
                    qv.saveMemo(PostData.CMD_SET_MEMO_NEXT_SEARCH);
                } else {
                    Intent intent = new Intent(getActivity(), EditActivity.class);
                    intent.putExtra("request", 1);
                    getActivity().startActivity(intent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_timetable, container, false);
        // Without this the menu_timetable entries, including the search action, would not be added
        // to the host's menu.
        setHasOptionsMenu(true);

        // Every new view's timetable is bound to the editor and initialised.
        timetable = (Timetable) view.findViewById(R.id.timetableFragment_timetable);
        timetable.setTimetableEditor(this);
        timetable.initTimetable();

        // 이전 학기
        previousSemester = view.findViewById(R.id.timetableFragment_previousSemester);
        displaySemester();

        // QuickView
        qv = (QuickView) view.findViewById(R.id.timetableFragment_qv);
        qv.setOnQuickView(this);

        vGuide = view.findViewById(R.id.timetableFragment_guide);
        // The guide view shows only while the timetable has no subjects, and it is checked again
        // on every updateTimetable.
        displayGuide(timetable.isEmptySubject());

        return view;
    }

    @Override
    public void setCustomViewPager(CustomViewPager customViewPager) {
        this.customViewPager = customViewPager;
    }

    @Override
    public void setCustomViewPagerScrollEnable(boolean enable) {
        if (customViewPager != null) {
            customViewPager.setScrollEnable(enable);
        }
    }

    // QuickView Timetable Interface

    @Override
    public void onClickSubject(Subject subject, int pos) {
        if (qv != null) {
            qv.setVisible(subject, pos);
        }
    }

    // Timetable Interface Function

    @Override
    public void updateTimetable() {
        timetable.updateTimetable();

        displayGuide(timetable.isEmptySubject());
        displaySemester();
    }

    private void displayGuide(boolean isEmptySubject) {
        if(isEmptySubject) {
            vGuide.setVisibility(View.VISIBLE);
        } else {
            vGuide.setVisibility(View.GONE);
        }
    }

    public boolean onBackPress() {
        // Returns whatever the quick view reports when asked to hide; qv is assigned in
        // onCreateView, so this must not be called before the view exists.
        return qv.setInvisible(true);
    }

    public void doBeforeChangeFragment() { }

    // QuickView Class Function

    @Override
    public void clickMenu(Subject subject, int cmd) {
        // MENU_START_EDIT edits the subject and MENU_START_INFO opens its class info. Other
        // commands are ignored.
        switch (cmd) {
            case QuickView.MENU_START_EDIT:
                startActivity(EditActivity.class, subject);
                break;
            case QuickView.MENU_START_INFO:
                startActivity(ClassInfoActivity.class, subject);
                break;
        }
    }

    /**
     * Shares its name with Fragment.startActivity but takes a class and a subject; the call inside
     * resolves to the Fragment method that takes an Intent. Only EditActivity gets the request
     * extra, 0, which sets it apart from the search path that passes 1.
     */
    private void startActivity(Class activityClass, Subject subject) {
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtra("subject", subject);
        if (activityClass == EditActivity.class) {
            intent.putExtra("request", 0);
        }
        startActivity(intent);
    }

    @Override
    public void changeQuickViewVisibility(int visibility) {
        // INVISIBLE and GONE both count as hidden and re-enable swiping, so only a visible quick
        // view locks the pager.
        if (visibility == View.VISIBLE) {
            setCustomViewPagerScrollEnable(false);
        } else {
            setCustomViewPagerScrollEnable(true);
        }
    }

    @Override
    public void runCmd(int cmd) {
        // Only CMD_SET_MEMO_NEXT_SEARCH is acted on; other commands from the quick view do
        // nothing.
        if (cmd == PostData.CMD_SET_MEMO_NEXT_SEARCH) {
            Intent intent = new Intent(getActivity(), EditActivity.class);
            intent.putExtra("request", 1);
            getActivity().startActivity(intent);
        }
    }

    private void displaySemester() {
        // Returns early while the view has not been created, leaving the label untouched.
        if (previousSemester == null) {
            return;
        }

        // The label is shown when the selected semester is not the active one; INVISIBLE rather
        // than GONE keeps its space in the layout when hidden.
        if (!User.getInstance().isMySemesterActive()) {
            previousSemester.setVisibility(View.VISIBLE);
        } else {
            previousSemester.setVisibility(View.INVISIBLE);
        }
    }


}
