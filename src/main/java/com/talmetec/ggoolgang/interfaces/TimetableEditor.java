package com.talmetec.ggoolgang.interfaces;

import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.widget.CustomViewPager;

/**
 * Contract for a timetable editor that refreshes its table, receives a CustomViewPager whose
 * scrolling it can switch on and off, and reacts to subject clicks with their position.
 */
public interface TimetableEditor {
    public void updateTimetable();
    public void setCustomViewPagerScrollEnable(boolean scrollEnable);
    public void setCustomViewPager(CustomViewPager customViewPager);
    public void onClickSubject(Subject subject, int pos);
}
