/*
 * Holds app-wide constants: a build switch that picks the server base address, and fixed strings
 * for event-log actions, categories, labels and screens. It also defines integer codes for days,
 * fragments, activity results and requests, along with display-range options. Several arrays are
 * meant to be read by the same index as a matching constant or a parallel array, so their order
 * and length must stay aligned.
 */
package com.talmetec.ggoolgang.data;

import com.talmetec.ggoolgang.R;

public class CV {
    //build 시 체크 *************************************************
    public static boolean IsReal() {
        return true;
    }

    public static final String SERVER_ADDRESS_REAL = "https://server.example/ggoolgang/public/";  //실서버
    public static final String SERVER_ADDRESS_DEV = "https://dev-server.example/public/";    //개발용 서버
    public static final String SERVER_ADDRESS_DEV2 = "https://server.example/test/public/";    //테스트용 서버
    /**
     * With IsReal returning true this resolves to SERVER_ADDRESS_REAL; when it is false it
     * resolves to SERVER_ADDRESS_DEV2, not SERVER_ADDRESS_DEV.
     */
    public static final String SERVER_ADDRESS = IsReal() ? SERVER_ADDRESS_REAL : SERVER_ADDRESS_DEV2;

    /**
     * Time string used as a marker for "no time", with a negative hour so it stands apart from
     * real times.
     */
    public static final String NONE_TIME = "-1:00";
    //강의 초기 설정값
    public static final String INIT_COLOR = "#33cccc";

    //MainActivity 관련 초기 값

    //액션 바 타이틀
    public static final String[] MainActivity_ActionTitle =
            {
                    "각각 학기로 설정",
                    "",
                    "설정"
            };

    //이벤트 로그용 액션 정의 값
    public final static String ACTION_001 = "버튼클릭";
    public final static String ACTION_002 = "강의클릭";
    public final static String ACTION_003 = "친구클릭";

    //카테고리 정의 값
    public final static String CATEGORY_001 = "회원가입/로그인";
    public final static String CATEGORY_002 = "강의검색/추가";
    public final static String CATEGORY_003 = "설정";
    public final static String CATEGORY_004 = "퀵뷰";
    public final static String CATEGORY_005 = "시간표";
    public final static String CATEGORY_006 = "강의편집/수동추가";
    public final static String CATEGORY_007 = "강의상세";
    public final static String CATEGORY_008 = "전체친구목록";
    public final static String CATEGORY_009 = "강의일정등록";
    public final static String CATEGORY_010 = "내강의일정목록";
    public final static String CATEGORY_011 = "강의일정검색";

    //라벨 정의 값
    public final static String LABEL_001 = "페이스북로그인";
    public final static String LABEL_002 = "미가입로그인";
    public final static String LABEL_003 = "강의수동추가";
    public final static String LABEL_004 = "검색창초기화";
    public final static String LABEL_005 = "뒤로가기";
    public final static String LABEL_006 = "강의상세보기";
    public final static String LABEL_007 = "페이스북전환";
    public final static String LABEL_008 = "학교변경";
    public final static String LABEL_009 = "학기변경";
    public final static String LABEL_010 = "디스플레이변경";
    public final static String LABEL_011 = "알림변경";
    public final static String LABEL_012 = "의견보내기";
    public final static String LABEL_013 = "버전정보";
    public final static String LABEL_014 = "로그아웃";
    public final static String LABEL_015 = "탈퇴";
    public final static String LABEL_016 = "강의편집";
    public final static String LABEL_017 = "강의상세";
    public final static String LABEL_018 = "퀵뷰열기";
    public final static String LABEL_019 = "강의검색";
    public final static String LABEL_020 = "저장";
    public final static String LABEL_021 = "강의삭제";
    public final static String LABEL_022 = "강의시간추가";
    public final static String LABEL_023 = "강의시간삭제";
    public final static String LABEL_024 = "강의추가";
    public final static String LABEL_025 = "친구더보기";
    public final static String LABEL_026 = "친구";
    public final static String LABEL_027 = "페이스북친구초대";
    public final static String LABEL_028 = "카카오톡친구초대";
    public final static String LABEL_029 = "일정등록";
    public final static String LABEL_030 = "일정완료/미완료처리";
    public final static String LABEL_031 = "평가하기";

    //화면 정의 값
    public final static String SCREEN_001 = "로그인화면";
    public final static String SCREEN_002 = "강의검색화면";
    public final static String SCREEN_003 = "설정화면";
    public final static String SCREEN_004 = "시간표화면";
    public final static String SCREEN_005 = "강의편집화면";
    public final static String SCREEN_006 = "강의수동추가화면";
    public final static String SCREEN_007 = "강의상세화면";
    public final static String SCREEN_008 = "친구상세화면";
    public final static String SCREEN_009 = "전체친구화면";
    public final static String SCREEN_010 = "강의일정화면";
    public final static String SCREEN_011 = "강의일정검색화면";
    public final static String SCREEN_012 = "강의일정등록화면";
    public final static String SCREEN_013 = "강의일정친구화면";

    //요일 상수 값
    public static final int DAY_MON = 0;
    public static final int DAY_TUE = 1;
    public static final int DAY_WED = 2;
    public static final int DAY_THU = 3;
    public static final int DAY_FRI = 4;
    public static final int DAY_SAT = 5;
    public static final int DAY_SUN = 6;

