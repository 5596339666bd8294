package com.talmetec.ggoolgang.interfaces;

/**
 * All three values arrive together in one callback.
 */
public interface OnStartEndTimeSelectorListener {
    void onChangeTime(int min, int start, int end);
}
