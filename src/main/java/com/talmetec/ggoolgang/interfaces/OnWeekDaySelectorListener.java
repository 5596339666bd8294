/*
 * Callback that reports a newly selected week day as an int.
 */
package com.talmetec.ggoolgang.interfaces;

public interface OnWeekDaySelectorListener {
    void onChangeWeekDay(int day);
}
