/*
 * Shows the user's schedules in a vertical RecyclerView and connects them to a subject filter,
 * title text and dropdown icon that are looked up in the hosting activity's layout, not in this
 * fragment's own view. init wires everything once from onCreateView. onResume reloads the subject
 * list, reloads schedules when a shared-preferences flag reports a modification, and recomputes
 * the two guide overlays. Subject picks come back through changedSubject, and the adapter reports
 * checkbox and row clicks through the OnScheduleItemListener methods. onCreateOptionsMenu and
 * displayGuide1 both call enableSearch, so whichever of them runs last decides which menu item is
 * shown.
 */
package com.talmetec.ggoolgang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.activity.AddScheduleActivity;
import com.talmetec.ggoolgang.adapter.ScheduleItemAdapter;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.interfaces.OnScheduleItemListener;
import com.talmetec.ggoolgang.interfaces.OnSubjectFilter;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.vo.ScheduleItem;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.widget.SubjectFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * The same instance is handed to ScheduleItemAdapter as its item listener and to SubjectFilter as
 * its filter callback, and it is registered as the title frame's click listener.
 */
public class SchedulesFragment extends Fragment implements OnScheduleItemListener, View.OnClickListener, OnSubjectFilter {


    /** 화면 */
    private SubjectFilter subjectFilter;

    /** 과목 필터 처리 */
    private View llSubjectListTitleFrame;
    private TextView tvSubjectListTitle;
    private ImageView ivDropdown;
    /**
     * Both animations turn the dropdown icon about its own centre and end at 0 degrees, one
     * starting from 180 and the other from -180, each lasting CV.ANIM_TIME_300; changedVisibility
     * picks one of them.
     */
    Animation rotateAnimationVisible, rotateAnimationGone;

    /** 일정 리스트 */
    private ScheduleItemAdapter scheduleItemAdapter;

    /** 화면 */
    private View vGuide1;
    private View vGuide2;

    /** 메뉴 */
    MenuItem menuSearch; // 돋보기 메뉴
    /**
     * The two items are always toggled as opposites by enableSearch, and they stay null until
     * onCreateOptionsMenu has run.
     */
    MenuItem menuSearch30; // 30일 메뉴


    public static SchedulesFragment newInstance() {
        SchedulesFragment fragment = new SchedulesFragment();
        return fragment;
    }

