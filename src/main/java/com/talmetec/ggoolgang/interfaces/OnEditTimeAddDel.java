/*
 * Callbacks asking the receiver to add or remove the layout of the given EditTime.
 */
package com.talmetec.ggoolgang.interfaces;

import com.talmetec.ggoolgang.widget.EditTime;

public interface OnEditTimeAddDel {
    void addLayoutTime(EditTime et);
    void delLayoutTime(EditTime et);

}