    /**
     * Must equal the length of MainActivity_ActionTitle and of both tab image arrays.
     */
    public static final int TAB_CNT = 3;

    //애니메이션 시간
    public static final int ANIM_TIME = 200;
    public static final int ANIM_TIME_300 = 300;

    //MainActivity
    public static final int FRAGMENT_TIMETABLE = 0;
    public static final int FRAGMENT_SCHEDULE = 1;
    public static final int FRAGMENT_SETTING = 2;

    public static final String FRAGMENT_SUB_SETTING_TAG = "SUB_SETTING_FRAGMENT";

    /**
     * Sub-screen codes carry on from 3 so they never clash with the main tab indexes.
     */
    public static final int FRAGMENT_SELECT_VERSION = 3;
    public static final int FRAGMENT_SELECT_DISPLAY = 4;
    public static final int FRAGMENT_SELECT_SEMESTER = 5;
    public static final int FRAGMENT_SELECT_REMINDER = 6;

    //intent 입력값
    public static final String ACTIVITY_TYPE = "activityType";

    //Activity interface
    //RESULT CODE
    public static final int RESULT_NOTHING = 0; //결과코드(데이터 변경 없음)
    public static final int RESULT_UPDATE = 1;  // 결과코드(데이터 변경 있음)

    //REQUEST CODE
    public static final int REQUEST_TIMETABLE = 0;  //시간표 화면에서의 REQUEST CODE
    public static final int REQUEST_SEARCH_ACTIVITY = 1;
    public static final int REQUEST_DISPLAY = 3;
    public static final int REQUEST_SEMESTER = 4;
    public static final int REQUEST_REMINDER = 5;

    // 알림 설정 시간
    public static final int REMINDER_TIME[] = {0, 5, 10, 20, 30, 60, 120};

    //타임테이블 정보

    //시간표 표시 시간 범위
    public static final int DISPLAY_FIT = 0;
    public static final int DISPLAY_0716 = 1;

    public static final int DISPLAY_0817 = 2;

    public static final int DISPLAY_0918 = 3;

    public static final int DISPLAY_24 = 4;

    //피드 개수 제한
    public static final int FEED_LIMIT = 20;
    //피드 줄 수 제한
    public static final int FEED_LINE_LIMIT = 2;
    /**
     * Text appended where feed text is cut at FEED_LINE_LIMIT lines.
     */
    public static final String TRIM_TEXT = "...더보기";

    public static final int DISPLAY_STRING[] =
            {
                    R.string.display_fit,
                    R.string.display_0716,
                    R.string.display_0817,
                    R.string.display_0918,
                    R.string.display_24
            };

    //장기 리스트 타입
    public static final int TYPE_SECTION_ITEM_NOT_COMPLETE = 0;    //진행중 학기
    public static final int TYPE_SECTION_ITEM_COMPLETE = 1; //종료 학기
    public static final int TYPE_SECTION_ING = 2;   //세션, 진행중 학기
    public static final int TYPE_SECTION_END = 3;   //세션, 종료 학기

    //일정 상세보기 타입
    public static final int TYPE_ADD_SCHEDULE = 0;  //일정 추가보기
    public static final int TYPE_MODIFY_SCHEDULE = 1;   //일정 수정보기

    //타임테이블 정보 불러오기(일월화수목금토순)
    public static final String[] WEEK_DAY = {"일", "월", "화", "수", "목", "금", "토"};

    //Fragment Title
    public static final String[] TimeTableFragment_Day = {"월", "화", "수", "목", "금", "토", "일"};
    /**
     * Parallel to SlidingAdapter_TabIamge_pressed: the same index gives a tab's normal and pressed
     * images.
     */
    public static final int[] SlidingAdapter_TabIamge = {R.drawable.tab_time, R.drawable.tab_assignm, R.drawable.tab_setting};
    public static final int[] SlidingAdapter_TabIamge_pressed = {R.drawable.tab_time_pressed, R.drawable.tab_assignm_pressed, R.drawable.tab_setting_pressed};

    /**
     * Fifteen color resources, parallel by index to the fifteen TimeTableColorString entries, so
     * both arrays must grow together.
     */
    public static final int[] TimeTableColor = {
            R.color.Timetable_Color0, R.color.Timetable_Color1, R.color.Timetable_Color2, R.color.Timetable_Color3,
            R.color.Timetable_Color4, R.color.Timetable_Color5, R.color.Timetable_Color6, R.color.Timetable_Color7,
            R.color.Timetable_Color8, R.color.Timetable_Color9, R.color.Timetable_Color10, R.color.Timetable_Color11,
            R.color.Timetable_Color12, R.color.Timetable_Color13, R.color.Timetable_Color14
    };

    public static final int[] TimeTableColorString = {
            R.string.Timetable_Color0, R.string.Timetable_Color1, R.string.Timetable_Color2, R.string.Timetable_Color3,
            R.string.Timetable_Color4, R.string.Timetable_Color5, R.string.Timetable_Color6, R.string.Timetable_Color7,
            R.string.Timetable_Color8, R.string.Timetable_Color9, R.string.Timetable_Color10, R.string.Timetable_Color11,
            R.string.Timetable_Color12, R.string.Timetable_Color13, R.string.Timetable_Color14
    };
}
