/*
 * Callback invoked with the Subject of the item that was clicked.
 */
package com.talmetec.ggoolgang.interfaces;

import com.talmetec.ggoolgang.vo.Subject;

public interface OnSubjectItemClickListener {
    void onSubjectItemClick(final Subject subject);
}
