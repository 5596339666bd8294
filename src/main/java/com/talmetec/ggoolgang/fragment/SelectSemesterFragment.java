/*
 * Lists every semester from CommonData as radio buttons whose ids are semester numbers, and checks
 * the saved one. A change saves the new semester, reloads it into User, removes all reminders,
 * resets the reminder setting to 0 and asks the server for the user's subjects. reqResult receives
 * that reply and writes the subjects and schedules into the local database through the application
 * context.
 */
package com.talmetec.ggoolgang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.data.CommonData;
import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.util.ReminderManager;
import com.talmetec.ggoolgang.vo.Semester;
import com.talmetec.ggoolgang.vo.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * ConnectServer is passed this fragment as its handler, so server replies arrive in reqResult.
 */
public class SelectSemesterFragment extends Fragment implements OnPostReqHandler {


    int mySemester; // 수강학기
    RadioGroup rgSemester;
    /**
     * The list is filled from CommonData in init and is not modified afterwards.
     */
    ArrayList<Semester> arAllSemester; // 전체 학기 내용

    private SendPostReqAsyncTask sendPostReqAsyncTask;
    // The reply may come after this screen is gone, so it is stored through the application.
    private Context appContext;

    public static SelectSemesterFragment newInstance() {
        SelectSemesterFragment fragment = new SelectSemesterFragment();
        return fragment;
    }

    public SelectSemesterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_semester, container, false);
        init(view, inflater);
        return view;
    }

    /**
     * 초기화 함수
     * @param view
     * @param inflater
     */
    private void init(View view, LayoutInflater inflater)
    {
        getActivity().setResult(CV.RESULT_NOTHING);

        this.rgSemester = (RadioGroup) view.findViewById(R.id.selectSemesterFragment_rgSemester);

        // 사용자의 수강학기값
        this.mySemester = MySharedPreferences.GetMySemester(getActivity());

        // 전체 학기 정보 제작
        this.arAllSemester = CommonData.getInstance().getAllSemester();
        for(int i = 0; i < arAllSemester.size(); i++)
        {
            Semester semester = arAllSemester.get(i);
            RadioButton radioButton = (RadioButton)inflater.inflate(R.layout.preference_radio_button, rgSemester, false);
            // The id is the semester number itself, so check(mySemester) and checkedId both work
            // with semester values and need no lookup. For example, semester number 3 gets id 3.
            radioButton.setId(semester.getSemester());
            radioButton.setText(semester.getName());
            rgSemester.addView(radioButton);

            // A divider goes between neighbouring buttons only, never after the last one.
            if(i < arAllSemester.size() -1)
                inflater.inflate(R.layout.preference_mid_line, rgSemester, true);
        }
        // The listener is attached after this check, so showing the saved semester does not count
        // as a change.
        this.rgSemester.check(mySemester);

        this.rgSemester.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeSemester(checkedId);
            }
        });
    }

    /**
     * 체크 박스 변경에 따른 변경 처리, 저장 처리
     * @param checkedId
     */
    private void changeSemester(int checkedId)
    {
        User user = User.getInstance();

        getActivity().setResult(CV.RESULT_UPDATE);

        // The new semester is written to preferences before reloadUserSemester is called, and that
        // call receives only the context.
        MySharedPreferences.SetMySemester(getContext(), checkedId);
        user.reloadUserSemester(getContext());

        // 리마인더 삭제
        ReminderManager.getInstance(getActivity()).removeAllRemider();
        // Reminders set up for the old semester are removed, and the stored reminder choice goes
        // back to 0.
        MySharedPreferences.SetReminder(getContext(), 0);


        // 서버에서 다시 받아오기
        appContext = getContext().getApplicationContext();
        // The request runs asynchronously with the user's id. The toast below appears before the
        // reply arrives.
        sendPostReqAsyncTask = ConnectServer.getUserSubject(getContext(), this, user.getUserId());

        // An active semester shows its name with info_005. Any other semester shows info_006.
        if(user.isMySemesterActive())
            MyMessage.printMessage(getContext(), user.getMySemesterName(), R.string.info_005);
        else
            MyMessage.printMessage(getContext(), R.string.info_006);

    }

    @Override
    public void reqResult(int reqCode, Object result, ArrayList<NameValuePair> nameValuePairs) {
        switch (reqCode)
        {
            case PostData.CMD_GET_USER_SUBJECT : // 학기값 변경 후 내 수업 받기
                // Subjects and schedules are both written from the same JSON reply, in this order.
                DBManager.updateMySubject(appContext, (JSONObject)result);
                DBManager.insertMySchedule(appContext, (JSONObject)result);
                break;
        }
    }
}
