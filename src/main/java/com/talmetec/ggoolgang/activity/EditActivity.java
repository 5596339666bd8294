/*
 * Lets the user edit an existing subject or add a new one, chosen by the "request" extra: 0 edits
 * the Subject passed in the intent, and 1 starts from a new Subject with one blank time row. Each
 * class time is an EditTime row held both in arrEditTime and in llTimeList at the same position,
 * and the row callbacks addLayoutTime and delLayoutTime keep the two aligned. Saving runs
 * validateData, copies the text fields, the picker color and the rows into the Subject, then
 * writes it through DBManager and finishes. Deleting removes the subject and its schedules after a
 * confirmation dialog.
 */
package com.talmetec.ggoolgang.activity;

import android.animation.LayoutTransition;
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
import android.widget.LinearLayout;

import com.sinhwa2k.slidingcolorpicker.ColorPickerView;
import com.sinhwa2k.slidingcolorpicker.OnColorChange;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.interfaces.OnEditTimeAddDel;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;
import com.talmetec.ggoolgang.vo.User;
import com.talmetec.ggoolgang.widget.EditTime;

import java.util.ArrayList;

public class EditActivity extends AppCompatActivity implements OnEditTimeAddDel, OnColorChange {
    /**
     * Mode flag read from the intent: 0 is edit and 1 is add; it selects the toolbar title, where
     * the Subject comes from, whether a blank row is added, whether delete is shown and which
     * DBManager call save makes.
     */
    int request;

    String title;

    /**
     * Rows in the same order as the children of llTimeList; an index taken from this list is also
     * used as the view insertion position, so both must change together.
     */
    ArrayList<EditTime> arrEditTime;

    /**
     * In edit mode this comes from the intent extras, and its subject id selects the row that
     * update and delete act on.
     */
    Subject subject;

    EditText etTitle;
    EditText etProfessorName;
    LinearLayout llTimeList;

    View vSubjectHeader;

    ColorPickerView cpv;

    View llDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        etProfessorName = (EditText) findViewById(R.id.EditActivity_etProfessorName);

        // Bundle.getInt returns 0 for a missing key, so an intent without "request" is treated as
        // edit mode and then needs a "subject" extra.
        request = getIntent().getExtras().getInt("request");

        if (request == 0) {
            title = "편집";
            subject = (Subject) getIntent().getExtras().get("subject");
        } else {
            title = "강의 추가";
            subject = new Subject();
        }

        // init reads title and subject, so both must be set before this call.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the row references and detaches the rows from the layout when the screen goes
        // away.
        arrEditTime.clear();

