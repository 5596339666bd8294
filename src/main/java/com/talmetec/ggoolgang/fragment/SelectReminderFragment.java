/*
 * Builds a radio list from the reminder string array, one button per entry, with a divider between
 * neighbouring buttons, and checks the saved choice. Each new choice is saved to shared
 * preferences and to the User singleton, shown in a toast, and followed by a ReminderManager reset
 * of all reminders.
 */
package com.talmetec.ggoolgang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.util.ReminderManager;
import com.talmetec.ggoolgang.vo.User;

/**
 * Reminder setting screen; the activity result becomes RESULT_UPDATE once a new option is saved.
 */
public class SelectReminderFragment extends Fragment {

    RadioGroup rgReminder;
    String[] arReminderEntries;

    public static SelectReminderFragment newInstance() {
        SelectReminderFragment fragment = new SelectReminderFragment();
        return fragment;
    }

    public SelectReminderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_reminder, container, false);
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

        this.rgReminder = (RadioGroup) view.findViewById(R.id.selectReminderFragment_rgReminder);

        arReminderEntries = getResources().getStringArray(R.array.reminder);
        for(int i = 0; i < arReminderEntries.length; i++)
        {
            RadioButton radioButton = (RadioButton)inflater.inflate(R.layout.preference_radio_button, rgReminder, false);
            // Each button's id equals its array index, so checkedId serves as both the saved value
            // and an index into arReminderEntries. For example, the third entry gets id 2, so 2 is
            // saved and arReminderEntries[2] is shown in the toast.
            radioButton.setId(i);
            radioButton.setText(arReminderEntries[i]);
            rgReminder.addView(radioButton);

            // A divider follows every button except the last, so four entries give three dividers.
            // attachToRoot true adds the divider straight into the group.
            if(i < arReminderEntries.length -1)
                inflater.inflate(R.layout.preference_mid_line, rgReminder, true);
        }
        // The saved value is used directly as a button id. The listener is attached afterwards, so
        // this initial check is not saved again and does not set RESULT_UPDATE.
        rgReminder.check(MySharedPreferences.GetReminder(getActivity()));

        rgReminder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeReminder(checkedId);
            }
        });
    }

    /**
     * 체크 박스 변경에 따른 변경 처리, 저장 처리
     * @param checkedId
     */
    private void changeReminder(int checkedId)
    {
        // The activity result is set before anything else, so the caller learns that the setting
        // changed.
        getActivity().setResult(CV.RESULT_UPDATE);

        MySharedPreferences.SetReminder(getActivity(), checkedId);

        // 유저 값 변경
        User.getInstance().setUserReminder(checkedId);

        // 토스트 처리
        MyMessage.printMessage(getContext(), arReminderEntries[checkedId], R.string.info_007);

        // 리마인더 갱신
        ReminderManager.getInstance(getActivity()).resetAllRemider();
    }
}
