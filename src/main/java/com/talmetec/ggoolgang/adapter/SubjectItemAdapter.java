/*
 * Feeds a RecyclerView with rows built from an in-memory list of Subject objects, each row drawn
 * by the nested ListItemViewHolder. At construction the adapter works out once how many pixels the
 * registered marker takes (its size plus its right margin). Each new holder gets that figure and
 * the parent's width so it can cap the title width. Binding copies a subject's text into the
 * holder, switches the registered look, and sends a tap anywhere on the row to the listener with
 * that subject. clear, add and setSubjectList change the data without notifying the RecyclerView,
 * so callers must signal the change themselves.
 */
package com.talmetec.ggoolgang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.interfaces.OnSubjectItemClickListener;
import com.talmetec.ggoolgang.vo.Subject;

import java.util.ArrayList;

public class SubjectItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Pixel room reserved for the registered marker: its size dimension plus its right margin,
     * subtracted from the title cap when the marker shows.
     */
    private int myWH;
    private ArrayList<Subject> arSubject;
    private OnSubjectItemClickListener osicl;

    public SubjectItemAdapter(Context context, OnSubjectItemClickListener osicl) {
        arSubject = new ArrayList<>();

        this.myWH = context.getResources().getDimensionPixelSize(R.dimen.SearchActivity_SubjectList_my_wh)
                     + context.getResources().getDimensionPixelSize(R.dimen.SearchActivity_SubjectList_my_marginRight);

        this.osicl = osicl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_subject, parent, false);
        // The parent width is read when the holder is created, so each holder keeps the caps
        // computed from the list's width at that moment.
        return new ListItemViewHolder(view, parent.getWidth(), myWH);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItemViewHolder itemHolder = (ListItemViewHolder) holder;
        // Declared final so the anonymous click listener can capture this row's subject.
        final Subject subject = arSubject.get(position);
        itemHolder.setTitle(subject.getTitle());
        itemHolder.setProfessorName(subject.getProfessorName());
        itemHolder.setTime(subject.getTimeStr());
        itemHolder.setUsedCnt(subject.getUsedCntStr());
        // Runs on every bind, so a recycled holder always has its alpha, marker, background and
        // title cap reset to this subject's state.
        itemHolder.setAlreadyRegist(subject.isAlreadyRegist());
        itemHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                osicl.onSubjectItemClick(subject);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arSubject.size();
    }

    public void clear() {
        arSubject.clear();
    }

    /**
     * Keeps the caller's list object itself, so later clear or add calls change that same list.
     */
    public void setSubjectList(ArrayList<Subject> arSubject) {
        this.arSubject = arSubject;
    }

    public void add(Subject subject) {
        arSubject.add(subject);
    }

    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvProfessorName;
        private TextView tvTime;
        private TextView tvUsedCnt;
        private View ivMy;
        private View llBg;
        private int maxWidth;
        private int maxWidthMy;

        /**
         * This constructor leaves every view field null; the setters below need the three-argument
         * constructor.
         */
        public ListItemViewHolder(View itemView) {
            super(itemView);
        }

        public ListItemViewHolder(View itemView, int parentWidth, int myWH) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.LayoutScheduleFeedItem_tvTitle);
            tvProfessorName = (TextView) itemView.findViewById(R.id.tvProfessorName);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvUsedCnt = (TextView) itemView.findViewById(R.id.tvUsedCnt);
            ivMy = itemView.findViewById(R.id.ivMy);
            llBg = itemView.findViewById(R.id.llBg);

            // For example, a 1000 px parent gives 800 px here, and with a 60 px marker slot
            // maxWidthMy becomes 740 px.
            this.maxWidth = (int) (parentWidth * 0.80f); // MY가 없을 때
            this.maxWidthMy = this.maxWidth - myWH; // MY가 있을 때
        }

        public void setTitle(String title) {
            tvTitle.setText(title);
        }

        public void setProfessorName(String professorName) {
            tvProfessorName.setText(professorName);
        }

        public void setTime(String time) {
            tvTime.setText(time);
        }

        public void setUsedCnt(String cnt) {
            tvUsedCnt.setText(cnt);
        }

        /**
         * Both branches set the same five properties, which matters because holders move between
         * registered and unregistered subjects.
         */
        public void setAlreadyRegist(boolean alreadyRegist) {
            if(alreadyRegist) {
                tvTitle.setAlpha(0.5f);
                tvProfessorName.setAlpha(0.5f);
                ivMy.setVisibility(View.VISIBLE);
                llBg.setBackgroundResource(R.drawable.subject_my_bg);
                tvTitle.setMaxWidth(maxWidthMy);
            } else {
                tvTitle.setAlpha(1.0f);
                tvProfessorName.setAlpha(1.0f);
                ivMy.setVisibility(View.GONE);
                llBg.setBackgroundColor(Color.TRANSPARENT);
                tvTitle.setMaxWidth(maxWidth);
            }
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            itemView.setOnClickListener(onClickListener);
        }
    }
}
