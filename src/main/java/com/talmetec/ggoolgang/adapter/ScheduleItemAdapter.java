/*
 * Shows schedule items in one RecyclerView list split into a not-complete section and a complete
 * section, each under a header row. setScheduleItem splits its input by isComplete.
 * changeScheduleItem sorts the not-complete part and rebuilds the flat arScheduleItem list, which
 * getItemViewType, onCreateViewHolder and the bind methods all read by position. A checkbox tap
 * only asks OnScheduleItemListener for a change and the box reverts itself. A row moves only when
 * setCompleteCallback is called with the result; it updates the item, moves it between the two
 * lists, rebuilds and notifies.
 */
package com.talmetec.ggoolgang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.interfaces.OnScheduleItemListener;
import com.talmetec.ggoolgang.interfaces.ScheduleView;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.vo.ScheduleItem;
import com.talmetec.ggoolgang.vo.ScheduleSectionItem;
import com.talmetec.ggoolgang.vo.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Flat list: the TYPE_SECTION_ING header, then not-complete items sorted, then the
 * TYPE_SECTION_END header, then complete items. The item view types come from completion; the
 * section types come from the header items.
 */
public class ScheduleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives row taps and completion change requests.
     */
    private OnScheduleItemListener osil;

    /**
     * Not-complete items, sorted with comparator each time changeScheduleItem runs.
     */
    private ArrayList<ScheduleView> arScheduleItemNotComplete;

    /**
     * Complete items in insertion order. This list is never sorted.
     */
    private ArrayList<ScheduleView> arScheduleItemComplete;

    /**
     * The flat list actually displayed, holding both headers and both sections. changeScheduleItem
     * rebuilds it.
     */
    private ArrayList<ScheduleView> arScheduleItem;

    /**
     * Sorts by getDday descending, then by subject title ignoring case. For example, ddays 3, -1,
     * 0 come out as 3, 0, -1, and two dday-2 items titled b and A come out as A, b. The casts hold
     * because it is only applied to arScheduleItemNotComplete, which holds only ScheduleItems.
     */
    Comparator<ScheduleView> comparator = new Comparator<ScheduleView>() {
        @Override
        public int compare(ScheduleView current, ScheduleView next) {
            ScheduleItem currentSchedule = (ScheduleItem) current;
            ScheduleItem nextSchedule = (ScheduleItem) next;

            if(currentSchedule.getDday() < nextSchedule.getDday())
                return 1;
            else if(currentSchedule.getDday() > nextSchedule.getDday())
                return -1;

            return currentSchedule.getSubjectTitle().compareToIgnoreCase(nextSchedule.getSubjectTitle());
        }
    };

    /**
     * Set in onCreateViewHolder and used by setComplete to show a message.
     */
    private Context context;

    public ScheduleItemAdapter(OnScheduleItemListener osil){
        this.osil = osil;

        arScheduleItemNotComplete = new ArrayList<>();
        arScheduleItemComplete = new ArrayList<>();
        arScheduleItem = new ArrayList<>();

        // Builds the flat list at once, so an adapter with no data still has the two header rows
        // and getItemCount returns 2.
        changeScheduleItem();
    }

    /**
     * Replaces the contents of both section lists, and complete items keep the input order.
     * Observers are not notified here.
     */
    public void setScheduleItem(ArrayList<ScheduleItem> arScheduleItem){
        arScheduleItemNotComplete.clear();
        arScheduleItemComplete.clear();

        for(ScheduleItem scheduleItem : arScheduleItem){

            if(scheduleItem.isComplete())
                arScheduleItemComplete.add(scheduleItem);
            else
                arScheduleItemNotComplete.add(scheduleItem);
        }

        changeScheduleItem();
    }

    /**
     * Creates new header objects on every rebuild and does not notify observers.
     * setCompleteCallback calls notifyDataSetChanged after it.
     */
    public void changeScheduleItem(){
        Collections.sort(arScheduleItemNotComplete, comparator);

        arScheduleItem.clear();

        arScheduleItem.add(new ScheduleSectionItem(CV.TYPE_SECTION_ING));
        arScheduleItem.addAll(arScheduleItemNotComplete);

        arScheduleItem.add(new ScheduleSectionItem(CV.TYPE_SECTION_END));
        arScheduleItem.addAll(arScheduleItemComplete);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;

        // Header types get the section layout. Every other type, which getItemViewType limits to
        // the two item types, gets an item layout.
        switch (viewType){
            case CV.TYPE_SECTION_ING:
            case CV.TYPE_SECTION_END:
                viewHolder = createSection(parent, viewType);
                break;

            default:
                viewHolder = createScheduleItem(parent, viewType);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the same type that chose the holder in onCreateViewHolder, so each bind
        // method's cast matches the holder it receives.
        switch (getItemViewType(position)){
            case CV.TYPE_SECTION_ITEM_NOT_COMPLETE:
                bindScheduleItemNotComplete(holder, position);
                break;

            case CV.TYPE_SECTION_ITEM_COMPLETE:
                bindScheduleItemComplete(holder, position);
                break;

            case CV.TYPE_SECTION_ING:
            case CV.TYPE_SECTION_END:
                bindSection(holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a ScheduleItem is treated as a ScheduleSectionItem, and its type
        // (TYPE_SECTION_ING or TYPE_SECTION_END) is used as the view type.
        ScheduleView scheduleView = arScheduleItem.get(position);

        if(scheduleView instanceof ScheduleItem){
            if(((ScheduleItem) scheduleView).isComplete())
                return CV.TYPE_SECTION_ITEM_COMPLETE;
            else
                return CV.TYPE_SECTION_ITEM_NOT_COMPLETE;
        }
        else
            return ((ScheduleSectionItem)scheduleView).getType();
    }

    @Override
    public int getItemCount() {
        return arScheduleItem.size();
    }

    public static final class ListItemViewHolder extends RecyclerView.ViewHolder{

        CheckBox cbComplete;

        TextView tvSubjectTitle;

        TextView tvScheduleContents;

        TextView tvScheduleType;

        TextView tvScheduleDueDate;

        View vDivider;

        public ListItemViewHolder(View view, int viewType) {
            super(view);
            initItem(view);
        }

        private void initItem(View view){
            cbComplete = (CheckBox) view.findViewById(R.id.LayoutMyScheduleItem_cbComplete);
            tvSubjectTitle = (TextView) view.findViewById(R.id.LayoutMyScheduleItem_tvSubjectTitle);
            tvScheduleContents = (TextView) view.findViewById(R.id.LayoutMyScheduleItem_tvScheduleContents);
            tvScheduleType = (TextView) view.findViewById(R.id.LayoutMyScheduleItem_tvScheduleType);
            tvScheduleDueDate = (TextView) view.findViewById(R.id.LayoutMyScheduleItem_tvScheduleDueDate);
            vDivider = view.findViewById(R.id.LayoutMyScheduleItem_vDivider);
        }

        public void setIsComplete(boolean isComplete) {
            cbComplete.setChecked(isComplete);
        }

        public void setSubjectTitle(String subjectTitle) {
            tvSubjectTitle.setText(subjectTitle);
        }

        public void setScheduleContents(String contents) {
            tvScheduleContents.setText(contents);
        }

        public void setScheduleType(String type) {
            tvScheduleType.setText(type);
        }

        public void setScheduleDueDate(String dueDate) {
            tvScheduleDueDate.setText(dueDate);
        }

        public void setScheduleDueDateColor(int color){
            tvScheduleDueDate.setTextColor(color);
        }

        /**
         * Flags are only added, never cleared. Holders of TYPE_SECTION_ITEM_COMPLETE are bound only
         * to complete items, so they never show plain text.
         */
        public void setCancelLine(){
            tvSubjectTitle.setPaintFlags(tvSubjectTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvScheduleContents.setPaintFlags(tvScheduleContents.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvScheduleDueDate.setPaintFlags(tvScheduleDueDate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        /**
         * INVISIBLE keeps the divider's space, so rows are the same height whether or not it
         * shows.
         */
        public void setVisibleDivider(boolean visibleDivider) {
            if(visibleDivider)
                vDivider.setVisibility(View.VISIBLE);
            else
                vDivider.setVisibility(View.INVISIBLE);
        }

        public void setOnChangeScheduleItemCheckedListener(View.OnClickListener onClickListener){

            // Each user toggle is reverted at once, so the box shows the bound state until
            // setCompleteCallback rebinds the row. CompoundButton does not re-dispatch while a
            // change is being dispatched, so this does not loop. Binding never trips this
            // listener: each holder type only gets items of one completion state, and the first
            // bind runs before the listener is set, so setIsComplete never changes the box later.
            cbComplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    buttonView.setChecked(!isChecked);
                }
            });

            // The click fires after the reverted change and starts the request through
            // setComplete.
            cbComplete.setOnClickListener(onClickListener);

        }

        public void setOnScheduleItemClickListener(View.OnClickListener onScheuleItemClickListener){
            itemView.setOnClickListener(onScheuleItemClickListener);
        }
    }

    public static final class ListSectionItemViewHolder extends RecyclerView.ViewHolder{

        TextView tvSectionHeader;

        public ListSectionItemViewHolder(View view, int viewType) {
            super(view);

            initSection(view);
        }

        private void initSection(View view){
            tvSectionHeader = (TextView) view.findViewById(R.id.LayoutMyScheduleSection_tvHeader);
        }

        public void setSectionHeader(String sectionHeader) {
            tvSectionHeader.setText(sectionHeader);
        }
    }

    /**
     * viewType is passed on, but both headers share one layout; the text comes from bindSection.
     */
    private ListSectionItemViewHolder createSection(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_schedule_section, parent, false);

        return new ListSectionItemViewHolder(view, viewType);
    }

    /**
     * Each completion state inflates its own layout.
     */
    private ListItemViewHolder createScheduleItem(ViewGroup parent, int viewType){
        View view = null;

        switch (viewType){
            case CV.TYPE_SECTION_ITEM_NOT_COMPLETE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_schedule_item_not_complete, parent, false);
                break;

            case CV.TYPE_SECTION_ITEM_COMPLETE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_schedule_item_complete, parent, false);
                break;
        }

        return new ListItemViewHolder(view, viewType);
    }

    private void bindSection(RecyclerView.ViewHolder holder, int position){
        ListSectionItemViewHolder sectionHolder = (ListSectionItemViewHolder) holder;
        ScheduleSectionItem scheduleSectionItem = (ScheduleSectionItem) arScheduleItem.get(position);

        sectionHolder.setSectionHeader(scheduleSectionItem.getSectionHeader());
    }

    private void bindScheduleItemNotComplete(RecyclerView.ViewHolder holder, int position){
        ListItemViewHolder itemHolder = (ListItemViewHolder) holder;
        final ScheduleItem scheduleItem = (ScheduleItem) arScheduleItem.get(position);

        itemHolder.setIsComplete(scheduleItem.isComplete());
        itemHolder.setSubjectTitle(scheduleItem.getSubjectTitle());
        itemHolder.setScheduleContents(scheduleItem.getContents());
        itemHolder.setScheduleType(scheduleItem.getScheduleTypeStringWithBracket());
        itemHolder.setScheduleDueDate(scheduleItem.getDueDateYYYYMMDD());

        // A dday of 0 or more gets red due date text, and a negative one gets gray.
        if(scheduleItem.getDday() >= 0)
            itemHolder.setScheduleDueDateColor(Color.parseColor("#E50909"));
        else
            itemHolder.setScheduleDueDateColor(Color.parseColor("#929292"));

        // A divider is shown only when the next row is also not complete. The TYPE_SECTION_END
        // header always follows this section, so position + 1 is always in range.
        if(getItemViewType(position + 1) == CV.TYPE_SECTION_ITEM_NOT_COMPLETE)
            itemHolder.setVisibleDivider(true);
        else
            itemHolder.setVisibleDivider(false);

        itemHolder.setOnChangeScheduleItemCheckedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setComplete(scheduleItem, view);
            }
        });

        itemHolder.setOnScheduleItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                osil.onScheduleItemClick(scheduleItem);
            }
        });
    }

    private void bindScheduleItemComplete(RecyclerView.ViewHolder holder, int position){
        ListItemViewHolder itemHolder = (ListItemViewHolder) holder;
        final ScheduleItem scheduleItem = (ScheduleItem) arScheduleItem.get(position);

        itemHolder.setIsComplete(scheduleItem.isComplete());
        itemHolder.setSubjectTitle(scheduleItem.getSubjectTitle());
        itemHolder.setScheduleContents(scheduleItem.getContents());
        itemHolder.setScheduleType(scheduleItem.getScheduleTypeStringWithBracket());
        itemHolder.setScheduleDueDate(scheduleItem.getDueDateYYYYMMDD());
        itemHolder.setCancelLine();

        // Complete items fill the end of the list, so only the last row overall hides its divider.
        if(position < arScheduleItem.size() - 1)
            itemHolder.setVisibleDivider(true);
        else
            itemHolder.setVisibleDivider(false);

        itemHolder.setOnChangeScheduleItemCheckedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setComplete(scheduleItem, view);
            }
        });

        itemHolder.setOnScheduleItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                osil.onScheduleItemClick(scheduleItem);
            }
        });
    }

    /**
     * The requested state is the inverse of the current one, so a not-complete item asks for true.
     * When User.getInstance().isMySemesterActive() is false, only the info_002 message is shown
     * and nothing is requested. The list itself changes only later, through setCompleteCallback.
     */
    public void setComplete(ScheduleItem scheduleItem, View view){
        boolean isComplete = !scheduleItem.isComplete();

        if(!User.getInstance().isMySemesterActive()){
            MyMessage.printMessage(context, R.string.info_002);
            return;
        }
        else
            osil.onChangeScheduleItemChecked(scheduleItem, isComplete);
    }

    /**
     * Applies the outcome of a change request to the item with this id and refreshes the whole
     * list.
     */
    public void setCompleteCallback(int scheduleId, boolean isComplete){
        ScheduleItem targetScheduleItem = null;

        // Scans every row and keeps the last match. A scheduleId with no match leaves the target
        // null, so the setComplete call below throws NullPointerException.
        for(ScheduleView scheduleView : arScheduleItem){
            if(scheduleView instanceof  ScheduleItem){
                ScheduleItem scheduleItem = (ScheduleItem)scheduleView;

                if(scheduleItem.getScheduleId() == scheduleId)
                    targetScheduleItem = scheduleItem;
            }
        }

        targetScheduleItem.setComplete(isComplete);

        if(isComplete){
            // New completions go to the top of the complete section, since that section is never
            // sorted. An item already there is not added twice.
            if(arScheduleItemNotComplete.remove(targetScheduleItem))
                arScheduleItemComplete.add(0, targetScheduleItem);
        }
        else{
            // An item made not complete is appended, and changeScheduleItem then sorts it into
            // place by dday and title. If remove returns false the item was not in the complete
            // list, so nothing is added.
            if(arScheduleItemComplete.remove(targetScheduleItem))
                arScheduleItemNotComplete.add(targetScheduleItem);
        }

        changeScheduleItem();
        // The whole flat list was rebuilt, so every row is refreshed rather than a single moved
        // row.
        notifyDataSetChanged();
    }

}
