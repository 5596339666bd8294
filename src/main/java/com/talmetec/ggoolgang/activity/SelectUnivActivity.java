/*
 * Lets the user pick or change their university from a list stored in the local DB and filtered by
 * the search box. On creation it downloads the full list from the server. reqResult routes that
 * reply, an add-university reply and a set-university reply to their handlers. Typing re-queries
 * the DB, and tapping a row asks for confirmation and then posts the choice. A successful reply
 * either clears preferences and goes to LoadingActivity (conversion mode, from the "isConvertUniv"
 * extra) or opens MainActivity. A temporary university on User holds the pick until the server
 * confirms it.
 */
package com.talmetec.ggoolgang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.adapter.UnivListAdapter;
import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.vo.Univ;
import com.talmetec.ggoolgang.vo.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item and server-reply listener, so every request started here
 * reports back through reqResult.
 */
public class SelectUnivActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnPostReqHandler {

    /**
     * Static, so it is shared by all instances; it is only finished after a successful university
     * change and is not cleared here.
     */
    public static Activity beforeActivity; //학교전환시, 종료할 액티비티 입력

    EditText etSearchText;
    View vAddRequest;
    View vAddRequestLine;
    View ivSearchCancel;
    ListView lvUnivList;
    View ivSearchBack;

    UnivListAdapter univListAdapter; //대학교 리스트 어댑터
    private SendPostReqAsyncTask sendPostReqAsyncTask;
    private SendPostReqAsyncTask allUnivAsyncTask;

    /**
     * Set once in onCreate from the intent extra and read by init, the dialogs and the result
     * handlers; stays false when the intent has no extras.
     */
    Boolean isConvertUniv = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras is null when the intent carries no extras, so the default false is kept.
        if(getIntent().getExtras() != null) {
            isConvertUniv = getIntent().getExtras().getBoolean("isConvertUniv", false);
        }

