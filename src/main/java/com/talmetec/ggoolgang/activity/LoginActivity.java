/*
 * Decides at launch whether the user can skip sign-in. init looks up a stored user id through
 * DBManager. If one is found, it fills the User singleton with that id plus placeholder school and
 * semester values and moves to MainActivity; otherwise it shows the sign-in view. Tapping that
 * view stores a fixed id and takes the same route. Agreeing on the ConfirmSquare starts a join
 * request, and a CMD_GET_USER_SUBJECT reply is saved to the database before MainActivity opens.
 * Every move to MainActivity also finishes this activity.
 */
package com.talmetec.ggoolgang.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.interfaces.OnConfirmSquareListener;
import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.vo.Semester;
import com.talmetec.ggoolgang.vo.Univ;
import com.talmetec.ggoolgang.vo.User;
import com.talmetec.ggoolgang.widget.ConfirmSquare;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements OnPostReqHandler, View.OnClickListener,
        OnConfirmSquareListener{

    private View vLoginWithNone, llMain;
    private ConfirmSquare confirmSquare;
    private ContentValues cvUserIdFromDB;
    private SendPostReqAsyncTask sendPostReqAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    @Override
    public void onResume(){
        super.onResume();
        updateUI();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels a join request still in flight when the screen is destroyed; the task is the one
        // stored by onClickAgreeConfirmSquare, so this is null until the user has agreed.
        if(sendPostReqAsyncTask != null)
            sendPostReqAsyncTask.cancel(true);
    }

    @Override
    public void onBackPressed(){
        // LoadingActivity exposes its running instance through a static field, and back closes
        // that instance together with this one.
        if(LoadingActivity.MyLoadingActivity != null)
            LoadingActivity.MyLoadingActivity.finish();
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init(){
        llMain = findViewById(R.id.LoginActivity_llMain);
        confirmSquare = (ConfirmSquare) findViewById(R.id.LoginActivity_confirmSquare);
        confirmSquare.setOnConfirmSquareListener(this);
        vLoginWithNone = findViewById(R.id.LoginActivity_vLoginWithNone);
        vLoginWithNone.setOnClickListener(this);
        checkSavedUserWithNone();

    }
    /**
     * Runs once, from init during onCreate. With no stored id, the sign-in view is made visible
     * and the user must tap it to continue.
     */
    private void checkSavedUserWithNone(){
        cvUserIdFromDB = DBManager.getUserId(this);
        if(cvUserIdFromDB != null){ // 저장된 사용자 아이디가 있으면 바로 메인으로
            Univ tempUniv = new Univ(0, "대학교", 0);
            User.getInstance().setLoginInfo(User.LOGIN_TYPE_WITH_NONE, cvUserIdFromDB.getAsString("userid"),
                    "대학생", tempUniv, new Semester(this, 221), "#ff33ff", "test");
            startActivity(MainActivity.class);
        }
        else{
            vLoginWithNone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overloads the framework startActivity with a slide-in transition and then finishes this
     * activity, so pressing back from the target does not reopen sign-in.
     */
    private void startActivity(Class<?> className){
        startActivity(new Intent(this, className));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.LoginActivity_vLoginWithNone:
                Univ tempUniv = new Univ(0, "대학교", 0);
                User.getInstance().setLoginInfo(User.LOGIN_TYPE_WITH_NONE, "1234",
                        "대학생", tempUniv, new Semester(this, 221), "#ff33ff", "test");
                // Persists the id so the next launch takes the stored-id branch of
                // checkSavedUserWithNone and skips this view.
                DBManager.insertUserId(this, "1234", User.LOGIN_TYPE_WITH_NONE);
                startActivity(MainActivity.class);
                break;
        }
    }

    @Override
    public void reqResult(int type, Object result,
                          ArrayList<NameValuePair> arrParam) {
        switch(type){
            // Only the CMD_GET_USER_SUBJECT result is handled: subjects and schedules from the
            // response are stored before leaving; other types are ignored.
            case PostData.CMD_GET_USER_SUBJECT:
                JSONObject jsonResult = (JSONObject) result;
                DBManager.updateMySubject(this, jsonResult);
                DBManager.insertMySchedule(this, jsonResult);
                startActivity(MainActivity.class);
                break;
        }
    }

    @Override
    public void toggleVisibilityConfirmSquare(int visibilityState) {
        // While the confirm square is shown, the sign-in view is disabled and the main layout
        // dimmed to 30% opacity; any other visibility state restores both.
        Boolean visible = (visibilityState == View.VISIBLE);
        vLoginWithNone.setEnabled(!visible);
        llMain.setAlpha(visible ? 0.3f : 1f);
    }

    @Override
    public void onClickAgreeConfirmSquare() {
        // Keeps the returned task so onDestroy can cancel it.
        sendPostReqAsyncTask = ConnectServer.join(this, this, null);
    }

    private void updateUI(){}
}
