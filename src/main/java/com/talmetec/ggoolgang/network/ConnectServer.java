/*
 * Static entry points, one per server request. Each method builds a fresh PostData through the
 * matching builder, which fixes the endpoint file, the command code and the form fields, and then
 * passes it to executeSend. executeSend wraps the data in a new SendPostReqAsyncTask bound to the
 * given Context and OnPostReqHandler, calls execute on it and returns it. No state is kept between
 * calls, because each request gets its own PostData and its own task. Most arguments pass straight
 * through, but in setMemo and getAllSchedule the argument order or value changes the request that
 * is sent.
 */
package com.talmetec.ggoolgang.network;

import android.content.Context;

import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;

import org.json.JSONObject;

public class ConnectServer {

    /**
     * A null uid is allowed here: PostData.join then sends only devicetype, with no userid field.
     */
    public static SendPostReqAsyncTask join(Context ctx, OnPostReqHandler handler, String uid) {
        return executeSend(ctx, handler, new PostData().join(uid));
    }

    public static SendPostReqAsyncTask login(Context ctx, OnPostReqHandler handler, String uid) {
        return executeSend(ctx, handler, new PostData().login(uid));
    }

    public static SendPostReqAsyncTask setUniv(Context ctx, OnPostReqHandler handler, String uid, int univid) {
        return executeSend(ctx, handler, new PostData().setUniv(uid, univid));
    }

    public static SendPostReqAsyncTask getAllSubject(Context ctx, OnPostReqHandler handler, int univid, String lastUpdated) {
        return executeSend(ctx, handler, new PostData().getAllSubject(univid, lastUpdated));
    }

    /**
     * Sends no form fields: the PostData for this call and for getAllSemester never builds a
     * params list, so isParams reports false.
     */
    public static SendPostReqAsyncTask getAllUniv(Context ctx, OnPostReqHandler handler) {
        return executeSend(ctx, handler, new PostData().getAllUniv());
    }

    public static SendPostReqAsyncTask addUniv(Context ctx, OnPostReqHandler handler, String univName) {
        return executeSend(ctx, handler, new PostData().addUniv(univName));
    }

    /**
     * The cmd argument comes last here but first in PostData.setMemo. Any code is accepted and it
     * decides the endpoint. The four CMD_SET_MEMO_NEXT codes all post to setmemo.php and stay
     * readable through getCmd, so their replies can be told apart by code.
     */
    public static SendPostReqAsyncTask setMemo(Context ctx, OnPostReqHandler handler, String uid, int subjectId, String memo, int cmd) {
        return executeSend(ctx, handler, new PostData().setMemo(cmd, uid, subjectId, memo));
    }

    public static SendPostReqAsyncTask getMemo(Context ctx, OnPostReqHandler handler, String uid, int subjectId) {
        return executeSend(ctx, handler, new PostData().getMemo(uid, subjectId));
    }

    public static SendPostReqAsyncTask getUserSubject(Context ctx, OnPostReqHandler handler, String uid) {
        return executeSend(ctx, handler, new PostData().getUserSubject(uid));
    }

    public static SendPostReqAsyncTask addManually(Context ctx, OnPostReqHandler handler, JSONObject subjects, String uid, int univid) {
        return executeSend(ctx, handler, new PostData().addManually(subjects, uid, univid));
    }

    public static SendPostReqAsyncTask modifySubject(Context ctx, OnPostReqHandler handler, JSONObject subjects, String uid, int univid, int subjectId) {
        return executeSend(ctx, handler, new PostData().modifySubject(subjects, uid, univid, subjectId));
    }

    public static SendPostReqAsyncTask addPersonalTable(Context ctx, OnPostReqHandler handler, int subjectId, String uid, String cellColor) {
        return executeSend(ctx, handler, new PostData().addPersonalTable(subjectId, uid, cellColor));
    }

    public static SendPostReqAsyncTask getUserInSubject(Context ctx, OnPostReqHandler handler, int subjectId) {
        return executeSend(ctx, handler, new PostData().getUserInSubject(subjectId));
    }