    public SchedulesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedules, container, false);
        init(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_schedules, menu);

        // The items are taken by position, so they depend on the item order in menu_schedules
        // rather than on ids.
        this.menuSearch = menu.getItem(0);
        this.menuSearch30 = menu.getItem(1);

        // 내가 수강하는 과목이 2과목 이상일때만 일정 추가 가능
        if(this.subjectFilter != null)
        {
            // With fewer than two subjects, for example a count of 1, menuSearch is hidden and
            // menuSearch30 is shown. While subjectFilter is still null, both items keep the
            // visibility set in the menu XML.
            if (this.subjectFilter.getCount() < 2)
                enableSearch(false);
            else
                enableSearch(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 메뉴 바꾸기
        getActivity().invalidateOptionsMenu();

        // 과목 리스트 불러오기
        if(subjectFilter != null) {
            // The subject list is read again on every resume, so subjects changed on other screens
            // appear without recreating the fragment.
            subjectFilter.setSubjectList(DBManager.getMySubjectTitle(getContext(), true));
            this.setSubjectListTitle(subjectFilter.getSelectedSubjectTitle());
        }

        // 일정이 수정된 경우
        if(MySharedPreferences.GetModifySchedule(getActivity()))
        {
            // The flag is cleared before the reload, so one modification triggers one reload.
            // updateSchedule loads only the currently selected subject.
            MySharedPreferences.SetCompleteModifySchedule(getActivity());
            updateSchedule();
        }

        // 과목 2개이상, 일정 1개이상 일때 가이드
        displayGuide1(subjectFilter.getCount() < 2);
        // displayGuide2 reads vGuide1's visibility, so it has to run after displayGuide1.
        displayGuide2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Action 바에 있는 아이템 선택시 호출
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
            {
                // 일정 추가
                Intent i = new Intent(getActivity(), AddScheduleActivity.class);
                // TYPE_ADD_SCHEDULE opens AddScheduleActivity to add a schedule for the selected
                // subject; onScheduleItemClick sends TYPE_MODIFY_SCHEDULE with the clicked item.
                i.putExtra(CV.ACTIVITY_TYPE, CV.TYPE_ADD_SCHEDULE);
                // The selected subject's id is sent as the "subjectId" extra next to the add type.
                i.putExtra("subjectId", subjectFilter.getSelectedSubjectId());
                startActivity(i);
                return true; // 핸들을 여기서 종료하고
            }
        }

        return super.onOptionsItemSelected(item); // 다른 핸들이 일어나도록
    }

    private void init(View view)
    {
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);

        /** 과목 리스트 */
        this.subjectFilter = (SubjectFilter)getActivity().findViewById(R.id.MainActivity_subjectFilter);
        // The filter starts with all of the user's subjects. Registering this fragment routes
        // later subject picks to changedSubject.
        subjectFilter.setSubjectList(DBManager.getMySubjectTitle(getContext(), true), -1);
        subjectFilter.setOnSubjectFilter(this);

        this.llSubjectListTitleFrame = getActivity().findViewById(R.id.MainActivity_llSubjectListTitleFrame);
        // A click on the title frame reaches onClick, which opens or closes the filter.
        this.llSubjectListTitleFrame.setOnClickListener(this);
        this.tvSubjectListTitle = (TextView) getActivity().findViewById(R.id.MainActivity_tvSubjectListTitle);
        this.setSubjectListTitle(subjectFilter.getSelectedSubjectTitle());

        this.ivDropdown = (ImageView) getActivity().findViewById(R.id.MainActivity_ivDropdown);

        /** 일정 리스트 */
        RecyclerView rvScheduleList = (RecyclerView) view.findViewById(R.id.scehdulesFragment_rvScheduleList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvScheduleList.setLayoutManager(layoutManager);
        this.scheduleItemAdapter = new ScheduleItemAdapter(this);
        rvScheduleList.setAdapter(this.scheduleItemAdapter);
        // The first load calls getMySchedule with no subject id, while later reloads pass the
        // selected subject's id.
        this.scheduleItemAdapter.setScheduleItem(DBManager.getMySchedule(getContext()));
        this.scheduleItemAdapter.notifyDataSetChanged();

        /** 가이드 */
        this.vGuide1 = view.findViewById(R.id.schedulesFragment_guide1);
        this.vGuide2 = view.findViewById(R.id.schedulesFragment_guide2);

        /** 애니메이션 */
        this.rotateAnimationVisible = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateAnimationVisible.setDuration(CV.ANIM_TIME_300);

        this.rotateAnimationGone = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateAnimationGone.setDuration(CV.ANIM_TIME_300);

    }

    private void setSubjectListTitle(String title)
    {
        this.tvSubjectListTitle.setText(title);
    }

    private void updateSchedule()
    {
        // The list is replaced with the selected subject's schedules from the database and then
        // redrawn in full.
        this.scheduleItemAdapter.setScheduleItem(DBManager.getMySchedule(getContext(), subjectFilter.getSelectedSubjectId()));
        this.scheduleItemAdapter.notifyDataSetChanged();
    }

    /**
     * 일정 추가 메뉴 활성화/비활성화
     * @param enable
     */
    private void enableSearch(boolean enable) {
        // The null checks cover calls that come before any menu has been created, for example from
        // onResume.
        if(menuSearch != null) {
            menuSearch.setVisible(enable);
        }
        if(menuSearch30 != null) {
            menuSearch30.setVisible(!enable);
        }
    }

    /**
     * 가이드1 보여지게 설정(암막) => 그러므로 일정 추가 비활성화
     * @param visible
     */
    private void displayGuide1(boolean visible)
    {
        // The covering guide and the add menu move together: when the guide is shown, adding is
        // switched off, and the reverse.
        if(visible)
        {
            vGuide1.setVisibility(View.VISIBLE);
            enableSearch(false);
        }
        else
        {
            vGuide1.setVisibility(View.GONE);
            enableSearch(true);
        }
    }

    /**
     * 일정 없을때 가이드 보여주기
     */
    private void displayGuide2()
    {
        // The empty-list guide appears only when guide 1 is hidden and isMyScheduleEmpty reports
        // no schedules. That check receives no subject id.
        if(vGuide1.getVisibility() == View.VISIBLE)
            vGuide2.setVisibility(View.GONE);
        else
        {
            if(DBManager.isMyScheduleEmpty(getContext()))
                vGuide2.setVisibility(View.VISIBLE);
            else
                vGuide2.setVisibility(View.GONE);
        }
    }


    public void setScheduleComplete(JSONObject result, ArrayList<NameValuePair> nameValuePairs) {

    }

    /**
     * ScheduleItem 동작 완료 처리(체크 박스 클릭 이벤트)
     * @param scheduleItem
     * @param isChecked
     */
    @Override
    public void onChangeScheduleItemChecked(ScheduleItem scheduleItem, boolean isChecked) {

        // 디바이스에 저장
        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
        // The database stores 1 or 0 together with the current local time as yyyy-MM-dd HH:mm:ss.
        // The adapter then updates the view through setCompleteCallback instead of reloading the
        // whole list.
        DBManager.updateMyScheduleComplete(getContext(), scheduleItem.getScheduleId(), (isChecked ? 1 : 0), format.format(Calendar.getInstance().getTime()));

        // View 반영
        this.scheduleItemAdapter.setCompleteCallback(scheduleItem.getScheduleId(), isChecked);
    }

    /**
     * ScheduleItem 클릭시 이벤트 처리
     * @param scheduleItem
     */
    @Override
    public void onScheduleItemClick(ScheduleItem scheduleItem) {
        Intent i = new Intent(getActivity(), AddScheduleActivity.class);
        i.putExtra(CV.ACTIVITY_TYPE, CV.TYPE_MODIFY_SCHEDULE);
        // The clicked item is sent as the "scheduleItem" extra with the modify type.
        i.putExtra("scheduleItem", scheduleItem);
        startActivity(i);
    }

    /**
     * 클릭 이벤트
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The title frame is the only view registered with this listener.
            case R.id.MainActivity_llSubjectListTitleFrame:
                subjectFilter.toggleVisible();
                break;
        }
    }

    /**
     * 서브젝트 필터 동작
     * @param subject
     */
    @Override
    public void changedSubject(Subject subject) {

        // Switching subject reloads that subject's schedules and updates the title bar text to
        // match.
        scheduleItemAdapter.setScheduleItem(DBManager.getMySchedule(getContext(), subject.getSubjectId()));
        scheduleItemAdapter.notifyDataSetChanged();
        setSubjectListTitle(subject.getTitle());
    }

    /**
     * 서브젝트 필터 상태 변경에 대한 ActionBar 아이콘 변경
     * @param visibility
     */
    @Override
    public void changedVisibility(int visibility) {
        // When the filter opens, the icon switches to its 180-degree image and turns from 180 to
        // 0. When the filter closes, it switches back to the plain image and turns from -180 to 0.
        if(visibility == View.VISIBLE)
        {
            ivDropdown.setImageResource(R.drawable.schedule_btn_dropdown_wh_180);
            ivDropdown.startAnimation(rotateAnimationVisible);
        }
        else
        {
            ivDropdown.setImageResource(R.drawable.schedule_btn_dropdown_wh);
            ivDropdown.startAnimation(rotateAnimationGone);
        }
    }

    /**
     * This exposes the activity-level filter widget that init looked up, so other code can reach
     * it.
     */
    public SubjectFilter getSubjectFilter() {
        return subjectFilter;
    }
}
