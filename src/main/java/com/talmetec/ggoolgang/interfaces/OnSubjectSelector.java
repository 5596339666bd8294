/*
 * Callback that passes along the Subject that was picked.
 */
package com.talmetec.ggoolgang.interfaces;

import com.talmetec.ggoolgang.vo.Subject;

public interface OnSubjectSelector {
    public void selectSubject(Subject subject);
}
