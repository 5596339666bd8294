/*
 * Callback that hands over a newly chosen due date as a Calendar.
 */
package com.talmetec.ggoolgang.interfaces;

import java.util.Calendar;

public interface OnDueDateSelector {
    void changeDueDate(Calendar dueDate);
}
