/*
 * Startup screen that checks the app's status with the server before login and stores the results
 * in CommonData. Since the layout and the first request are set up in onResume, each return to
 * this screen sends the requests again. reqResult handles both replies: the common-info reply sets
 * version, maintenance and notice data, then either shows a blocking dialog or asks for the
 * semesters. A converter failure at either step shows the network error message and sends no
 * further request.
 */
package com.talmetec.ggoolgang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CommonData;
import com.talmetec.ggoolgang.exceptions.GgoolConverterException;
import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.util.GgoolConverter;
import com.talmetec.ggoolgang.util.MyMessage;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Loading screen. Every resume asks for the common info (CMD_GET_COMMON_INFO: version and
 * maintenance), then for the semesters (CMD_GET_ALL_SEMESTER), and then moves on to LoginActivity.
 */
public class LoadingActivity extends AppCompatActivity implements OnPostReqHandler {

    /**
     * Static reference, set to null at each init and set to this instance just before leaving in
     * startActivity.
     */
    public static Activity MyLoadingActivity;

    /**
     * Holds the newest request, replaced when the semester request starts, so onDestroy cancels
     * whichever one is current.
     */
    SendPostReqAsyncTask sendPostReqAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on each resume together with init, so the screen and the common-info request repeat
        // after returning here.
        setContentView(R.layout.activity_loading);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sendPostReqAsyncTask != null) {
            sendPostReqAsyncTask.cancel(true);
        }
    }

    private void init() {
        MyLoadingActivity = null;

        sendPostReqAsyncTask = ConnectServer.getCommonInfo(this, this);
    }

    /**
     * Only LoginActivity is actually started, without animation; for any other class this just
     * records the instance and finishes.
     */
    private void startActivity(Class nextActivity) {
        if (nextActivity == LoginActivity.class) {
            startActivity(new Intent(this, nextActivity));
            overridePendingTransition(0, 0);
        }

        MyLoadingActivity = this;

        finish();
    }

    /**
     * Version name and code come from the package manager; if the lookup fails they stay "" and 0.
     */
    private void setAppVersion(String lastversion, String force_update_version, String force_update_msg) {
        String appName = "";
        int appVer = 0;

        try {
            appName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            appVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        CommonData.getInstance().setAppVersion(appName, appVer);
        CommonData.getInstance().setLastAppVersion(lastversion);

    }

    @Override
    public void reqResult(int requestCode, Object data, ArrayList<NameValuePair> arrNameValuePair) {
        switch (requestCode) {

            case PostData.CMD_GET_COMMON_INFO:
                try {
                    // Reads the Android-specific keys of the common-info reply, each through
                    // GgoolConverter.
                    setAppVersion( GgoolConverter.convertToString(data, "lastversion_android"),
                                   GgoolConverter.convertToString(data, "force_update_version_android"),
                                   GgoolConverter.convertToString(data, "force_update_msg_android"));

                    CommonData.getInstance().setMaintenance(GgoolConverter.convertToMaintenance(GgoolConverter.convertToJsonObject(data, "maintenance")));
                    CommonData.getInstance().setNotice(GgoolConverter.convertToNotice(GgoolConverter.convertToJsonObject(data, "notice")));
                    /*
                        강제 업데이트 여부 반드시 체크
                        강제업데이트 여부 체크 후 점검 체크 해야함
                        강제업데이트면 다른 API 요청조차 하면 안되기 때문

                    1. 강제업데이트일 경우
                    2. 점검시간일 경우
                     */
                    if (CommonData.getInstance().isForceUpdateVersion(GgoolConverter.convertToString(data, "force_update_version_android"))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("중요 업데이트");
                        builder.setMessage(GgoolConverter.convertToString(data, "force_update_msg_android"));
                        builder.setPositiveButton("업데이트 하기", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Opens the app's store page through a market URI and finishes, so
                                // no further request is made.
                                intent.setData(Uri.parse("market://details?id=" + "com.talmetec.ggoolgang"));
                                startActivity(intent);
                                finish();
                            }
                        });

                        builder.setNegativeButton("종료", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.create().show();
                    } else if (CommonData.getInstance().getMaintenance().isActiveMaintenance()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(CommonData.getInstance().getMaintenance().getMessage());
                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (CommonData.getInstance().getMaintenance().isForceExit())
                                    finish();
                                else
                                    sendPostReqAsyncTask = ConnectServer.getAllSemester(LoadingActivity.this, LoadingActivity.this);
                            }
                        });
                        builder.create().show();
                    } else {
                        // Neither a forced update nor maintenance applies, so the chain goes
                        // straight on to the semesters.
                        sendPostReqAsyncTask = ConnectServer.getAllSemester(this, this);
                    }
                } catch (GgoolConverterException e) {
                    // ERROR, 네트워크 접속을 확인할 수 없습니다. 의미를 가지게 함.
                    MyMessage.printMessage(this, R.string.error_008);
                    e.printStackTrace();
                }
                break;
            
            case PostData.CMD_GET_ALL_SEMESTER:
                try {
                    // The semester list is stored and then this moves on to LoginActivity. A
                    // conversion failure stays on this screen with the network error message.
                    CommonData.getInstance().setAllSemester(GgoolConverter.convertToSemesterArrayList(data));
                    startActivity(LoginActivity.class);
                } catch (GgoolConverterException e) {
                    // ERROR, 네트워크 접속을 확인할 수 없습니다. 의미를 가지게 함.
                    MyMessage.printMessage(this, R.string.error_008);
                    e.printStackTrace();
                }
                break;
        }
    }
}
