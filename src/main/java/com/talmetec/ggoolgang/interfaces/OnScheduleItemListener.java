/*
 * Callbacks for a click on a ScheduleItem and for a change to its checked state, with the new
 * value.
 */
package com.talmetec.ggoolgang.interfaces;

import com.talmetec.ggoolgang.vo.ScheduleItem;

public interface OnScheduleItemListener {
    void onScheduleItemClick(ScheduleItem item);
    void onChangeScheduleItemChecked(ScheduleItem item, boolean isChecked);
}
