/*
 * Supplies the rows of the today's-subject widget list. The service gives each bound list a
 * factory that loads today's subjects from DBManager on onCreate and again on onDataSetChanged,
 * which the widget provider triggers by notifying a data change. A day with no subjects is
 * replaced by a single null entry, so the list always has at least one row, drawn as a no-classes
 * message. Each subject row shows the first time slot's start, end and room, tinted with the
 * subject's cell color.
 */
package com.talmetec.ggoolgang.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.vo.Subject;

import java.util.ArrayList;

public class TodaySubjectRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context is passed, so the factory does not keep a reference to the
        // service.
        return new TodaySubjectRemoteViewsFactory(getApplicationContext(), intent);
    }

    class TodaySubjectRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

        private ArrayList<Subject> arrTodaySubject;
        private Context mContext;
        private int mAppWidgetId;

        public TodaySubjectRemoteViewsFactory(Context context, Intent intent) {
            this.mContext = context;
            this.mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public void onCreate() {
            arrTodaySubject = getTodaySubject(mContext);
        }

        @Override
        public void onDataSetChanged() {
            // The old list is emptied before its reference is replaced by a freshly loaded one.
            arrTodaySubject.clear();
            arrTodaySubject = getTodaySubject(mContext);
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            // Never 0 after a load, because of the null placeholder.
            return arrTodaySubject.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            return getTodaySubjectItem(position);
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which shift whenever the day's list changes.
            return false;
        }

        private ArrayList<Subject> getTodaySubject(Context context) {
            ArrayList<Subject> arSubject = DBManager.getTodaySubject(context);
            if(arSubject.isEmpty()) {
                // A null entry stands for a day without classes: an empty query result becomes a
                // one-row list.
                arSubject.add(null);
            }
            return arSubject;
        }

        private RemoteViews getTodaySubjectItem(int position) {
            Subject subject = arrTodaySubject.get(position);

            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.layout_today_subject_item_appwidget);

            if(subject != null) {
                // Only slot 0 is shown, so each subject needs at least one SubjectTime.
                rv.setTextViewText(R.id.tvSubjectStartTime, subject.getSubjectTime(0).getMtStart().getHMStr());
                rv.setTextViewText(R.id.tvSubjectEndTime, subject.getSubjectTime(0).getMtEnd().getHMStr());
                rv.setTextViewText(R.id.tvSubjectTitle, subject.getTitle());
                rv.setTextViewText(R.id.tvSubjectRoom, subject.getSubjectTime(0).getRoom());

                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // the cell color must be a valid color string such as "#RRGGBB".
                rv.setInt(R.id.vSubjectLine1, "setBackgroundColor", Color.parseColor(subject.getCellColor()));
                rv.setInt(R.id.vSubjectLine2, "setBackgroundColor", Color.parseColor(subject.getCellColor()));

                rv.setTextColor(R.id.tvSubjectStartTime, Color.parseColor(subject.getCellColor()));
                rv.setTextColor(R.id.tvSubjectEndTime, Color.parseColor(subject.getCellColor()));
                rv.setTextColor(R.id.tvSubjectTitle, Color.parseColor(subject.getCellColor()));
                rv.setTextColor(R.id.tvSubjectRoom, Color.parseColor(subject.getCellColor()));

                rv.setViewVisibility(R.id.vSubjectBottomLine, View.VISIBLE);
            } else {
                rv.setTextViewText(R.id.tvSubjectStartTime, "");
                rv.setTextViewText(R.id.tvSubjectEndTime, "");
                rv.setTextViewText(R.id.tvSubjectTitle, "수업이 없습니다");
                // A color of zero is fully transparent, hiding both side lines on the placeholder
                // row.
                rv.setInt(R.id.vSubjectLine1, "setBackgroundColor", 0x0000000);
                rv.setInt(R.id.vSubjectLine2, "setBackgroundColor", 0x0000000);

                // Opaque white, set only on the title because the other texts are blank.
                rv.setTextColor(R.id.tvSubjectTitle, 0xFFFFFFFF);

                rv.setTextViewText(R.id.tvSubjectRoom, "");

                // INVISIBLE keeps the line's space, so the placeholder row lays out like a subject
                // row.
                rv.setViewVisibility(R.id.vSubjectBottomLine, View.INVISIBLE);
            }

            Intent intent = new Intent();
            // An empty fill-in intent; merged with the provider's template, it opens
            // LoadingActivity when a row is tapped.
            rv.setOnClickFillInIntent(R.id.vSubjectItem, intent);

            return rv;
        }
    }
}
