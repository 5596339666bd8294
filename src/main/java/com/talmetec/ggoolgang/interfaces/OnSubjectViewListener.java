/*
 * Callback for a click on a subject view, with the Subject and its position.
 */
package com.talmetec.ggoolgang.interfaces;

import com.talmetec.ggoolgang.vo.Subject;

public interface OnSubjectViewListener {
    void onClickSubjectView(Subject subject, int pos);
}
