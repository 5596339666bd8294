/*
 * Builds one server request. A builder method sets the command code, resolves it to an endpoint
 * URL through setURLData, fills a fresh list of form fields and returns this, so ConnectServer can
 * hand the object straight to executeSend. Builders that need it append a semester value read from
 * the User singleton at build time. getURLData and getParams are the read side, and getURLData
 * logs the URL and fields on every call. checkSuccess is a separate static helper that judges a
 * JSON reply: it shows a message and returns false when the reply is null or not successful.
 */
package com.talmetec.ggoolgang.network;

import android.content.Context;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.util.MyLog;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.vo.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PostData {
    /**
     * Command codes, each mapped in setURLData to a .php file name. Two constants with the same
     * value would give duplicate case labels in that switch and fail to compile.
     */
    public static final int CMD_GET_ALL_SUBJECT = 0;
    public static final int CMD_ADD_PERSONAL_TABLE = 1;
    public static final int CMD_DELETE_SUBJECT = 2;
    public static final int CMD_ADD_MANUALY = 3;
    public static final int CMD_MODIFY_SUBJECT = 4;
    public static final int CMD_GET_USER_SUBJECT = 5;
    public static final int CMD_GET_ALL_UNIV = 6;
    public static final int CMD_JOIN = 7;
    public static final int CMD_LOGIN = 8;
    public static final int CMD_SET_UNIV = 9;
    public static final int CMD_ADD_UNIV = 10;

    public static final int CMD_GET_MEMO = 12;
    public static final int CMD_GET_USER_IN_SUBJECT = 13;
    public static final int CMD_GET_COMMON_SUBJECT = 14;
    public static final int CMD_GET_ALL_SEMESTER = 15;
    public static final int CMD_CONVERT_USER = 16;
    public static final int CMD_DELETE_USER = 17;
    public static final int CMD_GET_COMMON_INFO = 18;
    /**
     * Four codes for the same memo save. setURLData sends all of them to setmemo.php, so only the
     * code returned by getCmd tells them apart.
     */
    public static final int CMD_SET_MEMO_NEXT_HIDE = 19;
    public static final int CMD_SET_MEMO_NEXT_EDIT = 20;
    public static final int CMD_SET_MEMO_NEXT_INFO = 21;
    public static final int CMD_SET_MEMO_NEXT_SEARCH = 22;

    public static final int CMD_GET_ALL_SCHEDULE = 23;
    public static final int CMD_COPY_SCHEDULE = 24;
    public static final int CMD_DELETE_SCHEDULE = 25;
    public static final int CMD_ADD_NEW_SCHEDULE = 26;
    public static final int CMD_EDIT_USER_SCHEDULE = 27;
    public static final int CMD_GET_USER_IN_SCHEDULE = 28;
    public static final int CMD_SET_SCHEDULE_COMPLETE = 29;

    /**
     * Full endpoint URL. It is written only by setURLData and stays null until a builder runs.
     */
    private String URLData;
    /**
     * Command code of the last builder called. It defaults to 0, which equals CMD_GET_ALL_SUBJECT.
     */
    private int cmd;
    /**
     * Extra code set only through setCmdNext. No builder changes it, so it stays 0 unless a caller
     * chains setCmdNext.
     */
    private int cmdNext;
    /**
     * Form fields to post. Most builders replace this with a new list. getAllUniv and
     * getAllSemester leave it as it is, which is null on a fresh instance.
     */
    private ArrayList<NameValuePair> params;

    public int getCmd() {
        return cmd;
    }

    public int getCmdNext() {
        return cmdNext;
    }
    /**
     * Returns this so the call can be chained onto a builder.
     */
    public PostData setCmdNext(int cmdNext) {
        this.cmdNext = cmdNext;
        return this;
    }

    /**
     * Each call also writes the URL and form fields to MyLog through printSendData, so reading the
     * URL twice logs twice.
     */
    public String getURLData() {
        printSendData();
        return URLData;
    }

    public ArrayList<NameValuePair> getParams() {
        return params;
    }

    /**
     * Separates a request built without any list, such as getAllUniv, from one whose list was
     * created.
     */
    public boolean isParams() {
        return (params != null);
    }

    /**
     * Reads the semester from User.getInstance() now, not at send time. params must already exist
     * or this throws NullPointerException, so each builder that uses it calls it last, after
     * creating its list.
     */
    private void addMySemesterToParam() {
        params.add(new BasicNameValuePair("semester", String.valueOf(User.getInstance().getMySemester())));
    }

    /**
     * userid is optional, and a null uid leaves it out. devicetype=ANDROID is sent in every case.
     */
    public PostData join(String uid) {
        setURLData(CMD_JOIN);
        params = new ArrayList<>();
        if (uid != null) params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("devicetype", "ANDROID"));
        return this;
    }

    public PostData login(String uid) {
        setURLData(CMD_LOGIN);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", uid));
        return this;
    }

    /**
     * Adds no form fields, so params keeps its current value.
     */
    public PostData getAllUniv() {
        setURLData(CMD_GET_ALL_UNIV);
        return this;
    }

    public PostData setUniv(String uid, int universityId) {
        setURLData(CMD_SET_UNIV);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("univid", String.valueOf(universityId)));
        return this;
    }

    /**
     * lastUpdated goes in without any check. Unlike lastCreateDate in getAllSchedule, it is never
     * dropped.
     */
    public PostData getAllSubject(int universityId, String lastUpdated) {
        setURLData(CMD_GET_ALL_SUBJECT);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("univid", String.valueOf(universityId)));
        params.add(new BasicNameValuePair("lastupdated", lastUpdated));
        addMySemesterToParam();
        return this;
    }

    public PostData getUserSubject(String uid) {
        setURLData(CMD_GET_USER_SUBJECT);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", uid));
        addMySemesterToParam();
        return this;
    }

    public PostData addPersonalTable(int subjectId, String uid, String cellColor) {
        setURLData(CMD_ADD_PERSONAL_TABLE);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("subjectid", String.valueOf(subjectId)));
        params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("cellcolor", cellColor));
        return this;
    }

    public PostData deleteSubject(int subjectId, String uid) {
        setURLData(CMD_DELETE_SUBJECT);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("subjectid", String.valueOf(subjectId)));
        params.add(new BasicNameValuePair("userid", uid));
        return this;
    }

    /**
     * subjectData is sent as its JSON text in a single subjectdata field, so a null object throws
     * NullPointerException before the request is built.
     */
    public PostData addManually(JSONObject subjectData, String uid, int univid) {
        setURLData(CMD_ADD_MANUALY);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("subjectdata", subjectData.toString()));
        params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("univid", String.valueOf(univid)));
        addMySemesterToParam();
        return this;
    }

    /**
     * Sends the same fields as addManually plus subjectid, but adds no semester field.
     */
    public PostData modifySubject(JSONObject subjectData, String uid, int univid, int subjectId) {
        setURLData(CMD_MODIFY_SUBJECT);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("subjectdata", subjectData.toString()));
        params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("univid", String.valueOf(univid)));
        params.add(new BasicNameValuePair("subjectid", String.valueOf(subjectId)));
        return this;
    }

    public PostData addUniv(String univName) {
        cmd = CMD_ADD_UNIV;
        setURLData(CMD_ADD_UNIV);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("univname", univName));
        return this;
    }

    /**
     * Unlike the other builders, this one takes its command code from the caller, and setURLData
     * picks the endpoint from it. For example, CMD_SET_MEMO_NEXT_EDIT sets cmd to 20 and the URL
     * to the base path plus setmemo.php.
     */
    public PostData setMemo(int cmd, String uid, int subjectId, String memo) {
        setURLData(cmd);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("subjectid", String.valueOf(subjectId)));
        params.add(new BasicNameValuePair("memo", memo));
        return this;
    }

    public PostData getMemo(String uid, int subjectId) {
        setURLData(CMD_GET_MEMO);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("subjectid", String.valueOf(subjectId)));
        return this;
    }

    public PostData getUserInSubject(int subjectId) {
        setURLData(CMD_GET_USER_IN_SUBJECT);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("subjectid", String.valueOf(subjectId)));
        addMySemesterToParam();
        return this;
    }

    /**
     * Shares CMD_GET_USER_IN_SUBJECT and its endpoint with getUserInSubject. Only the extra
     * isalluser=YES and userid fields differ, so getCmd cannot tell the two apart.
     */
    public PostData getAllUserInSubject(int subjectId, String uid) {
        setURLData(CMD_GET_USER_IN_SUBJECT);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("subjectid", String.valueOf(subjectId)));
        params.add(new BasicNameValuePair("isalluser", "YES"));
        params.add(new BasicNameValuePair("userid", uid));
        addMySemesterToParam();
        return this;
    }

    public PostData getCommonSubject(String uid1, String uid2) {
        setURLData(CMD_GET_COMMON_SUBJECT);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid1", uid1));
        params.add(new BasicNameValuePair("userid2", uid2));
        addMySemesterToParam();
        return this;
    }

    public PostData getAllSemester() {
        setURLData(CMD_GET_ALL_SEMESTER);
        return this;
    }

    public PostData convertuser(String src, String dest, String deleteSrc) {
        setURLData(CMD_CONVERT_USER);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", src));
        params.add(new BasicNameValuePair("facebookid", dest));
        params.add(new BasicNameValuePair("olddatadelete", deleteSrc));
        return this;
    }

    public PostData deleteAccount(String uid) {
        setURLData(CMD_DELETE_USER);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", uid));
        return this;
    }

    /**
     * Builds a list even though it takes no arguments, so isParams is true here, unlike
     * getAllUniv.
     */
    public PostData getCommonInfo() {
        setURLData(CMD_GET_COMMON_INFO);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("devicetype", "ANDROID"));
        return this;
    }

    public PostData addNewSchedule(String uid, int subjectId, JSONObject schedule) {
        setURLData(CMD_ADD_NEW_SCHEDULE);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("subjectid", String.valueOf(subjectId)));
        params.add(new BasicNameValuePair("scheduledata", schedule.toString()));
        addMySemesterToParam();
        return this;
    }

    public PostData editUserSchedule(String uid, int subjectId, int scheduleId, JSONObject schedule) {
        setURLData(CMD_EDIT_USER_SCHEDULE);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("subjectid", String.valueOf(subjectId)));
        params.add(new BasicNameValuePair("scheduleid", String.valueOf(scheduleId)));
        params.add(new BasicNameValuePair("scheduledata", schedule.toString()));
        addMySemesterToParam();
        return this;
    }

    public PostData deleteSchedule(String uid, int scheduleId) {
        setURLData(CMD_DELETE_SCHEDULE);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("scheduleid", String.valueOf(scheduleId)));
        addMySemesterToParam();
        return this;
    }

    /**
     * The completion flag is sent as 1 when checked and 0 otherwise.
     */
    public PostData setScheduleComplete(String uid, int scheduleId, boolean isChecked) {
        setURLData(CMD_SET_SCHEDULE_COMPLETE);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("scheduleid", String.valueOf(scheduleId)));
        params.add(new BasicNameValuePair("complete", isChecked ? "1" : "0"));
        addMySemesterToParam();
        return this;
    }

    /**
     * Optional fields are left out rather than sent empty: subjectId -1 drops subjectid, and a
     * null lastCreateDate drops lastcreatedate. For example, uid u, subjectId -1, limit 20 and
     * lastCreateDate null give userid=u, limit=20, semester. With subjectId 7, a subjectid=7 field
     * sits between limit and semester.
     */
    public PostData getAllSchedule(String uid, int subjectId, int limit, String lastCreateDate) {
        setURLData(CMD_GET_ALL_SCHEDULE);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        if (subjectId!=-1) {
            params.add(new BasicNameValuePair("subjectid", String.valueOf(subjectId)));
        }
        if (lastCreateDate!=null) {
            params.add(new BasicNameValuePair("lastcreatedate", lastCreateDate));
        }
        addMySemesterToParam();
        return this;
    }

    public PostData getUserInSchedule(String uid, int scheduleId) {
        setURLData(CMD_GET_USER_IN_SCHEDULE);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("scheduleid", String.valueOf(scheduleId)));
        addMySemesterToParam();
        return this;
    }

    public PostData copySchedule(String uid, int scheduleId) {
        setURLData(CMD_COPY_SCHEDULE);
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", uid));
        params.add(new BasicNameValuePair("scheduleid", String.valueOf(scheduleId)));
        addMySemesterToParam();
        return this;
    }




    /**
     * Stores the code in cmd, then maps it to an endpoint file. A code that matches no case adds
     * no file name, so the URL is just the base path. For example, CMD_LOGIN (8) gives the base
     * path followed by login.php.
     */
    private void setURLData(int cmd) {
        this.cmd = cmd;
        String fileName = "";
        switch (cmd) {
            case CMD_GET_ALL_SUBJECT: fileName = "getallsubject.php"; break;
            case CMD_ADD_PERSONAL_TABLE: fileName = "addpersonaltable.php"; break;
            case CMD_DELETE_SUBJECT: fileName = "deletesubject.php"; break;
            case CMD_MODIFY_SUBJECT: fileName = "modifysubject.php"; break;
            case CMD_ADD_MANUALY: fileName = "addmanualy.php"; break;
            case CMD_GET_USER_SUBJECT: fileName = "getusersubject.php"; break;
            case CMD_GET_ALL_UNIV: fileName = "getalluniv.php"; break;
            case CMD_JOIN: fileName = "join.php"; break;
            case CMD_LOGIN: fileName = "login.php"; break;
            case CMD_SET_UNIV: fileName = "setuniv.php"; break;
            case CMD_ADD_UNIV: fileName = "adduniv.php"; break;

            case CMD_GET_MEMO: fileName = "getmemo.php"; break;
            case CMD_GET_USER_IN_SUBJECT: fileName = "getuserinsubject.php"; break;
            case CMD_GET_COMMON_SUBJECT: fileName = "getcommonsubject.php"; break;
            case CMD_GET_ALL_SEMESTER: fileName = "getallsemester.php"; break;
            case CMD_CONVERT_USER: fileName = "convertuser.php"; break;
            case CMD_DELETE_USER: fileName = "deleteuser.php"; break;
            case CMD_GET_COMMON_INFO: fileName = "getcommoninfo.php"; break;

            case CMD_SET_MEMO_NEXT_HIDE:
            case CMD_SET_MEMO_NEXT_EDIT:
            case CMD_SET_MEMO_NEXT_INFO:
            case CMD_SET_MEMO_NEXT_SEARCH: fileName = "setmemo.php"; break;
            case CMD_GET_ALL_SCHEDULE: fileName = "getallschedule.php"; break;
            case CMD_COPY_SCHEDULE: fileName = "copyschedule.php"; break;
            case CMD_DELETE_SCHEDULE: fileName = "deleteschedule.php"; break;
            case CMD_ADD_NEW_SCHEDULE: fileName = "addnewschedule.php"; break;
            case CMD_EDIT_USER_SCHEDULE: fileName = "edituserschedule.php"; break;
            case CMD_GET_USER_IN_SCHEDULE: fileName = "getuserinschedule.php"; break;
            case CMD_SET_SCHEDULE_COMPLETE: fileName = "setschedulecomplete.php"; break;
        }
        // Every endpoint shares one base path, which the ggoolgang.server system property replaces
        // when set. Only the file name varies.
        URLData = System.getProperty("ggoolgang.server", "https://api.example/ggoolgang/public/") + fileName;
    }

    /**
     * Logs the URL alone when params is null, and otherwise the URL followed by the list's
     * toString.
     */
    private void printSendData() {
        if (isParams()) MyLog.printLog(URLData + " " + params.toString());
        else MyLog.printLog(URLData);
    }

    /**
     * Returns true only when the reply's result field reads as the text true. A null reply shows
     * the error_008 string and returns false. Any other result value shows the reply's message
     * field and returns false. If result is missing, or message is missing on failure, the
     * JSONException is caught, its stack trace is printed and false is returned with no message
     * shown. For example, a reply with result false and message x shows x and returns false.
     */
    public static boolean checkSuccess(Context ctx, JSONObject object) {
        try {
            if (object == null) {
                MyMessage.printMessage(ctx, R.string.error_008);
                return false;
            }
            if (!object.getString("result").equals("true")) {
                MyMessage.printMessage(ctx, object.getString("message"));
                return false;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
