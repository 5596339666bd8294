/*
 * Callback that takes a request's command code, its result object and the form fields that were
 * sent.
 */
package com.talmetec.ggoolgang.interfaces;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public interface OnPostReqHandler {
    void reqResult(int cmd, Object result, ArrayList<NameValuePair> params);
}
