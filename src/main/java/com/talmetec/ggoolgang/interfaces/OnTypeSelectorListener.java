/*
 * Callback that reports a newly selected type as an int code.
 */
package com.talmetec.ggoolgang.interfaces;

public interface OnTypeSelectorListener {
    void onChangeType(int type);
}