    /**
     * Uses the same endpoint and command code as getUserInSubject, but also sends isalluser=YES
     * and the caller's userid.
     */
    public static SendPostReqAsyncTask getAllUserInSubject(Context ctx, OnPostReqHandler handler, int subjectId, String uid) {
        return executeSend(ctx, handler, new PostData().getAllUserInSubject(subjectId, uid));
    }

    public static SendPostReqAsyncTask getCommonSubject(Context ctx, OnPostReqHandler handler, String uid1, String uid2) {
        return executeSend(ctx, handler, new PostData().getCommonSubject(uid1, uid2));
    }

    public static SendPostReqAsyncTask deleteSubject(Context ctx, OnPostReqHandler handler, int subjectId, String uid) {
        return executeSend(ctx, handler, new PostData().deleteSubject(subjectId, uid));
    }

    public static SendPostReqAsyncTask getAllSemester(Context ctx, OnPostReqHandler handler) {
        return executeSend(ctx, handler, new PostData().getAllSemester());
    }

    /**
     * Sends src as userid and dest as facebookid. deleteSrc is passed unchanged as the
     * olddatadelete text.
     */
    public static SendPostReqAsyncTask convertUser(Context ctx, OnPostReqHandler handler
            , String src, String dest, String deleteSrc) {
        return executeSend(ctx, handler, new PostData().convertuser(src, dest, deleteSrc));
    }

    public static SendPostReqAsyncTask deleteAccount(Context ctx, OnPostReqHandler handler, String uid) {
        return executeSend(ctx, handler, new PostData().deleteAccount(uid));
    }

    public static SendPostReqAsyncTask getCommonInfo(Context ctx, OnPostReqHandler handler) {
        return executeSend(ctx, handler, new PostData().getCommonInfo());
    }

    public static SendPostReqAsyncTask addNewSchedule(Context ctx, OnPostReqHandler handler, String uid, int subjectId, JSONObject data) {
        return executeSend(ctx, handler, new PostData().addNewSchedule(uid, subjectId, data));
    }

    public static SendPostReqAsyncTask editUserSchedule(Context ctx, OnPostReqHandler handler, String uid, int subjectId, int scheduleId, JSONObject data) {
        return executeSend(ctx, handler, new PostData().editUserSchedule(uid, subjectId, scheduleId, data));
    }

    public static SendPostReqAsyncTask deleteSchedule(Context ctx, OnPostReqHandler handler, String uid, int scheduleId) {
        return executeSend(ctx, handler, new PostData().deleteSchedule(uid, scheduleId));
    }

    public static SendPostReqAsyncTask setScheduleComplete(Context ctx, OnPostReqHandler handler, String uid, int scheduleId, boolean isChecked) {
        return executeSend(ctx, handler, new PostData().setScheduleComplete(uid, scheduleId, isChecked));
    }

    /**
     * Pass -1 as subjectId to leave out the subjectid field, and null as lastCreateDate to leave
     * out lastcreatedate. limit is always sent. For example, (uid, -1, 20, null) sends only
     * userid, limit=20 and semester.
     */
    public static SendPostReqAsyncTask getAllSchedule(Context ctx, OnPostReqHandler handler, String uid, int subjectId, int limit, String lastCreateDate) {
        return executeSend(ctx, handler, new PostData().getAllSchedule(uid, subjectId ,limit, lastCreateDate));
    }

    public static SendPostReqAsyncTask getUserInSchedule(Context ctx, OnPostReqHandler handler, String uid, int scheduleId) {
        return executeSend(ctx, handler, new PostData().getUserInSchedule(uid, scheduleId));
    }

    public static SendPostReqAsyncTask copySchedule(Context ctx, OnPostReqHandler handler, String uid, int scheduleId) {
        return executeSend(ctx, handler, new PostData().copySchedule(uid, scheduleId));
    }

    /**
     * This method is public, so callers can also send a PostData they built or chained themselves,
     * for example one with setCmdNext set. A new task is made on each call, and execute is called
     * with the data as its only argument. The same task object is returned to the caller.
     */
    public static SendPostReqAsyncTask executeSend(Context context, OnPostReqHandler handler, PostData data) {
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask(context, handler);
        sendPostReqAsyncTask.execute(data);

        return sendPostReqAsyncTask;
    }
}
