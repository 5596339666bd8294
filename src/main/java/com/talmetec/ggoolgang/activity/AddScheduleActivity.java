/*
 * Builds a schedule entry from intent extras, lets the subject, due-date and type selector widgets
 * change it through their callbacks, and writes it to the local database through DBManager.
 * onCreate must read ACTIVITY_TYPE before init runs, because init uses it to choose between
 * loading the passed ScheduleItem and creating a new one bound to the passed subjectId. A
 * subjectId of -1 means no subject is chosen: the header gets CV.INIT_COLOR and validation refuses
 * to save. Each successful insert, edit or delete calls MySharedPreferences.SetModifySchedule and
 * then finish().
 */
package com.talmetec.ggoolgang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.interfaces.OnDueDateSelector;
import com.talmetec.ggoolgang.interfaces.OnSubjectSelector;
import com.talmetec.ggoolgang.interfaces.OnTypeSelectorListener;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.vo.ScheduleItem;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.User;
import com.talmetec.ggoolgang.widget.DueDateSelector;
import com.talmetec.ggoolgang.widget.SubjectSelector;
import com.talmetec.ggoolgang.widget.TypeSelector;

import java.util.Calendar;

/**
 * Screen for adding (TYPE_ADD_SCHEDULE) or editing (TYPE_MODIFY_SCHEDULE) one schedule item.
 * The item is built from intent extras and changed by the three selector callbacks. Nothing is
 * written until save.
 */
public class AddScheduleActivity extends AppCompatActivity implements View.OnClickListener, OnSubjectSelector, OnDueDateSelector, OnTypeSelectorListener {

    DueDateSelector dueDateSelector;//마감일 설정
    SubjectSelector subjectSelector;//과목 설정
    TypeSelector typeSelector;//작업 타입 설정
    EditText etContents;//내용

    ScheduleItem scheduleItem;
    View vSubjectHeader;

    /**
     * Holds CV.TYPE_ADD_SCHEDULE or CV.TYPE_MODIFY_SCHEDULE from the intent; it decides the title,
     * whether the delete row shows, where scheduleItem comes from and which DBManager call save
     * makes. For any other value save writes nothing.
     */
    int activityType;

    //Confirm Delete
    View llDelete;
    /**
     * flDelete is the tap target that opens the delete confirmation; it and llDelete are looked up
     * only in modify mode, so both stay null when adding.
     */
    View flDelete;

