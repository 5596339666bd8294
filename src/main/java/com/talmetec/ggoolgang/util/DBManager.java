/*
 * Keeps a student's timetable, a searchable catalogue of all subjects with their times, a
 * university list, the signed-in user and schedule items in one local SQLite database, and
 * converts between those rows and value objects or server JSON. Nearly every static method opens
 * its own writable database through getDB and closes it before returning. The helpers that take an
 * SQLiteDatabase (getTime, getAllTime, getSubjectMemo) close only their cursor and leave the
 * caller's handle open. Bulk loaders wipe and refill their tables inside one transaction. Methods
 * that change the user's own subjects then refresh both app widgets and re-register reminders, and
 * edits are done as a delete followed by an insert under an id the caller supplies.
 */
package com.talmetec.ggoolgang.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talmetec.ggoolgang.appwidget.TodaySubjectAppWidget;
import com.talmetec.ggoolgang.appwidget.WeekSubjectAppWidget;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.vo.ScheduleItem;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;
import com.talmetec.ggoolgang.vo.Univ;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The helper instance only defines and opens the schema; every data operation is a static method
 * that builds a fresh helper through getDB.
 */
public class DBManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "com.talmetec.ggoolgang.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, and
     * onUpgrade only rebuilds the schedule table, so column changes to any other table reach fresh
     * installs only.
     */
    private static final int DB_VERSION = 10;
	
    /**
     * These names are used by query, insert and delete calls, but the create statements and raw
     * SQL below spell the table names out, so changing a constant here does not rename its table.
     */
    public static final String DB_SUBJECT = "subject";
    public static final String DB_TIME = "time";
    public static final String DB_ALLSUBJECT = "allsubject";
    public static final String DB_ALLTIME = "alltime";

    public static final String DB_UNIV = "univ";
    public static final String DB_USER = "user";

    public static final String DB_SCHEDULE = "schedule";

	public DBManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION );
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// subjectid is a plain INTEGER key without AUTOINCREMENT; ids come either from the server
    	// JSON or from registSubject's max + 1 lookup.
    	db.execSQL("Create table subject(" +
    			"subjectid INTEGER PRIMARY KEY, " +
    			"title TEXT, " +
    			"professorname TEXT, " +
    			"cellcolor TEXT," +
    			" memo TEXT);");

    	// Week is stored as 0 for Monday through 6 for Sunday, the scale getTodaySubject computes.
    	// The five-column key means an identical slot for the same subject cannot be stored twice,
    	// so such an insert returns -1, which registSubject treats as failure.
    	db.execSQL("Create table time(" +
    			"start TEXT, " +
    			"end TEXT, " +
    			"room TEXT, " +
                "week INTEGER, " +
                "subjectid INTEGER, " +
                " PRIMARY KEY(start, end, room, week, subjectid));");
    	// Supports the per-subject lookups in getTime and the deletes by subjectid.
    	db.execSQL("create index time_idx ON time(subjectid);");

    	// The search column holds the title with every space removed so that searches can ignore
    	// spacing, and the AUTOINCREMENT rowid keeps the order of the server list, which
    	// getAllSubject sorts on. The UNIQUE subjectid makes a repeated id in the server list fail
    	// its insert.
    	db.execSQL("Create table allsubject(" +
    			"rowid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
    			"subjectid INTEGER NOT NULL UNIQUE, " +
    			"title TEXT, " +
    			"search TEXT, " +
    			"professorname TEXT, " +
    			"usedcnt INTEGER);");
    	db.execSQL("create index allsubject_idx ON allsubject(subjectid);");

    	// Same layout as the time table, holding the catalogue subjects' time slots.
    	db.execSQL("Create table alltime(" +
    			"start TEXT, " +
    			"end TEXT, " +
    			"room TEXT, " +
                "week INTEGER, " +
                "subjectid INTEGER, " +
                " PRIMARY KEY(start, end, room, week, subjectid));");
    	db.execSQL("create index alltime_idx ON alltime(subjectid);");

    	// As in allsubject, search holds univname without spaces for space-insensitive matching.
    	db.execSQL("Create table univ(" +
                "univid INTEGER PRIMARY KEY, " +
                "univname TEXT, " +
                "search TEXT, " +
                "usercount INTEGER);");

    	// insertUserId deletes before it inserts, so the table normally holds at most one row,
    	// which getUserId reads.
    	db.execSQL("Create table user(" +
                "userid TEXT PRIMARY KEY, " +
                "logintype INTEGER);");

        // subjectid links a schedule to a row of the subject table, and subjecttitle keeps the
        // title sent with the item; getMySchedule reads the title from the subject table instead.
        db.execSQL("Create table schedule(" +
                "scheduleid INTEGER PRIMARY KEY, " +
                "contents TEXT, " +
                "type INTEGER, " +
                "duedate TEXT, " +
                "complete INTEGER, " +
                "subjectid INTEGER, " +
                "subjecttitle TEXT, " +
                "completedate TEXT);"
        );
    	
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Whatever the old version was, the schedule table is dropped with all its rows and
    	// recreated with the current columns, while the other tables are left untouched.
    	db.execSQL("drop table if exists schedule;");
        db.execSQL("Create table schedule(" +
                "scheduleid INTEGER PRIMARY KEY, " +
                "contents TEXT, " +
                "type INTEGER, " +
                "duedate TEXT, " +
				"complete INTEGER, " +
				"subjectid INTEGER, " +
				"subjecttitle TEXT, " +
				"completedate TEXT);"
        );
    }

    /**
     * Creating the helper runs onCreate or onUpgrade on first open when needed. The caller owns
     * the returned handle and must close it, which every method here does after its last query.
     */
    public static SQLiteDatabase getDB(Context context) {
    	DBManager helper = new DBManager(context);
    	return helper.getWritableDatabase();
    }

    /**
     * 내 강의정보 가져오기
     * @param context
     * @return
     */
    public static ArrayList<Subject> getMySubject(Context context) {
    	// getTime runs a second query on the same handle for each subject row, so the database
    	// must stay open until the loop ends. No ordering is requested, and the final true marks
    	// each subject as one of the user's own.
    	ArrayList<Subject> mysubject = new ArrayList<Subject>();
    	SQLiteDatabase db = getDB(context);
    	
    	Cursor cursor = db.query(DB_SUBJECT, new String[]{"subjectid", "title", "professorname", "cellcolor", "memo" }, null, null, null, null, null);
    	
    	while (cursor.moveToNext()) {
    		mysubject.add(new Subject(cursor.getInt(0), cursor.getString(1), cursor.getString(2), getTime(db, cursor.getInt(0)),cursor.getString(3), cursor.getString(4), true));
    	}
    	cursor.close(); db.close();
    	return mysubject;
    }

    /**
     * Returns null when no subject has this id; updateSubject relies on that null to skip its
     * restore step.
     */
    public static Subject getMySubject(Context context, final int subjectId) {
        Subject mysubject = null;
        SQLiteDatabase db = getDB(context);

        String columns[] = new String[]{"subjectid", "title", "professorname", "cellcolor", "memo"};
        String args[] = new String[]{String.valueOf(subjectId)};
        Cursor cursor = db.query(DB_SUBJECT, columns, "subjectid = ?", args, null, null, null);

        if (cursor.moveToNext()) {
            mysubject = new Subject(cursor.getInt(0), cursor.getString(1), cursor.getString(2), getTime(db, cursor.getInt(0)), cursor.getString(3), cursor.getString(4), true);
        }
        cursor.close(); db.close();
        return mysubject;
    }

    /**
     * Only id and title are filled in, sorted by title. With getAll an entry with id -1 titled
     * "전체" is placed first; -1 is also the value getMySchedule treats as all subjects.
     */
    public static ArrayList<Subject> getMySubjectTitle(Context context, boolean getAll) {
    	ArrayList<Subject> mySubject = new ArrayList<Subject>();
    	SQLiteDatabase db = getDB(context);
    	
		Cursor cursor = db.query(DB_SUBJECT, new String[]{"subjectid", "title" }, null, null, null, null, "title");
    	
    	if(getAll){
    		Subject itemAll = new Subject();
    		itemAll.setSubjectId(-1);
    		itemAll.setTitle("전체");
    		mySubject.add(itemAll);
    	}
    	
    	while (cursor.moveToNext()) {
    		Subject item = new Subject();
    		item.setSubjectId(cursor.getInt(0));
    		item.setTitle(cursor.getString(1));
    		mySubject.add(item);
    	}
    	cursor.close(); db.close();
    	return mySubject;
    }

    public static ArrayList<Subject> getTodaySubject(Context context) {
        Calendar calFrom = Calendar.getInstance();
        Calendar calTo = Calendar.getInstance();

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 2 gives
        // Monday 0. Sunday gives -1 and is wrapped to 6; Wednesday gives 4 - 2 = 2.
        int week = (calFrom.get(Calendar.DAY_OF_WEEK) - 2);   // 0:월~6:일로 변환
        if (week < 0) week = week + 7;

        ArrayList<Subject> subjects = new ArrayList<>();
        SQLiteDatabase db = getDB(context);

        // The join yields one row per time slot on that day, so a subject meeting twice today
        // appears twice, each Subject carrying just that one SubjectTime, in the order of the
        // start text.
        Cursor cursor = db.rawQuery(
                "select a.subjectid, a.title, a.professorname, a.cellcolor, a.memo, b.week, b.start, b.end, b.room " +
                        "from subject a, time b " +
                        "where a.subjectid = b.subjectid " +
                        "and b.week = ? " +
                        "order by b.start ",
                new String[] { String.valueOf(week) });

        while( cursor.moveToNext() ){
            ArrayList<SubjectTime> subjectTimes = new ArrayList<>();

            SubjectTime time = new SubjectTime(cursor.getInt(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
            //뽑아온 종료 시간을 Calendar객체에 설정한다.
            calTo.set(Calendar.HOUR_OF_DAY, time.getEndH());
            calTo.set(Calendar.MINUTE, time.getEndM());
            subjectTimes.add(time);

            subjects.add( new Subject(cursor.getInt(0), cursor.getString(1), cursor.getString(2), subjectTimes, cursor.getString(3), cursor.getString(4), true) );

        }
        cursor.close(); db.close();

        return subjects;
    }

    /**
     * 해당 강의의 시간정보 불러오기
     * @param db
     * @param subjectid
     * @return
     */
    public static ArrayList<SubjectTime> getTime(SQLiteDatabase db, int subjectid) {
    	ArrayList<SubjectTime> timelist = new ArrayList<SubjectTime>();
    	
    	// Slots come back sorted by week, then start. Only the cursor is closed here; the caller
    	// still owns db.
    	Cursor cursor = db.query(DB_TIME, new String[] { "week", "start", "end",  "room" }, "subjectid = ?", new String[]{ String.valueOf(subjectid) }, null, null, "week, start");
    	
    	while (cursor.moveToNext()) {
    		timelist.add(new SubjectTime(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
    	}
    	cursor.close();
    	
    	return timelist;
    }

    /**
     * 강의정보 전체삭제
     * @param context
     * @return
     */
    public static boolean clearSubject(Context context)
    {
    	SQLiteDatabase db = getDB(context);
    	// Empties the user's subjects and their times with two separate deletes and no
    	// transaction. Unlike deleteSubject, it leaves widgets and reminders as they are, and it
    	// returns true whatever the deletes did.
    	db.delete(DB_SUBJECT, null, null);
    	db.delete(DB_TIME, null, null);
    	db.close();
		return true;
	}

    /**
     * 해당 과목 삭제(DB)
     * @param context
     * @param subjectId
     * @return
     */
    public static boolean deleteSubject(Context context, int subjectId) {
    	SQLiteDatabase db = getDB(context);
    	
    	String subjectidStr = String.valueOf(subjectId); 
    	String[] whereArgs = { subjectidStr };
    	
    	// The two deletes run without a transaction, and both widgets and the reminders are
    	// refreshed only after the handle is closed.
    	db.delete(DB_SUBJECT, "subjectid = ?", whereArgs);
    	db.delete(DB_TIME, "subjectid = ?", whereArgs);
    	db.close();

        // 위젯 갱신
        TodaySubjectAppWidget.forceUpdateAppwidget(context);
        WeekSubjectAppWidget.forceUpdateAppwidget(context);
        // 알람 전체 재등록
        ReminderManager.getInstance(context).resetAllRemider();

    	return true;
    }

    /**
     * 강의정보 등록
     * @param context
     * @param subject
     * @return
     */
    public static boolean registSubject(Context context, Subject subject) {
    	SQLiteDatabase db = getDB(context);

    	// The transaction is opened before the id lookup, so the max + 1 query and the inserts run
    	// on the same open transaction.
    	db.beginTransaction();
    	
    	//auto increment
    	if (subject.getSubjectId() == -1) {
    		// An id of -1 marks a new subject, which gets one more than the highest stored id;
    		// with ids 3 and 7 stored it becomes 8. On an empty table max(subjectid) is NULL, so
    		// the column read here is NULL. The new id is written back into the passed Subject.
    		Cursor cursor = db.rawQuery("select max(subjectid) + 1 from subject", null);

    		if (cursor.moveToNext()) {
    			subject.setSubjectId(cursor.getInt(0));
    		} 
    		cursor.close();
    	}

    	try {
			ContentValues values = new ContentValues();
			values.put("subjectid", subject.getSubjectId());
			values.put("title", subject.getTitle());
			values.put("professorname", subject.getProfessorName());
            // A null memo is stored as an empty string; the other fields go in as the Subject
            // holds them.
            values.put("memo", subject.getMemo() == null ? "" : subject.getMemo() );
			values.put("cellcolor", subject.getCellColor());

			// Returning false here still runs the finally block, which ends the transaction
			// without marking it successful, so the subject row and any time rows already written
			// are rolled back, and no widget or reminder refresh happens.
			if (db.insert(DB_SUBJECT, null, values) == -1)
				return false;

			ContentValues timevalues = null;
			for (SubjectTime time : subject.getSubjectTime()) {
				timevalues = new ContentValues();
				timevalues.put("subjectid", subject.getSubjectId());
				timevalues.put("week", time.getWeek());
				// Start and end are stored as the strings getHMStr produces, and getTime and
				// getTodaySubject sort on those strings.
				timevalues.put("start", time.getMtStart().getHMStr());
				timevalues.put("end", time.getMtEnd().getHMStr());
				timevalues.put("room", time.getRoom());
				if (db.insert(DB_TIME, null, timevalues) == -1)
					return false;
			}

			// Only reached when the subject row and every time row were inserted, so a subject is
			// never committed with only some of its slots.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}

        // 위젯 갱신
        TodaySubjectAppWidget.forceUpdateAppwidget(context);
        WeekSubjectAppWidget.forceUpdateAppwidget(context);
        // 알람 전체 재등록
        ReminderManager.getInstance(context).resetAllRemider();

    	return true;
    }

    /**
     * Returns null when the subject is absent or its memo column is NULL. It uses the caller's
     * handle and closes only its cursor.
     */
    public static String getSubjectMemo( SQLiteDatabase db, int subjectId ){
        String memo = null;
        String[] columns = new String[]{"memo"};
        String[] args = new String[]{ String.valueOf(subjectId) };

        Cursor cursor = null;

        try{
            cursor = db.query(DB_SUBJECT, columns, "subjectid = ?", args, null, null, null);
            if( cursor.moveToNext() ){
                memo = cursor.getString(0);
            }
        } finally {
            if( cursor != null ) cursor.close();
        }

        return memo;

    }

    /**
     * 강의정보 수정
     * @param context
     * @param subject
     * @param newsubjectid - 삭제 후 추가되기 때문에, Autoincrement가 지원되지 않아서새로 입력한 값을 세팅해준다.(pk 겹치지 않도록)
     * @return
     */

    public static boolean updateSubject(Context context, Subject subject, int newsubjectid) {
        // Kept so that the subject can be stored again when its new rows fail to insert.
        Subject oldSubject = getMySubject(context, subject.getSubjectId());
    	// This handle is opened after getMySubject has already opened and closed its own.
    	SQLiteDatabase db = getDB(context);
    	int subjectid = subject.getSubjectId();
        String tempMemo = null;
    	
    	db.beginTransaction();
		try{
            // The stored memo is read inside the transaction before the delete removes it, then
            // copied onto the incoming subject, so whatever memo the passed Subject held is
            // replaced; memo edits go through updateMemo instead.
            tempMemo = getSubjectMemo(db, subjectid);
    		// The where clause is built by concatenating the integer id, so the value is always a
    		// plain number.
    		if(db.delete(DB_SUBJECT, "subjectid=" + subjectid, null) == -1) return false;
    		if(db.delete(DB_TIME, "subjectid=" + subjectid, null) == -1) return false;

			// The deletion is committed on its own before the new rows are written, so between
			// this commit and registSubject the subject and its times are absent from the
			// database.
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
			db.close();
		}

        // The caller must supply an id no other subject uses; passing -1 lets registSubject pick
        // max + 1. The passed Subject keeps the new id afterwards.
        subject.setSubjectId(newsubjectid);

        //메모 복사 후 수정된 데이터 등록
        subject.setMemo( tempMemo );
		// If the new rows fail, the copy read at the start is registered again under its original
		// id, which is free again because the delete has committed. On success, registSubject has
		// already refreshed the widgets and reminders, so the calls below run a second time.
		if (!registSubject(context, subject)) {
			if (oldSubject != null) registSubject(context, oldSubject);
			return false;
		}

        // 위젯 갱신
        TodaySubjectAppWidget.forceUpdateAppwidget(context);
        WeekSubjectAppWidget.forceUpdateAppwidget(context);
        // 알람 전체 재등록
        ReminderManager.getInstance(context).resetAllRemider();

    	return true;
    }

    /**
     * 전체 강의 가져오기
     * @param context
     * @param search
     * @return
     */
    public static ArrayList<Subject> getAllSubject(Context context, String search) {
        // Spaces are stripped from search to match the space-free search column; search must not
        // be null. The correlated subquery counts rows with the same id in the user's subject
        // table, so a count above zero marks a catalogue entry as already added.
        ArrayList<Subject> findSubject = new ArrayList<Subject>(1000);
        SQLiteDatabase db = getDB(context);

        search = search.replaceAll(" ", "");
        Cursor cursor = db.rawQuery(
        		"select a.subjectid, a.title, a.professorname, a.usedcnt, (select count(*) from subject where subjectid = a.subjectid)" +
        		"from allsubject a " +
        		"where a.search like ? order by a.rowid",
        		new String[] { "%" + search + "%" });
        
        // All matching time slots are fetched in one query and grouped by subject id, instead of
        // one query per subject; a subject without slots gets null from the map.
        HashMap<Integer, ArrayList<SubjectTime>> timelist = getAllTime(db, search);

        while (cursor.moveToNext()) {
        	Boolean isAddMySubject = false; 
        	if(cursor.getInt(4) > 0) isAddMySubject = true;
        	
        	// Catalogue entries all get the fixed color "#f9552e" and carry usedcnt in place of a
        	// memo.
        	findSubject.add(new Subject(cursor.getInt(0), cursor.getString(1),
                    cursor.getString(2), timelist.get(cursor.getInt(0)), "#f9552e", cursor.getInt(3), isAddMySubject));
        }
       
        cursor.close(); db.close();

        return findSubject;
    }

    public static int getAllSubjectCount(Context context) {
    	SQLiteDatabase db = getDB(context);

        // count(*) without grouping always returns exactly one row, so an empty table yields 0 and
        // the -1 default is not returned.
        int count = -1;
    	
    	Cursor cursor = db.rawQuery("select count(*) from allsubject", null);
    	while (cursor.moveToNext()) {
    		count = cursor.getInt(0);
    	}
    	cursor.close(); db.close();

        return count;
    }

    /**
     * 전체강의의 시간 가져오기
     * @param db
     * @param keyword
     * @return
     */
    public static HashMap<Integer, ArrayList<SubjectTime>> getAllTime(SQLiteDatabase db, String keyword) {
    	// keyword is matched against the space-free search column, so callers pass it already
    	// stripped of spaces, as getAllSubject does. Rows arrive sorted by week and start and are
    	// appended in that order, so each list is sorted too; slots (0, 09:00) and (2, 10:00) for
    	// subject 5 map as 5 to both, in that order.
    	HashMap<Integer, ArrayList<SubjectTime>> alltimelist = new HashMap<Integer, ArrayList<SubjectTime>>(1000);
        
    	Cursor cursor = db.rawQuery(
    			"select subjectid, week, start, end, room from alltime " +
    					"where subjectid in " +
    					" (select subjectid " +
    					" from allsubject " +
    					"where search like ? ) order by week, start", 
    					new String[] { "%" + keyword + "%" });

    	while (cursor.moveToNext()) {
    		if (alltimelist.containsKey(cursor.getInt(0))) {
    			alltimelist.get(cursor.getInt(0)).add(new SubjectTime(cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
    		} else {
    			ArrayList<SubjectTime> timelist = new ArrayList<SubjectTime>();
    			timelist.add(new SubjectTime(cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
    			alltimelist.put(cursor.getInt(0), timelist);
    		}
    	}
    	cursor.close();
    	
    	return alltimelist;
    }

    /**
     * Replaces the whole catalogue in one transaction. A JSONException in one entry only skips the
     * rest of that entry, but parseInt throws NumberFormatException, which escapes the method; the
     * finally block then ends the transaction without success, so the old catalogue is kept.
     */
    public static void updateAllSubject(Context c, JSONArray list) {
    	SQLiteDatabase db = getDB(c);
    	db.beginTransaction();
		try {
			db.delete(DB_ALLSUBJECT, null, null);
			db.delete(DB_ALLTIME, null, null);			
			
			JSONObject data = null;
			JSONArray time = null;
			JSONObject subtime = null;
			
			int subjectid;
			
			for (int i = 0; i < list.length(); i++) {
				try {
					data = list.getJSONObject(i);
					subjectid = Integer.parseInt(data.getString("subjectid"));
					
					time = data.getJSONArray("time");
					// Time rows are inserted before the subject row, so an entry whose title,
					// professorname or usedcnt is missing keeps its time rows in alltime while its
					// allsubject row is skipped.
					for (int k = 0; k < time.length(); k++) {
						subtime = time.getJSONObject(k);
						
						ContentValues values2 = new ContentValues();
						values2.put("subjectid", subjectid);
						values2.put("week", Integer.parseInt(subtime.getString("week")));
						values2.put("start", subtime.getString("start"));
						values2.put("end", subtime.getString("end"));
						values2.put("room", subtime.getString("room"));
						
						db.insert(DB_ALLTIME, null, values2);
					}
					
					ContentValues values = new ContentValues();
					values.put("subjectid", subjectid);
					values.put("title", data.getString("title"));
					values.put("search", data.getString("title").replaceAll(" ", ""));
					values.put("professorname", data.getString("professorname"));
					values.put("usedcnt", Integer.parseInt(data.getString("usedcnt")));

					// Insert failures, such as a repeated subjectid hitting the UNIQUE constraint,
					// return -1 and are ignored, so that entry is just left out.
					db.insert(DB_ALLSUBJECT, null, values);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}

        // 알람 전체 재등록
        ReminderManager.getInstance(c).resetAllRemider();
	}

    /**
     * The server object must hold the user's subjects under "subjects"; each entry needs
     * subjectid, title, professorname, memo and a time array.
     */
    public static void updateMySubject(Context context, JSONObject list) {
        JSONArray data = null;
        try {
            data = list.getJSONArray("subjects");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Without a "subjects" array the stored subjects stay untouched.
        if (data == null) return;

    	SQLiteDatabase db = getDB(context);

		db.beginTransaction();

		try {
			// Every stored subject and time is removed before the JSON is written, so the result
			// mirrors the server list rather than merging with local edits.
			db.delete(DB_SUBJECT, null, null);
			db.delete(DB_TIME, null, null);

			JSONObject subjects = null;
			JSONArray time = null;
			JSONObject subtime = null;
			
			int subjectid;
			String cellcolor;
			
			// Any exception other than JSONException, such as a NumberFormatException from
			// parseInt, leaves this loop and is swallowed by the empty catch below. Entries
			// written before it stay, those after it are dropped, and the earlier deletes are
			// kept.
			for (int i = 0; i < data.length(); i++) {
				try {
					subjects = data.getJSONObject(i);
					subjectid = Integer.parseInt(subjects.getString("subjectid"));
					
					// The color falls back to CV.INIT_COLOR when the key is missing, holds JSON
					// null or is an empty string.
					if (!subjects.has("cellcolor") || subjects.isNull("cellcolor") || subjects.getString("cellcolor").length() == 0) {
						cellcolor = CV.INIT_COLOR;
					} else {
						cellcolor = subjects.getString("cellcolor");
					}

					time = subjects.getJSONArray("time");
					for (int k = 0; k < time.length(); k++) {
						subtime = time.getJSONObject(k);
						
						ContentValues values2 = new ContentValues();
						values2.put("subjectid", subjectid);
						values2.put("week", Integer.parseInt(subtime.getString("week")));
						values2.put("start", subtime.getString("start"));
						values2.put("end", subtime.getString("end"));
						values2.put("room", subtime.getString("room"));
						
						db.insert(DB_TIME, null, values2);
					}
					
					ContentValues values = new ContentValues();
					values.put("subjectid", subjectid);
					values.put("title", subjects.getString("title"));
					values.put("professorname", subjects.getString("professorname"));
					// A missing memo throws JSONException after that entry's time rows were
					// already inserted, so those rows stay without a matching subject row.
					values.put("memo", subjects.getString("memo"));
					// Colors are stored in lower case, whatever case the server sends.
					values.put("cellcolor", cellcolor.toLowerCase());

					db.insert(DB_SUBJECT, null, values);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
		} finally {
			// Because this runs in finally, the transaction is committed even after an exception.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}

        //위젯 갱신
        TodaySubjectAppWidget.forceUpdateAppwidget(context);
        WeekSubjectAppWidget.forceUpdateAppwidget(context);
        // 알람 전체 재등록
        ReminderManager.getInstance(context).resetAllRemider();
    }

    /**
     * Replaces the university list in one transaction; a NumberFormatException from parseInt
     * escapes the method and rolls everything back, leaving the old list in place.
     */
    public static void insertAllUniv(Context c, JSONArray list) {
    	SQLiteDatabase db = getDB(c);
    	db.beginTransaction();
		try {
			db.delete(DB_UNIV, null, null);
			
			JSONObject data = null;
			for (int i = 0; i < list.length(); i++) {
				try {
					data = list.getJSONObject(i);
					
					ContentValues value = new ContentValues();
					value.put("univid", Integer.parseInt(data.getString("univid")));
					value.put("univname", data.getString("univname"));
					value.put("search", data.getString("univname").replaceAll(" ", ""));
					value.put("usercount", Integer.parseInt(data.getString("usercount")));
					
					db.insert(DB_UNIV, null, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

    public static int getAllUnivCount(Context context) {
    	SQLiteDatabase db = getDB(context);

        // As in getAllSubjectCount, count(*) always yields one row, so an empty table returns 0.
        int count = -1;

        Cursor cursor = db.rawQuery("select count(*) from univ", null);
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
    	cursor.close(); db.close();

        return count;
    }

    public static ArrayList<Univ> getAllUniv(Context context, String searchText) {
    	ArrayList<Univ> univ = new ArrayList<Univ>();
    	SQLiteDatabase db = getDB(context);
    	
    	// searchText must not be null; its spaces are removed before the match against the
    	// space-free search column, and results are sorted by univname.
    	Cursor cursor = db.rawQuery("select univid, univname, usercount from univ where search like ? order by univname",
                new String[]{"%" + searchText.replaceAll(" ", "") + "%"});
    	while (cursor.moveToNext()) {
    		univ.add(new Univ(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
    	}
    	cursor.close(); db.close();
    	
    	return univ;
    }

    /**
     * Returns null when no user is stored, otherwise the first row's userid and logintype under
     * the same column names.
     */
    public static ContentValues getUserId(Context context) {
    	ContentValues userdata = null;
    	SQLiteDatabase db = getDB(context);
    	
    	Cursor cursor = db.rawQuery("select userid, logintype from user", null);
        if (cursor.moveToNext()) {
            userdata = new ContentValues();
            userdata.put("userid", cursor.getString(0));
            userdata.put("logintype", cursor.getInt(1));
        }
        cursor.close(); db.close();

        return userdata;
    }

    public static void insertUserId(Context context, String userId, int loginType) {
        SQLiteDatabase db = getDB(context);
        // The delete and insert share one transaction, so the previous user is removed only if the
        // new one is written in the same commit.
        db.beginTransaction();
        try {
            db.delete(DB_USER, null, null);
            ContentValues values = new ContentValues();
            values.put("userid", userId);
            values.put("logintype", loginType);
            db.insert(DB_USER, null, values);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

    }


    /**
     * 메모 수정
     * @param contect
     * @param subjectId
     * @param newMemo
     */
    public static void updateMemo( Context contect, int subjectId, String newMemo ){
        // A single update with no transaction and no widget or reminder refresh; it changes zero
        // rows when the id is not stored.
        SQLiteDatabase db = getDB(contect);
        ContentValues values = new ContentValues();
        values.put("memo", newMemo);
        db.update(DB_SUBJECT, values, "subjectid = ?", new String[]{String.valueOf(subjectId)});
        db.close();
    }

    /**
     * 로그아웃 시 사용자가 저장하였던 DB를 지운다.
     * @param c
     */
    public static void logout(Context c) {
    	// All seven tables are emptied in one transaction, so either every table is cleared or, on
    	// failure, none is.
    	SQLiteDatabase db = getDB(c);

    	db.beginTransaction();
    	try {
    		//사용자 아이디 삭제
    		db.delete(DB_USER, null, null);
    		//소속대학 정보
    		db.delete(DB_UNIV, null, null);
    		//전체과목/시간표
    		db.delete(DB_ALLSUBJECT, null, null);
    		db.delete(DB_ALLTIME, null, null);
    		//내 과목/시간표
    		db.delete(DB_SUBJECT, null, null);
    		db.delete(DB_TIME, null, null);
			//내 스케줄
			db.delete(DB_SCHEDULE, null, null);


    		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();		
		}

        //위젯 갱신
        TodaySubjectAppWidget.forceUpdateAppwidget(c);
        // After the tables are emptied, the widgets are redrawn from empty data and reminders are
        // removed rather than reset.
        WeekSubjectAppWidget.forceUpdateAppwidget(c);
        ReminderManager.getInstance(c).removeAllRemider();

        MySharedPreferences.SetReminder(c, 0);
    }

    public static void insertMySchedule( Context context, JSONObject list ){
        JSONArray data = null;

        try{
            // When "schedules" is absent, null or not an array, this returns before the database is
            // opened, so the existing schedules stay untouched.
            if(list.isNull("schedules")) return;
            data = list.getJSONArray("schedules");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (data == null) return;

        SQLiteDatabase db = getDB(context);
        db.beginTransaction();

        try {
            // The existing schedules are replaced by the server list; an entry missing any of the
            // eight fields raises JSONException and is skipped alone.
            db.delete(DB_SCHEDULE, null, null);
            JSONObject scheduleObj;

            for (int i = 0; i < data.length(); i++) {
                try {
                    scheduleObj = data.getJSONObject(i);

                    ContentValues values = new ContentValues();

                    values.put( "scheduleid", scheduleObj.getInt("scheduleid"));
                    values.put( "contents", scheduleObj.getString("contents"));
                    values.put( "type", scheduleObj.getInt("type"));
                    values.put( "duedate", scheduleObj.getString("duedate"));
                    values.put( "complete", scheduleObj.getInt("complete"));
					values.put( "completedate", scheduleObj.getString("completedate"));
                    values.put( "subjectid", scheduleObj.getInt("subjectid"));
                    values.put( "subjecttitle", scheduleObj.getString("subjecttitle"));

                    db.insert(DB_SCHEDULE, null, values);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // setTransactionSuccessful runs in finally, so after an exception the delete and any
            // rows inserted before it are still committed.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Appends to the stored schedules without deleting any. An entry whose scheduleid is already
     * stored fails the primary key, insert returns -1 and the entry is skipped. The finally block
     * commits even after an exception, keeping the rows inserted before it.
     */
    public static void insertMySchedule( Context context, JSONArray data ){
        SQLiteDatabase db = getDB(context);

        db.beginTransaction();

        try {
            JSONObject scheduleObj;

            for (int i = 0; i < data.length(); i++) {
                try {
                    scheduleObj = data.getJSONObject(i);

                    ContentValues values = new ContentValues();

                    values.put( "scheduleid", scheduleObj.getInt("scheduleid"));
                    values.put( "contents", scheduleObj.getString("contents"));
                    values.put( "type", scheduleObj.getInt("type"));
                    values.put( "duedate", scheduleObj.getString("duedate"));
                    values.put( "complete", scheduleObj.getInt("complete"));
                    values.put( "completedate", scheduleObj.getString("completedate"));
                    values.put( "subjectid", scheduleObj.getInt("subjectid"));
                    values.put( "subjecttitle", scheduleObj.getString("subjecttitle"));

                    db.insert(DB_SCHEDULE, null, values);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

    }

    /**
     * 스케줄 추가
     * @param context
     * @param scheduleItem
     */
    public static void insertMySchedule( Context context, ScheduleItem scheduleItem ){
        SQLiteDatabase db = getDB(context);

        db.beginTransaction();

        //auto increment
        if (scheduleItem.getScheduleId() == -1) {
            // An id of -1 marks a new schedule, which gets one more than the highest stored
            // scheduleid and is written back into the item; on an empty table max(scheduleid) is
            // NULL. This lookup runs outside the try, so an exception here leaves the transaction
            // and the handle open.
            Cursor cursor = db.rawQuery("select max(scheduleid) + 1 from schedule", null);

            if (cursor.moveToNext()) {
                scheduleItem.setScheduleId(cursor.getInt(0));
            }
            cursor.close();
        }

        try{
            ContentValues values = new ContentValues();
            // completedate is not set, so a schedule created here stores NULL there, and
            // getMySchedule's completedate desc order puts it after the dated ones.
            values.put("scheduleid", scheduleItem.getScheduleId());
            values.put("contents", scheduleItem.getContents());
            values.put("type", scheduleItem.getScheduleType());
            values.put("duedate", scheduleItem.getDueDateSendType());
            values.put("complete", scheduleItem.isComplete());
            values.put("subjectid", scheduleItem.getSubjectId());
            values.put("subjecttitle", scheduleItem.getSubjectTitle());

            db.insert(DB_SCHEDULE, null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Delete and insert share one transaction. Because the delete runs first, newScheduleId may
     * equal the old id; any other value must not be in use, or the insert fails while the delete
     * still commits.
     */
    public static void editMySchedule( Context context, ScheduleItem scheduleItem, int newScheduleId ){
        SQLiteDatabase db = getDB(context);

        db.beginTransaction();

        try{
            db.delete(DB_SCHEDULE, "scheduleid = ?", new String[]{ String.valueOf(scheduleItem.getScheduleId()) });

            ContentValues values = new ContentValues();
            // completedate is not carried over, so an edited schedule loses its completion date.
            values.put("scheduleid", newScheduleId);
            values.put("contents", scheduleItem.getContents());
            values.put("type", scheduleItem.getScheduleType());
            values.put("duedate", scheduleItem.getDueDateSendType());
            values.put("complete", scheduleItem.isComplete());
            values.put("subjectid", scheduleItem.getSubjectId());
            values.put("subjecttitle", scheduleItem.getSubjectTitle());

            db.insert(DB_SCHEDULE, null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 스케줄 삭제
     * @param context
     * @param scheduleId
     */
    public static void deleteMySchedule( Context context, int scheduleId ){
        SQLiteDatabase db = getDB(context);

        db.beginTransaction();

        try{
            // Removes at most one row, as scheduleid is the primary key; an unknown id deletes
            // nothing.
            db.delete(DB_SCHEDULE, "scheduleid = ?", new String[]{ String.valueOf(scheduleId) });

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    public static void deleteMyScheduleBySubjectId( Context context, int subjectId ){
        SQLiteDatabase db = getDB(context);
        db.beginTransaction();

        try{
            // Removes every schedule linked to the subject, for example when that subject is
            // dropped.
            db.delete(DB_SCHEDULE, "subjectid = ?", new String[]{ String.valueOf(subjectId) });
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * complete is stored as the given int; getMySchedule reads it back as false for 0 and true for
     * any other value.
     */
    public static void updateMyScheduleComplete( Context context, int scheduleId, int isComplete, String completeDate ){
        SQLiteDatabase db = getDB(context);

        ContentValues values = new ContentValues();
        values.put("complete", isComplete);
        values.put("completedate", completeDate);
        String args[] = new String[] { String.valueOf(scheduleId) };

        db.beginTransaction();

        try{
            db.update(DB_SCHEDULE, values, "scheduleid = ?", args );
        } catch (Exception ex){
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

    }


    /**
     * -1 asks getMySchedule for the schedules of all subjects.
     */
    public static ArrayList<ScheduleItem> getMySchedule( Context context ){
        return getMySchedule(context, -1);
    }

    /**
     * 스케줄 가져오기
     * -1이면 전체 과목 조회
     * @param context
     * @param subjectId
     * @return
     */
    public static ArrayList<ScheduleItem> getMySchedule(Context context, int subjectId ){
        // The inner join drops schedules whose subjectid has no row in the subject table, and the
        // title comes from subject rather than the stored subjecttitle. With completedate desc,
        // rows whose completedate is NULL sort last, because SQLite orders NULL below every value.
        ArrayList<ScheduleItem> scheduleList = new ArrayList<ScheduleItem>();

        SQLiteDatabase db = getDB(context);

        String selectStr = "select a.scheduleid, a.contents, a.type, a.duedate, a.complete, a.subjectid, b.title ";
        String tableStr = " from schedule a, subject b ";
        String whereStr = " where a.subjectid = b.subjectid";
        String cutStr = " order by completedate desc";

        String query = "";

        if( subjectId != -1 ){ // 전체 과목이 아닐때
            // For subjectId 4 this appends "and a.subjectid = '4'"; the INTEGER affinity of the
            // column makes the quoted '4' compare equal to 4.
            query = selectStr + tableStr + whereStr + " and a.subjectid = '" + String.valueOf(subjectId) + "' " + cutStr;
        } else { //외 전체 과목 조회
            query = selectStr + tableStr + whereStr + cutStr;
        }


        Cursor cursor = db.rawQuery( query, null);

        while( cursor.moveToNext() ){

            // duedate is turned into a Calendar by CommonUtil.parseStringToCalendar, and complete
            // is true for any nonzero value.
            ScheduleItem scheduleItem = new ScheduleItem( cursor.getInt(0), cursor.getInt(2), cursor.getInt(5), cursor.getString(6),  cursor.getString(1),
            		CommonUtil.parseStringToCalendar(cursor.getString(3)), (cursor.getInt(4) == 0 ? false : true) );

            scheduleList.add(scheduleItem);
        }

        cursor.close(); db.close();
       
        return scheduleList;

    }

    /**
     * 스케줄이 있는지 없는지 확인
     * @param context
     * @return
     */
    public static boolean isMyScheduleEmpty(Context context){
        // Counts every schedule row, including ones getMySchedule drops for lacking a subject, so
        // this can return false while getMySchedule returns an empty list.
        int cnt = 0;
        SQLiteDatabase db = getDB(context);

        Cursor cursor = db.rawQuery("select count(1) from schedule", null);
        if( cursor.moveToNext() ){
            cnt = cursor.getInt(0);
        }

        cursor.close();
        db.close();

        if( cnt == 0 ){
            return true;
        }

        return false;
    }
 
    /**
     * Collects every stored scheduleid into a set for membership checks; the order is not kept.
     */
    public static HashSet<Integer> getMyScheduleId(Context context) {    	
    	HashSet<Integer> schedules = new HashSet<Integer>();
    	SQLiteDatabase db = getDB(context);
    	
    	Cursor cursor = db.query(DB_SCHEDULE, new String[]{ "scheduleid" }, null, null, null, null, null);
    	
    	while (cursor.moveToNext()) {    		
    		schedules.add(cursor.getInt(0));
    	}
    	cursor.close(); db.close();
    	return schedules; 
    }

    /**
     * 스케줄 중복 검사
     * @param context
     * @param inputItem
     * @return
     */
    public static boolean checkDuplSchedule( Context context, ScheduleItem inputItem ){
    	// A schedule counts as a duplicate when contents, type, due date string and subjectid all
    	// match a stored row; scheduleid and completion state are not compared. All four values
    	// are bound as strings.
    	SQLiteDatabase db = getDB(context);
    	boolean isDupl = false;
        
    	Cursor cursor = db.query(DB_SCHEDULE, new String[]{ "count(1)" }, "contents = ? and type = ? and duedate = ? and subjectid = ?",
                new String[]{ inputItem.getContents(), String.valueOf( inputItem.getScheduleType() ), inputItem.getDueDateSendType(), String.valueOf( inputItem.getSubjectId()) }, null, null, null );

    	 if (cursor.moveToNext()) {
    		 MyLog.printLog("aaa" + cursor.getInt(0));
             if( cursor.getInt(0) > 0 ) isDupl = true;
    	 }
    	 cursor.close(); db.close();

    	 return isDupl;
    }

}
