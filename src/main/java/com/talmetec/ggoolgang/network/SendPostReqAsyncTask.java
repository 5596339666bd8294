/*
 * Runs one form POST off the UI thread. doInBackground URL-encodes the request's name/value pairs
 * into a UTF-8 body, writes it with a fixed length, reads the whole reply and parses it as JSON.
 * The PostData it received is kept in a field, so onPostExecute, back on the UI thread, can pass
 * its command and params to the handler along with the result.
 */
package com.talmetec.ggoolgang.network;

import android.content.Context;
import android.os.AsyncTask;

import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends one PostData request as a form-encoded POST and hands the reply, parsed as a JSONObject, to
 * the handler on the UI thread. Any failure gives null. A cancelled task never calls the handler.
 */
public class SendPostReqAsyncTask extends AsyncTask<PostData, Void, JSONObject> {

    private Context context;
    private OnPostReqHandler handler;
    private PostData postData;

    public SendPostReqAsyncTask(Context context, OnPostReqHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected JSONObject doInBackground(PostData... params) {
        // Exactly one PostData is expected, and any extra ones are ignored.
        postData = params[0];
        HttpURLConnection conn = null;
        try {
            // Requests without params send an empty body.
            StringBuilder body = new StringBuilder();
            if (postData.isParams()) {
                for (NameValuePair pair : postData.getParams()) {
                    // The separator goes before every pair but the first. For example, pairs (id,
                    // 1001) and (q, a b) give id=1001&q=a+b, since URLEncoder turns a space into
                    // +.
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                    body.append('=');
                    body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
            byte[] bytes = body.toString().getBytes("UTF-8");

            conn = (HttpURLConnection) new URL(postData.getURLData()).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Declares the exact body length before getOutputStream is called, so the body goes
            // out without chunked encoding.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream os = conn.getOutputStream();
            os.write(bytes);
            os.close();

            // A non-2xx reply makes getInputStream throw, which lands in the catch and gives a
            // null result.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings. Adding '\n' back keeps lines apart, and JSON treats
                // a newline as plain whitespace.
                response.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(response.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure alike, so the connection is released in both cases.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Not called after cancel(true); AsyncTask runs onCancelled instead.
     */
    @Override
    protected void onPostExecute(JSONObject result) {
        // result may be null. Passing cmd and the original params lets one handler tell which
        // request this reply answers.
        handler.reqResult(postData.getCmd(), result, postData.getParams());
    }
}
