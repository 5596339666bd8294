/*
 * Draws a whole-week timetable into a home-screen app widget as a single collection item. The
 * service hands out a factory, and each getViewAt call builds the view again from scratch. It
 * first sets the day and hour range from the stored subject list. Then it fills three layers of
 * the body layout: the hour labels, an empty grid with one column per day, and the subject blocks,
 * each placed in its day column. The TableDayAndTime instance holds the day and time range that
 * all the builders read, so initDay and initTime must run before them.
 */
package com.talmetec.ggoolgang.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.TableDayAndTime;
import com.talmetec.ggoolgang.vo.MyTime;
import com.talmetec.ggoolgang.vo.Subject;

import java.util.ArrayList;

public class WeekSubjectRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each bind request gets a fresh factory, built on the application context rather than on
        // the service itself.
        return new WeekSubjectRemoteViewsFactory(getApplicationContext(), intent);
    }

    /**
     * Serves a collection of exactly one item, the full timetable, so the position passed to
     * getViewAt is ignored.
     */
    class WeekSubjectRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory
    {
        private Context mContext;
        /**
         * Widget id taken from the intent extra, or INVALID_APPWIDGET_ID when the extra is absent.
         */
        private int mAppWidgetId;

        /**
         * Day and hour range shared by every create method; initTimetable sets it again on each
         * build.
         */
        TableDayAndTime tableDayAndTime;

        public WeekSubjectRemoteViewsFactory(Context context, Intent intent) {
            mContext = context;
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            init();
        }

        //RemoteViewsService.RemoteViewsFactory 상속시 오버라이딩 해야 하는 함수 모음
        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the host use its default loading view.
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position)
        {
            // Builds a new timetable on every call, so it always reflects the current database
            // contents.
            return initTimetable();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            // False is consistent with getItemId, which simply returns the position.
            return false;
        }

        @Override
        public void onCreate() {
        }

        /**
         * Nothing needs refreshing here, because getViewAt reads the database again itself.
         */
        @Override
        public void onDataSetChanged() {
        }

        @Override
        public void onDestroy() {
        }


        private void init() {
            tableDayAndTime = new TableDayAndTime();
        }

        //timetable 만들기 함수
        public RemoteViews initTimetable() {
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.layout_timetable_body_appwidget);

            //요일, 시간 범위 초기화
            tableDayAndTime.initDay(mContext);
            // The time range depends on the stored subjects, so it is computed before any rows are
            // laid out.
            tableDayAndTime.initTime(mContext, DBManager.getMySubject(mContext));

            //시간표 채우는 함수
            createTime(rv);
            // Order matters: the hour and grid layers use the range set just above, and createBody
            // indexes the day columns it creates itself.
            createBodyBase(rv);
            createBody(rv);

            return rv;
        }

        //시간 컬럼 생성
        private void createTime(RemoteViews rv)
        {
            // Clearing first keeps labels from a previous build from piling up.
            rv.removeAllViews(R.id.timetable_llTimetableTime);
            RemoteViews view;

            // 컬럼별로 시간 설정
            for (int nTime = tableDayAndTime.getStartTime(); nTime <= tableDayAndTime.getEndTime(); nTime++) {
                // The range is inclusive, so hours 9 to 11 give three labels, each followed by a
                // horizontal line, for six children in total.
                view = new RemoteViews(mContext.getPackageName(), R.layout.layout_timetable_time_appwidget);
                view.setTextViewText(R.id.LayoutTimeTableTime_tvTime, MyTime.getTimeStr(nTime));
                rv.addView(R.id.timetable_llTimetableTime, view);

                rv.addView(R.id.timetable_llTimetableTime, new RemoteViews(mContext.getPackageName(), R.layout.layout_line_h_appwidget));
            }
        }

        // 배경 시간표 계산하기
        private void createBodyBase(RemoteViews rv)
        {
            // TimeTable_Body 내부 초기화
            rv.removeAllViews(R.id.timetable_llTimetableBodyBase);
            RemoteViews parentView, childView;

            // 요일별로 컬럼 생성
            for (int col = 0; col < tableDayAndTime.getDayCount(); col++)
            {
                // 레이아웃 설정
                parentView = new RemoteViews(mContext.getPackageName(), R.layout.layout_timetable_body_base_col_appwidget);
                // Cells are added after the column has been attached to rv, through the parentView
                // reference.
                rv.addView(R.id.timetable_llTimetableBodyBase, parentView);

                // 컬럼별로 시간 설정
                for (int nTime = tableDayAndTime.getStartTime(); nTime <= tableDayAndTime.getEndTime(); nTime++) {
                    childView = new RemoteViews(mContext.getPackageName(), R.layout.layout_timetable_tableview_appwidget);
                    parentView.addView(R.id.timetable_llTimetableBodyBaseCol, childView);

                    parentView.addView(R.id.timetable_llTimetableBodyBaseCol, new RemoteViews(mContext.getPackageName(), R.layout.layout_line_h_appwidget));
                }

                // 세로선 넣기
                if(col < tableDayAndTime.getDayCount() - 1)
                {
                    // A separator goes only between columns, so a five-day week gets four vertical
                    // lines.
                    rv.addView(R.id.timetable_llTimetableBodyBase, new RemoteViews(mContext.getPackageName(), R.layout.layout_line_v_appwidget));
                }
            }
        }

        //시간표에 강의 데이터 채우기
        private void createBody(RemoteViews rv)
        {
            // Keeps each day column in day order, so subjects can be placed by index after the
            // loop.
            ArrayList<RemoteViews> arLn = new ArrayList<>();
            Subject subject;
            ArrayList<Subject> arMySubject = DBManager.getMySubject(mContext);

            // 레이아웃 초기화
            rv.removeAllViews(R.id.timetable_llTimetableBody);

            // 요일별로 컬럼 생성
            for (int col = 0; col < tableDayAndTime.getDayCount(); col++)
            {
                // 레이아웃 설정
                RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.layout_timetable_body_col_appwidget);
                rv.addView(R.id.timetable_llTimetableBody, view);
                arLn.add(view);

                // 세로줄
                if(col < tableDayAndTime.getDayCount() - 1)
                {
                    // Uses the same separator placement as createBodyBase, so this layer has the
                    // same sequence of children as the grid.
                    rv.addView(R.id.timetable_llTimetableBody, new RemoteViews(mContext.getPackageName(), R.layout.layout_line_v_invisible_appwidget));
                }
            }

            // 회원 강의 리스트 하나씩 불러오기
            for (int nItem = 0; nItem < arMySubject.size(); nItem++)
            {
                subject = arMySubject.get(nItem);

                // 시간 요일별로 불러오기
                for (int nItem02 = 0; nItem02 < subject.getSubjectTime().size(); nItem02++)
                {
                    // 요일 유효성 검증
                    if (tableDayAndTime.checkWeekValidation(subject.getWeek(nItem02)) == false) {
                        // Slots whose day is rejected are skipped, so they never reach the arLn
                        // index below.
                        continue;
                    }

                    // 강의 타이틀 생성 및 추가
                    RemoteViews viewSubject = getSubjectView(subject, nItem02);
                    // The column index is the day value minus getStartDay; for example, start day
                    // 1 and day 3 give index 2, the third column.
                    arLn.get(subject.getWeek(nItem02) - tableDayAndTime.getStartDay()).addView(R.id.timetable_llTimetableBodyCol, viewSubject);
                }
            }
        }

        //강의 위젯 만들기
        private RemoteViews getSubjectView(Subject subject, int subjectTimeIdx) {
            //강의 위젯 만들기
            RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.layout_timetable_subjectview_appwidget);

            // Color.parseColor throws IllegalArgumentException on a malformed color string, and
            // that stops the whole build.
            int nColor = Color.parseColor(subject.getCellColor());

            view.setTextViewText(R.id.tvSubjectTitle, subject.getTitle());
            view.setTextViewText(R.id.tvSubjectRoom, subject.getSubjectTime().get(subjectTimeIdx).getRoom());
            view.setTextColor(R.id.tvSubjectTitle, nColor);
            view.setTextColor(R.id.tvSubjectRoom, nColor);
            view.setInt(R.id.vSubjectLine, "setBackgroundColor", nColor);
            view.setInt(R.id.vSubjectBg, "setBackgroundColor", nColor);

            view.setInt(R.id.tvSubjectTitle, "setHeight", 0);

            // 위치 이동
            int nStartTime = tableDayAndTime.getStartTime();
            // The dimension is read in pixels because setViewPadding below takes pixel values.
            int nTableHeight = mContext.getResources().getDimensionPixelSize(R.dimen.WeekSubjectAppwidget_table_height);

            int nSubjectY = subject.getSubjectTime().get(subjectTimeIdx).getTimetableItemY(nStartTime, nTableHeight);
            int nSubjectH = subject.getSubjectTime().get(subjectTimeIdx).getTimetableItemH(nTableHeight);
            // Placement uses padding: the frame's top padding pushes the block down by the offset
            // computed from the start hour, and the background's bottom padding uses the
            // getTimetableItemH result.
            view.setViewPadding(R.id.flSubjectView, 0, nSubjectY, 0, 0);
            view.setViewPadding(R.id.vSubjectBg, 0, 0, 0, nSubjectH);

            return view;
        }

        //RemoteViewsService.RemoteViewsFactory 상속시 오버라이딩 해야 하는 함수 모음
        @Override
        public int getCount() {
            // Only one row is reported; it holds the entire timetable.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