        llTimeList.removeAllViews();
    }

    private void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.EditActivity_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.search_btn_back_b));
        toolbar.setTitleTextColor(getResources().getColor(R.color.sub1));


        // Must exist before setTimeList and addLayoutTime run, since both append to it.
        arrEditTime = new ArrayList<>();

        vSubjectHeader = findViewById(R.id.EditActivity_vSubjectHeader);
        // Color.parseColor throws on a string it cannot parse, so getCellColor must return a color
        // string such as "#RRGGBB", also for a new Subject.
        vSubjectHeader.setBackgroundColor(Color.parseColor(subject.getCellColor()));

        etTitle = (EditText) findViewById(R.id.EditActivity_etTitle);
        etTitle.setText(subject.getTitle());

        etProfessorName.setText(subject.getProfessorName());

        llTimeList = (LinearLayout) findViewById(R.id.EditActivity_llTimeList);

        // Animates rows as they are inserted or removed by the add and delete callbacks.
        LayoutTransition transition = new LayoutTransition();
        llTimeList.setLayoutTransition(transition);

        setTimeList();

        cpv = (ColorPickerView) findViewById(R.id.EditActivity_cpv);
        // The picker offers the colors of the cellColors array, starts at the subject's current
        // color and reports changes to changeColor.
        cpv.addColor(getResources().getStringArray(R.array.cellColors));
        cpv.setInitColor(subject.getCellColor());
        cpv.setOnColorChange(this);

        llDelete = findViewById(R.id.llDelete);
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteSubject();
            }
        });
        // When the semester is not active, delete is hidden and an info message is shown;
        // onCreateOptionsMenu hides the first menu item in the same case.
        if (!User.getInstance().isMySemesterActive()) {
            llDelete.setVisibility(View.GONE);
            MyMessage.printMessage(this, R.string.info_002);
        }
        // Add Subject
        if (request == 1) {
            // A new subject has nothing to delete, and a blank row inserted at index 0 gives the
            // form at least one time row to fill.
            llDelete.setVisibility(View.GONE);
            addLayoutTime(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);

        if (!User.getInstance().isMySemesterActive()) {
            // Hides the first item inflated from menu_edit, so this relies on that item's position
            // in the menu resource.
            menu.getItem(0).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_save:
                save();
                return true;
        }

        // Items other than home and save fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        // On failure validateData has already shown a message and moved focus, and the Subject is
        // left unchanged.
        if (!validateData())
            return;

        // Removes every whitespace character, not just the ends: "Data Structures" is stored as
        // "DataStructures"; \s already matches tab.
        subject.setTitle(etTitle.getText().toString().replaceAll("\\s|\\t",""));
        subject.setProfessorName(etProfessorName.getText().toString().replaceAll("\\s|\\t",""));
        // The stored color is read from the picker's center, not from the last changeColor call.
        subject.setCellColor(cpv.getCenterColor());

        // The time list is rebuilt from the rows in display order, so deleted rows disappear and
        // copied rows are added.
        subject.getSubjectTime().clear();
        for (EditTime et : arrEditTime) {
            subject.getSubjectTime().add(et.getSubjectTime());
        }

        // A request value other than 0 or 1 matches no case, so nothing is written and the
        // activity stays open.
        switch (request) {
            case 0:
                // 수정
                DBManager.updateSubject(this, subject, subject.getSubjectId());

                MySharedPreferences.SetModifyTimeTableBase(this);

                finish();
                break;

            case 1:
                // 강의추가
                DBManager.registSubject(this, subject);

                MySharedPreferences.SetAddSubjectToTimeTable(this);

                finish();
                break;
        }
    }

    @Override
    public void changeColor(String color) {
        vSubjectHeader.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Creates one row per stored SubjectTime and appends it to both the layout and arrEditTime in
     * the same order; a subject with no times yields no rows here.
     */
    private void setTimeList() {
        EditTime et;
        for (SubjectTime st : subject.getSubjectTime()) {
            et = new EditTime(this, st);
            llTimeList.addView(et);
            et.setOnEditTimeAddDel(this);
            arrEditTime.add(et);
        }
    }

    @Override
    public void addLayoutTime(EditTime et) {
        int index;
        EditTime add;

        if (et == null) {
            index = 0;
            add = new EditTime(this);
        } else {
            // If et is not in the list, indexOf gives -1 and the new row goes to index 0.
            index = arrEditTime.indexOf(et) + 1;
            add = new EditTime(this, et.getSubjectTime());
        }

        llTimeList.addView(add, index);
        add.setOnEditTimeAddDel(this);

        arrEditTime.add(index, add);
    }

    @Override
    public void delLayoutTime(EditTime et) {
        arrEditTime.remove(et);
        llTimeList.removeView(et);

        if (arrEditTime.isEmpty()) {
            addLayoutTime(null);
        }
    }

    private void confirmDeleteSubject() {
        // The positive button runs deleteSubject; the negative button has no listener and only
        // dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("삭제확인");
        builder.setMessage("강의를 삭제하시겠습니까?\n등록된 일정도 함께 삭제됩니다");
        builder.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteSubject();
            }
        });
        builder.setNegativeButton("취소", null);
        builder.create().show();
    }

    private void deleteSubject() {
        // Removes the subject and then the schedules that carry the same subject id.
        DBManager.deleteSubject(this, subject.getSubjectId());
        DBManager.deleteMyScheduleBySubjectId(this, subject.getSubjectId());

        MySharedPreferences.SetModifyTimeTableBase(this);
        MySharedPreferences.SetModifySchedule(this);

        finish();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which focuses the offending field
     * and shows its message; a title of only spaces fails here because of the trim.
     */
    private boolean validateData() {

        // 강의명 체크
        if (etTitle.getText().toString().trim().length() == 0) {
            etTitle.requestFocus();
            MyMessage.printMessage(this, R.string.error_000);
            return false;
        }

        // 교수명 체크
        if (etProfessorName.getText().toString().trim().length() == 0) {
            etProfessorName.requestFocus();
            MyMessage.printMessage(this, R.string.error_001);
            return false;
        }

        // 수업시간 체크
        EditTime editTime;
        SubjectTime st;
        for (int i=0; i<arrEditTime.size(); i++) {
            editTime = arrEditTime.get(i);
            st = editTime.getSubjectTime();

            // A row with no time and a row whose time fails validationTime both report error_004.
            if (st.isNoneTime()) {
                editTime.requestRoomFocus();
                MyMessage.printMessage(this, R.string.error_004);
                return false;
            }

            if (!st.validationTime()) {
                editTime.requestRoomFocus();
                MyMessage.printMessage(this, R.string.error_004);
                return false;
            }

            // 강의실 체크
            if (st.getRoom().length() == 0 ) {
                editTime.requestRoomFocus();
                MyMessage.printMessage(this, R.string.error_003);
                return false;
            }
        }

        // 본 강의 내 시간 중첩체크
        for (int i=0; i<arrEditTime.size(); i++) {
            editTime = arrEditTime.get(i);
            st = editTime.getSubjectTime();
            for (int j = i+1; j<arrEditTime.size(); j++) {
                if (st.isOverlapTime(arrEditTime.get(j).getSubjectTime())) {
                    editTime.requestRoomFocus();
                    MyMessage.printMessage(this, R.string.error_005);
                    return false;
                }
            }
        }

        // 이미 등록된 수업이랑 시간 중첩체크
        ArrayList<Subject> arrMySubject = DBManager.getMySubject(this);

        for (int i=0; i<arrEditTime.size(); i++) {
            editTime = arrEditTime.get(i);
            st = editTime.getSubjectTime();
            for (Subject s : arrMySubject) {
                // Skips the subject being edited, so its previously saved times do not count as a
                // conflict with themselves.
                if(subject.getSubjectId() == s.getSubjectId())
                    continue;

                for(SubjectTime _st : s.getSubjectTime()) {
                    if(st.isOverlapTime(_st)) {
                        // The message names the conflicting subject and its time; no field is
                        // focused here.
                        MyMessage.printMessage(this, s.getTitle() + " (" + _st.getTimeStr() + ") ", R.string.error_006);
                        arrMySubject.clear();
                        return false;
                    }
                }
            }
        }

        arrMySubject.clear();

        return true;
    }
}