    SendPostReqAsyncTask sendPostReqAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_schedule);

        // getExtras() must be non-null here, since the activity type is read directly from it.
        activityType = getIntent().getExtras().getInt(CV.ACTIVITY_TYPE);
        init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendPostReqAsyncTask != null) {
            sendPostReqAsyncTask.cancel(true);
        }
    }

    private void init(){
        Toolbar mToolbar = (Toolbar)findViewById(R.id.AddScheduleActivity_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.search_btn_back_b));
        getSupportActionBar().setTitle("일정 추가");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.sub1));

        vSubjectHeader = findViewById(R.id.AddScheduleActivity_vSubjectHeader);

        etContents = (EditText) findViewById(R.id.AddScheduleActivity_etContents);

        if(activityType == CV.TYPE_MODIFY_SCHEDULE) {
            getSupportActionBar().setTitle("일정 편집");
            llDelete = findViewById(R.id.AddScheduleActivity_llDelete);
            llDelete.setVisibility(View.VISIBLE);

            flDelete = findViewById(R.id.AddScheduleActivity_flDelete);
            flDelete.setOnClickListener(this);

            // In modify mode the whole item, including its scheduleId, comes from the
            // "scheduleItem" extra, and its stored contents prefill the text field.
            scheduleItem = (ScheduleItem)getIntent().getExtras().get("scheduleItem");
            etContents.setText(scheduleItem.getContents());

        } else {
            scheduleItem = new ScheduleItem();
            // In add mode a fresh item gets only the subjectId extra; Bundle.getInt returns 0 if
            // that key is absent.
            scheduleItem.setSubjectId(getIntent().getExtras().getInt("subjectId"));
        }

        // -1 marks "no subject", so there is no subject to look up and the default header color is
        // used.
        if(scheduleItem.getSubjectId()==-1) {
            vSubjectHeader.setBackgroundColor(Color.parseColor(CV.INIT_COLOR));
        } else {
            Subject subject = DBManager.getMySubject(this, scheduleItem.getSubjectId());
            vSubjectHeader.setBackgroundColor(Color.parseColor(subject.getCellColor()));
        }

        subjectSelector = (SubjectSelector)findViewById(R.id.AddScheduleActivity_subjectSelector);
        // The selector gets the full subject list plus the current id so it can show the
        // preselected subject.
        subjectSelector.setSubjectList(DBManager.getMySubject(this), scheduleItem.getSubjectId());
        subjectSelector.setOnSubjectSelector(this);

        dueDateSelector = (DueDateSelector)findViewById(R.id.AddScheduleActivity_dueDateSelector);
        dueDateSelector.setInitDueDate(scheduleItem.getDueDate());
        dueDateSelector.setOnDueDateSelector(this);

        typeSelector = (TypeSelector)findViewById(R.id.AddScheduleActivity_typeSelector);
        typeSelector.setInitType(scheduleItem.getScheduleType());
        typeSelector.setOnTypeSelectorListener(this);

        // For an inactive semester the delete row is hidden (INVISIBLE keeps its space) and an
        // info message is shown; onCreateOptionsMenu hides the first menu item in the same case.
        if(!User.getInstance().isMySemesterActive()) {
            if(llDelete!=null) llDelete.setVisibility(View.INVISIBLE);
            MyMessage.printMessage(this, R.string.info_002);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_schedule, menu);
        if(!User.getInstance().isMySemesterActive()) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_save:
                save();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.AddScheduleActivity_flDelete:
                confirmDeleteSchedule();
                break;
        }
    }


    /**
     * 일정 저장
     */
    private void save() {
        // Contents are copied from the text field only here, after validation, so typed text
        // reaches scheduleItem only on save.
        if (!validateData()) return;
        scheduleItem.setContents(etContents.getText().toString());

        // Only these two types write anything. Each calls SetModifySchedule after the database
        // change and then closes the screen.
        if(activityType == CV.TYPE_ADD_SCHEDULE) {//ADD
            DBManager.insertMySchedule(this, scheduleItem);
            MySharedPreferences.SetModifySchedule(this);
            finish();
        }
        else if(activityType == CV.TYPE_MODIFY_SCHEDULE){//EDIT
            // The edit is keyed by the item's own scheduleId, which came with the extra in init.
            DBManager.editMySchedule(this, scheduleItem, scheduleItem.getScheduleId());
            MySharedPreferences.SetModifySchedule(this);
            finish();
        }
    }

    /**
     * 삭제여부 확인
     */
    private void confirmDeleteSchedule() {
        // Deletion happens only from the positive button; the negative button has no listener and
        // just closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("삭제확인");
        alertDialog.setMessage("일정을 삭제하시겠습니까?");
        alertDialog.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteSchedule();
            }
        });
        alertDialog.setNegativeButton("취소", null);
        alertDialog.create().show();
    }

    private void deleteSchedule() {
        try {
            // If the delete throws, a message is shown and the screen stays open without
            // SetModifySchedule being called.
            DBManager.deleteMySchedule(this, scheduleItem.getScheduleId());
            MySharedPreferences.SetModifySchedule(this);
            finish();
        } catch (Exception e) {
            MyMessage.printMessage(this, "일정 삭제 오류");
            e.printStackTrace();
        }
    }

    /**
     * 유효성 검사
     */
    private boolean validateData() {
        // The subject is checked first, so with both fields missing only error_014 is shown.
        // Contents of "" fail, but "  " has length 2 and passes.
        if(scheduleItem.getSubjectId() == -1) {
            MyMessage.printMessage(this, R.string.error_014);
            return false;
        } else if(etContents.getText().toString().length() == 0) {
            MyMessage.printMessage(this, R.string.error_012);
            return false;
        }
        return true;
    }

    /**
     * 수업 선택 이벤트
     */
    @Override
    public void selectSubject(Subject subject) {
        vSubjectHeader.setBackgroundColor(Color.parseColor(subject.getCellColor()));//헤더 수업 색 변경
        // Storing the chosen id replaces -1, which lets validateData pass the subject check.
        scheduleItem.setSubjectInfo(subject.getSubjectId(), subject.getTitle());
    }

    /**
     * 일정 타입 변경 이벤트
     */
    @Override
    public void onChangeType(int type) {
        // The type is only kept in memory until save.
        scheduleItem.setScheduleType(type);
    }

    /**
     * 마감일 변경 이벤트
     */
    @Override
    public void changeDueDate(Calendar dueDate) {
        // The due date is only kept in memory until save.
        scheduleItem.setDueDate(dueDate);
    }


}
