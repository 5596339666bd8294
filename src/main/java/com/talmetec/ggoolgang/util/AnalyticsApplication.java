/*
 * An Application subclass with no members, behaving just like Application.
 */
package com.talmetec.ggoolgang.util;

import android.app.Application;

public class AnalyticsApplication extends Application {
}
