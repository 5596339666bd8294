package com.talmetec.ggoolgang.util;

import android.app.Activity;

/**
 * Holds the activity whose back presses it handles.
 */
public class BackPressCloseHandler {

    private Activity activity;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }
}
