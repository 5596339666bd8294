/*
 * Converts between app value objects and org.json data in both directions. On the outgoing side,
 * convert sends a Subject, SubjectTime or ScheduleItem to a matching JSONObject builder, and each
 * of a Subject's times goes back through convert. On the incoming side, the public readers turn
 * server JSONObjects into semesters, schedules with their users, notices, maintenance status or
 * single values. Failures surface as GgoolConverterException: a JSONException is wrapped with a
 * fixed message and any other exception without one. Input of an unhandled type yields null, an
 * empty string or false instead of an error.
 */
package com.talmetec.ggoolgang.util;

import com.talmetec.ggoolgang.exceptions.GgoolConverterException;
import com.talmetec.ggoolgang.vo.AllScheduleItem;
import com.talmetec.ggoolgang.vo.FriendInfo;
import com.talmetec.ggoolgang.vo.Maintenance;
import com.talmetec.ggoolgang.vo.Notice;
import com.talmetec.ggoolgang.vo.ScheduleItem;
import com.talmetec.ggoolgang.vo.Semester;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GgoolGang 클래스들을 Json, string 등으로 상호 변환하는 클래스
 */
public class GgoolConverter {
	/**
	 * Only JSONObject is a supported target, and any other type returns null. The catch only
	 * rethrows, so exceptions pass through unchanged.
	 */
	public static Object convert(Object object, Class type) throws GgoolConverterException{
		
		try{
			if(type == JSONObject.class)	return convertToJsonObject(object);
		}
		catch(GgoolConverterException e){
			throw e;
		}
		
		return null;
	}
	
	private static Object convertToJsonObject(Object object) throws GgoolConverterException{
		
		try{
			// Types are tested in this order and the first match wins; other objects, including
			// null, fall through to the null return.
			if(object instanceof Subject)	return convertSubjectToJsonObject((Subject) object);
			else if(object instanceof SubjectTime)	return convertSubjectTimeToJsonObject((SubjectTime) object);
			else if (object instanceof ScheduleItem) return convertScheduleToJsonObject((ScheduleItem) object);
		}
		catch(JSONException e){
			throw new GgoolConverterException(e,"Json 변환 오류");
		}
		catch(Exception e){
			throw new GgoolConverterException(e);
		}
		
		return null;
	}

	private static JSONObject convertSubjectToJsonObject(Subject subject) throws Exception{
		JSONObject json = new JSONObject();
		
		json.put("title", subject.getTitle());
		json.put("professorname", subject.getProfessorName());
		json.put("cellcolor", subject.getCellColor());
		
		JSONArray jSubjectTimeArray = new JSONArray();		
		
		// Each SubjectTime goes through convert, so an empty time list yields an empty "time"
		// array.
		for (SubjectTime mtTime : subject.getSubjectTime()) {		
			
			JSONObject jSubjectTime = (JSONObject) convert(mtTime, JSONObject.class);
					
			jSubjectTimeArray.put(jSubjectTime);
		}						
		json.put("time", jSubjectTimeArray);		
		
		return json;
	}
	
	private static JSONObject convertSubjectTimeToJsonObject(SubjectTime subjectTime) throws Exception{
		JSONObject json = new JSONObject();
		
		// start and end are sent as the getHMSStr text of each time value.
		json.put("start", 	subjectTime.getMtStart().getHMSStr());
		json.put("end",  	subjectTime.getMtEnd().getHMSStr());
		json.put("room", 	subjectTime.getRoom());
		json.put("week", 	subjectTime.getWeek());
		
		return json;
	}
	
	private static JSONObject convertScheduleToJsonObject(ScheduleItem schedule) throws Exception{
		JSONObject json = new JSONObject();
		
		json.put("subjectid", 	schedule.getSubjectId());
		json.put("type", 		schedule.getScheduleType());
		json.put("contents",  	schedule.getContents());
		json.put("duedate", 	schedule.getDueDateSendType());		
		
		return json;
	}
	
	public static ArrayList<Semester> convertToSemesterArrayList(Object object) throws GgoolConverterException{
		
		try{
			if(object instanceof JSONObject) return convertJsonObjectToSemesterArrayList((JSONObject) object);
		}
		catch(JSONException e){
			throw new GgoolConverterException(e,"Json 변환 오류");
		}
		catch(Exception e){
			throw new GgoolConverterException(e);
		}
		
		return null;
	}
	
	/**
	 * Expects {"allsemester": [{"semester": int, "semestername": string}, ...]}. An empty array
	 * gives an empty list, and a missing key throws JSONException.
	 */
	private static ArrayList<Semester> convertJsonObjectToSemesterArrayList(JSONObject jSemesterList) throws Exception{
		ArrayList<Semester> list = new ArrayList<Semester>();
		
		JSONArray jAllSemester= jSemesterList.getJSONArray("allsemester");
		for(int i=0;i<jAllSemester.length();i++){
			JSONObject jSemesterListItem =  jAllSemester.getJSONObject(i);
			list.add(new Semester(jSemesterListItem.getInt("semester"), jSemesterListItem.getString("semestername")));
		}
		
		return list;
	}
	
	public static ArrayList<AllScheduleItem> convertToAllScheduleArrayList(Object object) throws GgoolConverterException{
		
		try{
			if(object instanceof JSONObject) return convertJsonObjectToAllScheduleArrayList((JSONObject) object);
		}
		catch(JSONException e){
			throw new GgoolConverterException(e,"Json 변환 오류");
		}
		catch(Exception e){
			throw new GgoolConverterException(e);
		}
		
		return null;
	}

