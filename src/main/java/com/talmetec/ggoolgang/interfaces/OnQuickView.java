package com.talmetec.ggoolgang.interfaces;

import com.talmetec.ggoolgang.vo.Subject;

/**
 * Menu clicks pass the subject and menu code; runCmd takes only an int.
 */
public interface OnQuickView {
    void clickMenu(Subject subject, int cmd);
    void changeQuickViewVisibility(int visibility);
    void runCmd(int cmd);
}
