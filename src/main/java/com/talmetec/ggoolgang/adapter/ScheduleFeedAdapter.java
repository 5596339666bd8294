/*
 * Binds AllScheduleItem records to feed rows in a RecyclerView, each showing a type, title,
 * contents, due and creation dates, a ScheduleUserList and a copy button. Contents longer than
 * three lines are first shown in full and measured by a one-shot global layout listener. They are
 * then replaced by the first three lines plus CV.TRIM_TEXT, whose last six characters are drawn
 * with readMoreSpan, and a tap brings back the full text. The measured outcome is saved on the
 * item through ExpandedFeed, so a rebind of a recycled row reuses it instead of measuring again.
 * Copy taps and the user list report to OnAllScheduleItemListener, and the list methods at the end
 * change the data without notifying observers.
 */
package com.talmetec.ggoolgang.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.anim.ExpandAnimation;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.interfaces.ExpandedFeed;
import com.talmetec.ggoolgang.interfaces.OnAllScheduleItemListener;
import com.talmetec.ggoolgang.vo.AllScheduleItem;
import com.talmetec.ggoolgang.widget.ScheduleUserList;

import java.util.ArrayList;

public class ScheduleFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list read by position in onBindViewHolder. setScheduleItemList swaps in the caller's
     * list, while the other list methods change it in place.
     */
    private ArrayList<AllScheduleItem> arAllSchedule = new ArrayList<>();

    /**
     * Receives copy taps and is handed to each row's ScheduleUserList.
     */
    private OnAllScheduleItemListener oasil;

    /**
     * Assigned from the parent in every onCreateViewHolder and read by readMoreSpan each time it
     * draws.
     */
    private Context context;

    /**
     * Rebuilt on every onCreateViewHolder. The color and size come from the adapter's
     * context field when the text is drawn, not when the span is built.
     */
    private CharacterStyle readMoreSpan;

    public ScheduleFeedAdapter(Context context, OnAllScheduleItemListener oasil){
        this.oasil = oasil;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_schedule_feed_item, parent, false);

        readMoreSpan = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(context.getResources().getColor(R.color.sub2));
                textPaint.setTextSize(context.getResources().getDimension(R.dimen.text20pt));
            }
        };

        return new ListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is not overridden, so there is one view type and every holder is a
        // ListItemViewHolder.
        final ListItemViewHolder feedHolder = (ListItemViewHolder) holder;
        final AllScheduleItem allSchedule = arAllSchedule.get(position);

        feedHolder.setType(allSchedule.getScheduleTypeString());
        feedHolder.setTitle(allSchedule.getFeedTitle());
        // The ExpandedFeed callbacks write the measured result back onto this item. A later bind
        // of the same item, in any holder, then takes the full-text or cached branch of
        // setContents instead of measuring again.
        feedHolder.setContents(allSchedule.getContents(), allSchedule.isRequireExpand(), allSchedule.isExpanded(), allSchedule.getTrimContents(), new ExpandedFeed() {
            @Override
            public void setExpanded() {
                allSchedule.setExpanded(true);
            }

            @Override
            public void setRequireExpanded(boolean requireExpand) {
                allSchedule.setRequireExpand(requireExpand);
            }

            @Override
            public void setTrimContents(SpannableStringBuilder contents) {
                allSchedule.setTrimContents(contents);
            }
        });
        feedHolder.setDueDate(allSchedule.getFeedDueDateString());
        feedHolder.setCreateDate(allSchedule.getCreateDateString());
        feedHolder.setUsersData(allSchedule, oasil);
        // Replaced on every bind, so a copy tap always reports the item the row shows now.
        feedHolder.setCopyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oasil.onScheduleCopyClick(allSchedule);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arAllSchedule.size();
    }

    public final class ListItemViewHolder extends RecyclerView.ViewHolder{

        private TextView tvType;

        private TextView tvTitle;

        private TextView tvContents;

        private TextView tvDueDate;

        private TextView tvCreateDate;

        private View vCopy;

        private ScheduleUserList sul;

        /**
         * The pending one-shot layout listener from the last bind that needed measuring, kept so
         * the next bind can remove it before it fires.
         */
        private ViewTreeObserver.OnGlobalLayoutListener trimListener;

        public ListItemViewHolder(final View view) {
            super(view);

            tvType = (TextView) view.findViewById(R.id.LayoutScheduleFeedItem_tvType);
            tvTitle = (TextView) view.findViewById(R.id.LayoutScheduleFeedItem_tvTitle);
            tvContents = (TextView) view.findViewById(R.id.LayoutScheduleFeedItem_tvContents);
            tvDueDate = (TextView) view.findViewById(R.id.LayoutScheduleFeedItem_tvDueDate);
            tvCreateDate = (TextView) view.findViewById(R.id.LayoutScheduleFeedItem_tvCreateDate);
            vCopy = view.findViewById(R.id.LayoutScheduleFeedItem_vCopy);
            sul = (ScheduleUserList) view.findViewById(R.id.LayoutScheduleFeedItem_sul);
        }

        public void setType(String type) {
            tvType.setText(type);
        }

        public void setTitle(String title) {
            tvTitle.setText(title);
        }

        /**
         * Picks one of three paths: full text when no trim is needed or the item is already
         * expanded, the cached trimmed text when trimSpan is set, or full text plus a layout pass
         * that counts lines and trims to three.
         */
        public void setContents(final String contents, boolean requireExpand, boolean isExpandedFeed, SpannableStringBuilder trimSpan, final ExpandedFeed expandedFeed) {

            // Holders are recycled, so a tap listener, or a pending trim, left by a previous item
            // would use that item's contents.
            tvContents.setOnClickListener(null);
            tvContents.getViewTreeObserver().removeOnGlobalLayoutListener(trimListener);
            // For example, requireExpand false or isExpandedFeed true shows contents as is, with
            // no tap handler.
            if(!requireExpand || isExpandedFeed){
                tvContents.setText(contents);
                return;
            }

            // A trimmed text saved by an earlier measure is reused, so no layout listener is
            // needed. The tap here swaps in the full text without the expand animation.
            if(trimSpan != null) {
                expandedFeed.setTrimContents(trimSpan);
                tvContents.setText(trimSpan);

                tvContents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((TextView)view).setText(contents);
                        view.setOnClickListener(null);

                        expandedFeed.setExpanded();
                    }
                });

                return;
            }

            // The full text is set first so that the next layout gives the listener its real line
            // count.
            tvContents.setText(contents);
            tvContents.getViewTreeObserver().addOnGlobalLayoutListener(
                    trimListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so each bind measures
                            // once. Before Jelly Bean only the older method name exists.
                            ViewTreeObserver obs = tvContents.getViewTreeObserver();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                obs.removeOnGlobalLayoutListener(this);

                            } else {
                                obs.removeGlobalOnLayoutListener(this);
                            }

                            int lineCount = tvContents.getLineCount();
                            // More than three lines are trimmed. getLineEnd(2) is the end of the
                            // third line (index 2). For example, lines ending at 20, 41 and 60
                            // keep contents[0, 60) plus the suffix.
                            if (lineCount > 3) {
                                // getLayout is read here because this listener runs after a layout
                                // pass, when the layout exists.
                                int endOfLastLine = tvContents.getLayout().getLineEnd(2);

                                // If building or setting the text throws, the full contents stay
                                // shown and no trimmed text is stored, but the tap handler below
                                // is still attached.
                                try {
                                    // trim drops whitespace or a line break at the end of the
                                    // third line before CV.TRIM_TEXT is appended.
                                    SpannableStringBuilder ssb = new SpannableStringBuilder(contents.substring(0, endOfLastLine).trim()).append(CV.TRIM_TEXT);
                                    // The readMoreSpan color and size apply only to the last six
                                    // characters of the built text.
                                    ssb.setSpan(readMoreSpan, ssb.length() - 6, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    expandedFeed.setTrimContents(ssb);
                                    tvContents.setText(ssb);
                                }catch (Exception e){
                                    //trim contents setting exception
                                }

                                // The tap shows the full contents and animates the height change.
                                // It then removes itself and marks the item expanded, so later
                                // binds show the full text directly.
                                tvContents.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ((TextView)view).setText(contents);

                                        ExpandAnimation ea = new ExpandAnimation(view, CV.ANIM_TIME, ExpandAnimation.EXPAND2);
                                        // measure(0, 0) passes an unspecified size spec on both
                                        // axes, and the measured height that results is handed to
                                        // ExpandAnimation through setHeight.
                                        view.measure(0, 0);

                                        ea.setHeight(view.getMeasuredHeight());
                                        view.startAnimation(ea);
                                        view.setOnClickListener(null);
                                        expandedFeed.setExpanded();
                                    }
                                });

                            } else {
                                // Three lines or fewer: the flag is cleared so later binds show the
                                // full text without measuring.
                                expandedFeed.setRequireExpanded(false);
                            }
                        }
                    });
        }

        public void setDueDate(String date) {
            tvDueDate.setText(date);
        }

        public void setCreateDate(String date) {
            tvCreateDate.setText(date);
        }

        public void setUsersData(AllScheduleItem allSchedule, OnAllScheduleItemListener oasil) {
            sul.setData(allSchedule, oasil);
        }

        public void setOnClickListener(View.OnClickListener onClickListener){
            itemView.setOnClickListener(onClickListener);
        }

        public void setCopyOnClickListener(View.OnClickListener onClickListener){
            vCopy.setOnClickListener(onClickListener);
        }
    }

    /**
     * None of the list methods notify the RecyclerView, so the caller must do so after changing
     * data.
     */
    public void clear() {
        arAllSchedule.clear();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes the caller makes to it show in
     * the adapter.
     */
    public void setScheduleItemList(ArrayList<AllScheduleItem> allScheuleItem){
        this.arAllSchedule = allScheuleItem;
    }

    public void add(AllScheduleItem allScheduleItem){
        arAllSchedule.add(allScheduleItem);
    }

    public void add(ArrayList<AllScheduleItem> arAllScheduleItem){
        arAllSchedule.addAll(arAllScheduleItem);
    }

    /**
     * Returns null for an empty list, otherwise the last item's getCreateDateSendType value.
     */
    public String getLastScheduleCreateDate(){
        if(arAllSchedule.size() - 1 < 0)
            return null;

        return arAllSchedule.get(arAllSchedule.size() - 1).getCreateDateSendType();
    }

    /**
     * Linear search that returns the first item with a matching id, or null if none matches.
     */
    public AllScheduleItem getAllScheduleItem(int scheduleId){
        for(AllScheduleItem allScheduleItem : arAllSchedule){
            if(allScheduleItem.getScheduleId() == scheduleId){
                return allScheduleItem;
            }
        }

        return null;
    }
}