	private static ArrayList<AllScheduleItem> convertJsonObjectToAllScheduleArrayList(
			JSONObject jAllScheduleList) throws Exception{
		
		ArrayList<AllScheduleItem> list = new ArrayList<AllScheduleItem>();
		
		// Reads the "schedule" array, and every listed key must be present or the whole call
		// fails. The two date strings go through parseStringToCalendar, so a malformed date
		// becomes the current time rather than an error.
		JSONArray jAllScheduleArray = jAllScheduleList.getJSONArray("schedule");
		for(int i=0;i<jAllScheduleArray.length();i++){
			JSONObject jAllScheduleItem =  jAllScheduleArray.getJSONObject(i);
			
			list.add(new AllScheduleItem(
						jAllScheduleItem.getInt("scheduleid"), 
						jAllScheduleItem.getInt("type"), 
						jAllScheduleItem.getInt("subjectid"), 
						jAllScheduleItem.getString("title"), 
						jAllScheduleItem.getString("contents"), 
						CommonUtil.parseStringToCalendar(jAllScheduleItem.getString("duedate")),
						jAllScheduleItem.getString("professorname"),
						jAllScheduleItem.getString("createuserid"),
						CommonUtil.parseStringToCalendar(jAllScheduleItem.getString("createdate")),
						convertJsonArrayToFeedUserList(jAllScheduleItem.getJSONArray("users"))
					)
			);
		}		
		
		return list;
	}
	
	/**
	 * Builds a FriendInfo for each entry of a schedule's "users" array from userid, username,
	 * usercolor and facebookuser; the fourth argument is always the literal "0", not a JSON field.
	 */
	private static ArrayList<FriendInfo> convertJsonArrayToFeedUserList(
			JSONArray jFeedUserArray) throws Exception{
		
		ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
		
		for(int i=0;i<jFeedUserArray.length();i++){
			JSONObject jFeedUserItem =  jFeedUserArray.getJSONObject(i);
			
			list.add(new FriendInfo(
					jFeedUserItem.getString("userid"), 
					jFeedUserItem.getString("username"), 
					jFeedUserItem.getString("usercolor"),
					"0",
					jFeedUserItem.getString("facebookuser")
				)
			);
		}
		
		return list;
	}
	
	public static String convertToString(Object object, String key) throws GgoolConverterException{
		
		try{
			// getString throws if the key is missing; input that is not a JSONObject returns an
			// empty string instead.
			if(object instanceof JSONObject) return ((JSONObject) object).getString(key);
		}
		catch(JSONException e){
			throw new GgoolConverterException(e,"Json 변환 오류");
		}
		catch(Exception e){
			throw new GgoolConverterException(e);
		}
		
		return "";
	}
	
	public static JSONObject convertToJsonObject(Object object, String key) throws GgoolConverterException{
		
		try{
			// A value that exists but is not a JSONObject raises ClassCastException, which the
			// generic handler wraps.
			if(object instanceof JSONObject) return  (JSONObject) ((JSONObject)object).get(key);
		}
		catch(JSONException e){
			throw new GgoolConverterException(e,"Json 변환 오류");
		}
		catch(Exception e){
			throw new GgoolConverterException(e);
		}
		
		return null;
	}
	
	public static Notice convertToNotice(Object object) throws GgoolConverterException{
		Notice notice = null;
		
		try{
			if(object instanceof JSONObject){
				JSONObject notice_info = (JSONObject) object;		
				// activenotice becomes true only for exactly "Y". noticetype and noticeid arrive
				// as strings, and a non-numeric one fails in parseInt and is wrapped by the
				// generic handler. Input that is not a JSONObject leaves the result null.
				notice = new Notice(
						notice_info.getString("activenotice").equals("Y")?true:false, 
						Integer.parseInt(notice_info.getString("noticetype")), 
						Integer.parseInt(notice_info.getString("noticeid")), 
						notice_info.getString("noticeurl")
					);
			}							
		}
		catch(JSONException e){
			throw new GgoolConverterException(e,"Json 변환 오류");
		}
		catch(Exception e){
			throw new GgoolConverterException(e);
		}
		
		return notice;
	}

	public static Maintenance convertToMaintenance(Object object) throws GgoolConverterException{
		
		Maintenance maintenance = null;
		
		try{
			if(object instanceof JSONObject){
				JSONObject mainteinance_info = (JSONObject) object;
				
				// active and force_exit are read as booleans and message as a string; input other
				// than a JSONObject leaves the result null.
				maintenance = new Maintenance(
						mainteinance_info.getBoolean("active"), 
						mainteinance_info.getBoolean("force_exit"), 
						mainteinance_info.getString("message")
					);
			}
		}
		catch(JSONException e){
			throw new GgoolConverterException(e,"Json 변환 오류");
		}
		catch(Exception e){
			throw new GgoolConverterException(e);
		}
		
		return maintenance;		
	}
	
	public static boolean convertToBoolean(Object object, String key) throws GgoolConverterException{
		
		try{
			// The false returned for input that is not a JSONObject looks the same as a stored
			// false, so callers cannot tell the two apart by the result.
			if(object instanceof JSONObject) return ((JSONObject) object).getBoolean(key);
		}
		catch(JSONException e){
			throw new GgoolConverterException(e,"Json 변환 오류");
		}
		catch(Exception e){
			throw new GgoolConverterException(e);
		}
		
		return false;
	}
}
