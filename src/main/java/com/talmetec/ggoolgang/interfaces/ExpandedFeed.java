/*
 * Contract for a view that holds a trimmed styled text, can be told whether expansion is needed,
 * and can be switched to its expanded state.
 */
package com.talmetec.ggoolgang.interfaces;

import android.text.SpannableStringBuilder;

public interface ExpandedFeed {
    void setRequireExpanded(boolean isRequireExpanded);
    void setTrimContents(SpannableStringBuilder trimContents);
    void setExpanded();
}