        // init looks up its views by id in whichever layout is set here, so it has to run after
        // setContentView.
        if(isConvertUniv) setContentView(R.layout.activity_select_univ_white);
        else setContentView(R.layout.activity_select_univ);
        init();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The full university list is requested on every create. Its result (CMD_GET_ALL_UNIV) is
        // stored in the DB before the filtered list is reloaded.
        allUnivAsyncTask = ConnectServer.getAllUniv(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The full list download has its own field; each other request overwrites the other field,
        // so that one is the most recent.
        if(allUnivAsyncTask != null) allUnivAsyncTask.cancel(true);
        if(sendPostReqAsyncTask != null) sendPostReqAsyncTask.cancel(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled here, and init shows it only in conversion mode.
        switch (item.getItemId()){
            case android.R.id.home:
                // Hides the keyboard, then leaves with a slide-to-the-right transition.
                closeInput();
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide transition is applied only in conversion mode, matching the back arrow shown
        // in the toolbar.
        if(isConvertUniv) overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }


    private void init(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.SelectUnivActivity_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        // Only conversion mode shows a back arrow, using the white icon.
        if(isConvertUniv){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.act_btn_back_w));
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        etSearchText = (EditText) findViewById(R.id.SelectUnivActivity_etSearchText);
        // Every edit, including clearing by the cancel icon, re-runs the DB query, so the list
        // follows the current text.
        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                getUniv();
            }
        });

        ivSearchCancel = findViewById(R.id.SelectUnivActivity_ivSearchCancel);
        ivSearchCancel.setOnClickListener(this);

        lvUnivList = (ListView) findViewById(R.id.SelectUnivActivity_lvUnivList);

        univListAdapter = new UnivListAdapter(this);
        // In conversion mode the adapter gets the user's current university id, which onItemClick
        // uses to ignore that row. The add-request row is only wired outside conversion mode, so
        // vAddRequest and vAddRequestLine stay null there.
        if(isConvertUniv){
            univListAdapter.setWhiteTheme();
            univListAdapter.setMyUnivId(User.getInstance().getUnivId());
        } else {
            vAddRequest = findViewById(R.id.SelectUnivActivity_llAddRequest);
            vAddRequest.setOnClickListener(this);
            vAddRequestLine = findViewById(R.id.SelectUnivActivity_llAddRequestLine);
        }
        lvUnivList.setAdapter(univListAdapter);
        lvUnivList.setOnItemClickListener(this);
        lvUnivList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Starting a touch scroll hides the keyboard.
                if(i == SCROLL_STATE_TOUCH_SCROLL) closeInput();
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void closeInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearchText.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.SelectUnivActivity_ivSearchCancel:
                // Clearing the text fires afterTextChanged, which reloads the unfiltered list.
                etSearchText.setText("");
                break;
            case R.id.SelectUnivActivity_llAddRequest:
                addRequestPopup();
                break;

        }
    }


    /**
     * Shows a dialog with a free-text field. The positive button sends the typed name to the
     * server, whose reply comes back as CMD_ADD_UNIV.
     */
    private void addRequestPopup(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("학교 추가 요청");
        builder.setMessage("관리자 승인 후 추가됩니다.");

        // Final so the button listener can read the field when it is pressed.
        final EditText etUnivName = new EditText(this);
        builder.setView(etUnivName);

        builder.setPositiveButton("등록요청", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                addUniv(etUnivName.getText().toString());
            }
        });

        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }


    private void addUniv(String univName){
        // Overwrites any earlier request in this field, so onDestroy cancels only the latest one.
        sendPostReqAsyncTask = ConnectServer.addUniv(this, this, univName);
    }


    /**
     * Asks before committing, and in conversion mode warns that all data is reset. Only the
     * positive button calls setUniv; cancel just dismisses the dialog.
     */
    private void confirmRegistrationUniv(final Univ univ){
        closeInput();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isConvertUniv) {
            builder.setTitle("학교 변경");
            builder.setMessage("학교 변경 시, 데이터가 모두 초기화됩니다.\n" + univ.getTitle() + " 로 변경하시겠습니까?");
        } else {
            builder.setTitle("학교 선택");
            builder.setMessage(univ.getTitle() + "를 선택하시겠습니까?");
        }
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setUniv(univ);
            }
        });

        builder.setNegativeButton("취소", null);

        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Replaces the adapter's contents with the DB rows matching the current search text.
     * notifyDataSetInvalidated makes the list rebuild from scratch.
     */
    private void getUniv(){
        univListAdapter.clear();
        univListAdapter.setUnivList( DBManager.getAllUniv(this, etSearchText.getText().toString()) );
        univListAdapter.notifyDataSetInvalidated();
    }

    private void setUniv(Univ univ){
        // The choice is stored as a temporary university before the request, so a failed or
        // missing reply leaves the user's university id as it was. checkSuccessSetUniv commits it
        // only outside conversion mode.
        User.getInstance().setTempUniv(univ);
        sendPostReqAsyncTask = ConnectServer.setUniv(this, this, User.getInstance().getUserId(), univ.getUnivId());
    }


    private void checkSuccessSetUniv(JSONObject object){
        try {
            // On success, conversion mode wipes preferences and starts LoadingActivity with
            // CLEAR_TOP | SINGLE_TOP, so activities above an existing LoadingActivity in the task
            // are removed. The activity held in beforeActivity and this one are then finished.
            if(object.getBoolean("result")){
                if(isConvertUniv) {
                    MySharedPreferences.InitPreferences(this);
                    Intent intent = new Intent(this, LoadingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    if(beforeActivity != null) beforeActivity.finish();
                    finish();

                } else {
                    User.getInstance().setUnivIdFromTemp();
                    startMainActivity();
                }

            } else {
                // A false result shows the server's "message" text; a missing field throws
                // JSONException, which is only logged.
                Toast.makeText(this, object.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e){
            // No response: the network error is shown.
            MyMessage.printMessage(this, R.string.error_008);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void insertUniv(JSONObject object){
        try {
            // Stores the server's "univ" array, then toasts the total count now in the DB. A null
            // response is caught and the network error shown, and getUniv still runs afterwards.
            DBManager.insertAllUniv(this, object.getJSONArray("univ"));
            Toast.makeText(this, "등록된 학교 수 : " + String.valueOf(DBManager.getAllUnivCount(this)) + "개", Toast.LENGTH_SHORT).show();
            // Focuses the search box and forces the keyboard open so the user can start typing
            // right away.
            etSearchText.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etSearchText, InputMethodManager.SHOW_FORCED);

        } catch (NullPointerException e){
            MyMessage.printMessage(this, R.string.error_008);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only reports the outcome with a toast; the list is not changed here.
     */
    private void checkSuccessAddUniv(JSONObject object){
        try {
            if(object.getBoolean("result")){
                Toast.makeText(this, "등록 요청 성공", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, object.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e){
            MyMessage.printMessage(this, R.string.error_008);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Finishes this activity after starting MainActivity, so back does not return to the selection
     * screen.
     */
    private void startMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A tap on the university the adapter holds as the user's own is ignored; any other row
        // opens the confirmation dialog.
        if(univListAdapter.getItem(i).getUnivId() != univListAdapter.getMyUnivId()){
            confirmRegistrationUniv(univListAdapter.getItem(i));
        }
    }

    @Override
    public void reqResult(int reqType, Object object, ArrayList<NameValuePair> params) {

        // Any other request code is ignored.
        switch (reqType){
            case PostData.CMD_GET_ALL_UNIV: //UNIV 싹다 받아옴
                // The DB is filled first, then getUniv reloads with the current search text, so
                // text typed during the download still filters the result.
                insertUniv((JSONObject) object);
                getUniv();
                break;

            case PostData.CMD_ADD_UNIV: // 학교 추가 요청 결과
                checkSuccessAddUniv((JSONObject) object);
                break;
            case PostData.CMD_SET_UNIV: // 학교 설정 결과
                checkSuccessSetUniv((JSONObject) object);
                break;

        }
    }
}
