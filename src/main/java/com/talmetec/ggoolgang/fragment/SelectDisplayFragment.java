package com.talmetec.ggoolgang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.util.MySharedPreferences;

/**
 * Settings screen for the display mode and weekend days; the activity result starts at
 * RESULT_NOTHING and becomes RESULT_UPDATE once any option is saved.
 */
public class SelectDisplayFragment extends Fragment {

    /** 화면 표시 여부 */
    int display;

    /** 주말 표시 여부 */
    boolean sat, sun;

    RadioGroup rgDisplay;
    CheckBox cbSat, cbSun;


    public static SelectDisplayFragment newInstance() {
        SelectDisplayFragment fragment = new SelectDisplayFragment();
        return fragment;
    }

    public SelectDisplayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_display, container, false);
        init(view);
        return view;
    }


    /**
     * 초기화 함수. 화면 표시 여부 불러오기, 주말 표시 여부 불러오기
     * @param view
     */
    private void init(View view)
    {
        getActivity().setResult(CV.RESULT_NOTHING);

        initDisplay(view);
        initWeekend(view);
    }

    private void initDisplay(View view)
    {
        // 화면 표시 여부 불러오기
        display = MySharedPreferences.GetDisplay(getContext());
        rgDisplay = (RadioGroup)view.findViewById(R.id.selectDisplayFragment_rgDisplay);
        // Stored values DISPLAY_FIT to DISPLAY_24 map to the five radio buttons; any other value
        // leaves none checked.
        switch (display)
        {
            case CV.DISPLAY_FIT:
                rgDisplay.check(R.id.selectDisplayFragment_rbFit);
                break;
            case CV.DISPLAY_0716:
                rgDisplay.check(R.id.selectDisplayFragment_rbTime0716);
                break;
            case CV.DISPLAY_0817:
                rgDisplay.check(R.id.selectDisplayFragment_rbTime0817);
                break;
            case CV.DISPLAY_0918:
                rgDisplay.check(R.id.selectDisplayFragment_rbTime0918);
                break;
            case CV.DISPLAY_24:
                rgDisplay.check(R.id.selectDisplayFragment_rbTime24);
                break;
        }
        // The listener is attached after the initial check so loading the saved value does not
        // save it again or set RESULT_UPDATE.
        rgDisplay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeDisplay(checkedId);
            }
        });
    }

    /**
     * Saves the index of the chosen button, the reverse of the mapping in initDisplay.
     */
    private void changeDisplay(int checkedId)
    {
        switch (checkedId)
        {
            case R.id.selectDisplayFragment_rbFit:
                MySharedPreferences.SetDisplay(getContext(), CV.DISPLAY_FIT);
                getActivity().setResult(CV.RESULT_UPDATE);
                break;
            case R.id.selectDisplayFragment_rbTime0716:
                MySharedPreferences.SetDisplay(getContext(), CV.DISPLAY_0716);
                getActivity().setResult(CV.RESULT_UPDATE);
                break;
            case R.id.selectDisplayFragment_rbTime0817:
                MySharedPreferences.SetDisplay(getContext(), CV.DISPLAY_0817);
                getActivity().setResult(CV.RESULT_UPDATE);
                break;
            case R.id.selectDisplayFragment_rbTime0918:
                MySharedPreferences.SetDisplay(getContext(), CV.DISPLAY_0918);
                getActivity().setResult(CV.RESULT_UPDATE);
                break;
            case R.id.selectDisplayFragment_rbTime24:
                MySharedPreferences.SetDisplay(getContext(), CV.DISPLAY_24);
                getActivity().setResult(CV.RESULT_UPDATE);
                break;
        }
    }
    private void initWeekend(View view)
    {
        // 주말 표시 여부 불러오기
        this.sat = MySharedPreferences.GetSat(getContext());
        this.sun = MySharedPreferences.GetSun(getContext());

        cbSat = (CheckBox)view.findViewById(R.id.selectDisplayFragment_cbSat);
        cbSun = (CheckBox)view.findViewById(R.id.selectDisplayFragment_cbSun);

        // Set before the listeners are attached, so restoring does not trigger a save.
        cbSat.setChecked(this.sat);
        cbSun.setChecked(this.sun);

        cbSat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSat(isChecked);
                changeWeekend();
            }
        });
        cbSun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSun(isChecked);
                changeWeekend();
            }
        });
    }

    /**
     * SetSat(F) => SetSun(F)
     * @param sat
     */
    public void setSat(boolean sat) {
        this.sat = sat;

        if(!sat)
            setSun(false);
    }

    /**
     * SetSat(F) => SetSun(F)
     * SetSun(T) => SetSat(T)
     * @param sun
     */
    public void setSun(boolean sun) {
        // Together with setSat this keeps Sunday only with Saturday: the allowed states are
        // neither, Saturday only, or both.
        this.sun = sun;

        if(sun)
        {
            if(!this.sat)
                this.sat = true;
        }
    }

    /**
     * 체크 박스 변경에 따른 변경 처리, 저장 처리
     */
    private void changeWeekend()
    {
        // Pushes the corrected pair back to both boxes. A change here fires the other box's
        // listener once more, e.g. checking Sunday while Saturday is off checks Saturday, which
        // reruns changeWeekend with the same values and stops there.
        cbSat.setChecked(this.sat);
        cbSun.setChecked(this.sun);
        MySharedPreferences.SetWeekend(getContext(), this.sat, this.sun);
        getActivity().setResult(CV.RESULT_UPDATE);
    }
}
