/*
 * Due-date widget made of a clickable row that shows the chosen date and a collapsible DatePicker
 * beneath it. Tapping the row toggles the picker. A date change goes through dateChange, which
 * updates the text, notifies the listener and, on API 21 and above, toggles the picker. Changes
 * come either from the picker callback while it is on screen or from the change button.
 * setInitDueDate sets the picker and the text directly without calling the listener.
 */
package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.anim.ExpandAnimation;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.interfaces.OnDueDateSelector;
import com.talmetec.ggoolgang.util.CommonUtil;

import java.util.Calendar;

/**
 * 마감일 관련 Layout
 */
public class DueDateSelector extends FrameLayout implements View.OnClickListener, DatePicker.OnDateChangedListener{
    TextView tvDueDate;
    LayoutInflater inflater;
    DatePicker dpDueDate;
    OnDueDateSelector odds;
    View llDueDate, toggleView;
    Button btnDateChange;

    public DueDateSelector(Context context) {
        super(context);

        init(context);
    }

    public DueDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DueDateSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context){
        if(isInEditMode())
            return;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_duedate_selector, this, false);

        llDueDate = v.findViewById(R.id.DueDateSelector_llDueDate);
        llDueDate.setOnClickListener(this);

        tvDueDate = (TextView)v.findViewById(R.id.DueDateSelector_tvDueDate);

        toggleView = v.findViewById(R.id.DueDateSelector_llTogleView);

        dpDueDate = (DatePicker)v.findViewById(R.id.DueDateSelector_dpDueDate);
        // Re-initializes the picker with its own current date only to register this view as its
        // date-change listener.
        dpDueDate.init(dpDueDate.getYear(), dpDueDate.getMonth(), dpDueDate.getDayOfMonth(), this);

        btnDateChange = (Button)v.findViewById(R.id.DueDateSelector_btnDateChange);
        btnDateChange.setOnClickListener(this);

        // The change button is made visible only on API 21 and 22; on other versions it keeps the
        // visibility set in the layout.
        if(Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22)
            btnDateChange.setVisibility(View.VISIBLE);

        addView(v);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.DueDateSelector_btnDateChange:
                dateChange(dpDueDate.getYear(), dpDueDate.getMonth(), dpDueDate.getDayOfMonth());
                break;
            case R.id.DueDateSelector_llDueDate:
                toggleDatePickerView();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the text directly instead of going through dateChange, so this call does not notify the
     * listener or toggle the picker.
     */
    public void setInitDueDate(Calendar c){
        dpDueDate.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);

        tvDueDate.setText(CommonUtil.parseCalendarToYYYYMDweekday(c));
    }

    public void setOnDueDateSelector(OnDueDateSelector odds){
        this.odds = odds;
    }

    /**
     * 날짜 선택 영역 토글
     */
    private void toggleDatePickerView() {
        // On expand, fresh match-parent width and wrap-content height parameters are applied
        // before the picker is shown. Collapsing instead runs an ExpandAnimation in COLLAPSE mode
        // for CV.ANIM_TIME.
        if (toggleView.getVisibility() == View.GONE) {
            toggleView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            toggleView.setLayoutParams(lp);
        } else {
            ExpandAnimation expandAni = new ExpandAnimation(toggleView, CV.ANIM_TIME, ExpandAnimation.COLLAPSE);
            toggleView.startAnimation(expandAni);
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

        // Date changes are ignored unless the picker and all of its ancestors are visible, so
        // updates made while it is collapsed are not passed on.
        if(!view.isShown())
            return;
        else
            dateChange(year, monthOfYear, dayOfMonth);
    }

    private void dateChange(int year, int monthOfYear,
                            int dayOfMonth){
        // Starts from the current moment, so the time of day stays at now. monthOfYear is
        // zero-based in both DatePicker and Calendar, so 0 means January.
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);

        tvDueDate.setText(CommonUtil.parseCalendarToYYYYMDweekday(c));

        if(odds != null)
            odds.changeDueDate(c);

        // This toggles rather than collapses, so if the picker happens to be collapsed it expands
        // instead.
        if(Build.VERSION.SDK_INT >= 21)
            toggleDatePickerView();
    }
}
