/*
 * Row of seven day labels, Monday to Sunday, inflated from a layout and kept in tvDay in that
 * order, with this view as each label's click handler. onClick turns the tapped label's id into a
 * CV day constant and passes it to setDay. setDay clears all labels, marks the chosen one with a
 * circle background and the selected text style, then notifies the OnWeekDaySelectorListener if
 * one is set. Callers can also use setDay directly to preselect a day.
 */
package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.interfaces.OnWeekDaySelectorListener;

public class WeekDaySelector extends FrameLayout implements View.OnClickListener{
    /**
     * Index order follows the lookups in init: 0 is Monday through 6 is Sunday.
     */
    private TextView[] tvDay = new TextView[7];
    private OnWeekDaySelectorListener owdsl;

    public WeekDaySelector(Context context) {
        super(context);
        init();
    }

    public WeekDaySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeekDaySelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Not attached on inflate so the labels can be found on root before it is added.
        LinearLayout root = (LinearLayout) layoutInflater.inflate(R.layout.layout_week_day, this, false);
        tvDay[0] = (TextView) root.findViewById(R.id.LayoutWeekDay_tvMon);
        tvDay[1] = (TextView) root.findViewById(R.id.LayoutWeekDay_tvTue);
        tvDay[2] = (TextView) root.findViewById(R.id.LayoutWeekDay_tvWed);
        tvDay[3] = (TextView) root.findViewById(R.id.LayoutWeekDay_tvThu);
        tvDay[4] = (TextView) root.findViewById(R.id.LayoutWeekDay_tvFri);
        tvDay[5] = (TextView) root.findViewById(R.id.LayoutWeekDay_tvSat);
        tvDay[6] = (TextView) root.findViewById(R.id.LayoutWeekDay_tvSun);

        tvDay[0].setOnClickListener(this);
        tvDay[1].setOnClickListener(this);
        tvDay[2].setOnClickListener(this);
        tvDay[3].setOnClickListener(this);
        tvDay[4].setOnClickListener(this);
        tvDay[5].setOnClickListener(this);
        tvDay[6].setOnClickListener(this);

        addView(root);
    }

    /**
     * day indexes tvDay directly, so it must be 0 to 6, and the CV constants used in onClick must
     * follow the same Monday-first order. Any other value throws ArrayIndexOutOfBoundsException
     * after the reset loop has already cleared every label.
     */
    public void setDay(int day) {
        for(int i=0; i<7; i++) {
            // Resetting every label first ensures only one label appears selected after the call.
            tvDay[i].setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            tvDay[i].setTextAppearance(getContext(), R.style.LayoutWeekDay_DayText);
        }
        tvDay[day].setBackgroundResource(R.drawable.day_circle);
        tvDay[day].setTextAppearance(getContext(), R.style.LayoutWeekDay_DayText_selected);

        // The listener fires on every call, including when the same day is tapped again.
        if(owdsl != null)
            owdsl.onChangeWeekDay(day);
    }

    public void setOnWeekDaySelectorListener(OnWeekDaySelectorListener owdsl) {
        this.owdsl = owdsl;
    }


    @Override
    public void onClick(View v) {
        // Ids other than the seven day labels fall through without any change.
        switch (v.getId()) {
            case R.id.LayoutWeekDay_tvMon:
                setDay(CV.DAY_MON);
                break;
            case R.id.LayoutWeekDay_tvTue:
                setDay(CV.DAY_TUE);
                break;
            case R.id.LayoutWeekDay_tvWed:
                setDay(CV.DAY_WED);
                break;
            case R.id.LayoutWeekDay_tvThu:
                setDay(CV.DAY_THU);
                break;
            case R.id.LayoutWeekDay_tvFri:
                setDay(CV.DAY_FRI);
                break;
            case R.id.LayoutWeekDay_tvSat:
                setDay(CV.DAY_SAT);
                break;
            case R.id.LayoutWeekDay_tvSun:
                setDay(CV.DAY_SUN);
                break;
        }
    }
}
