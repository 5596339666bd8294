/*
 * Callbacks for a subject filter: the chosen Subject and a change of visibility.
 */
package com.talmetec.ggoolgang.interfaces;

import com.talmetec.ggoolgang.vo.Subject;

public interface OnSubjectFilter {
    void changedSubject(Subject subject);
    void changedVisibility(int visibility);
}
