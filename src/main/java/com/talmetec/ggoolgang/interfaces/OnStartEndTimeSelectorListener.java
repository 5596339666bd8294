/*
 * Callback that reports a chosen hour and minute, tagged with a callTime code.
 */
package com.talmetec.ggoolgang.interfaces;

public interface OnStartEndTimeSelectorListener {
    void onChangeTime(int callTime, int h, int m);
}
