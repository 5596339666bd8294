/*
 * Horizontal row of four selectable type labels, built in code from the fixed name array, with
 * equal-weight spacers between them. Tapping a label calls setType with its index. setType
 * restyles every label so only the chosen one looks selected, then reports the index to the
 * OnTypeSelectorListener, if one is set.
 */
package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.interfaces.OnTypeSelectorListener;

import java.util.ArrayList;

public class TypeSelector extends LinearLayout implements View.OnClickListener {
    private String[] typeName = { "과제", "시험", "실습", "기타"};
    private ArrayList<TextView> arTvType;
    private OnTypeSelectorListener otsl;

    public TypeSelector(Context context) {
        super(context);
        init();
    }

    public TypeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TypeSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Goes through setType, so a listener that is already set is also notified of the initial
     * type.
     */
    public void setInitType(int type) {
        setType(type);
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arTvType = new ArrayList<>();

        for(int i=0; i<typeName.length; i++) {
                TextView tv = (TextView) layoutInflater.inflate(R.layout.layout_type_selector_item, this, false);
                tv.setText(typeName[i]);
                // Copied into a final local so each anonymous listener captures its own label's
                // index.
                final int idx = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setType(idx);
                    }
                });
                addView(tv);
                arTvType.add(tv);

        // weighted spacer between items
        if(i != typeName.length-1) {
            // Spacers go only between labels, so four labels get three weight-1 spacers that share
            // the leftover width and spread the labels evenly.
            View line = new View(getContext());
            line.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            addView(line);
        }
        }

    }

    /**
     * Every label is restyled on each call, which clears the previous selection. A type outside 0
     * to 3 leaves no label selected but is still passed to the listener.
     */
    public void setType(int type) {
        for(int i=0; i<arTvType.size(); i++) {
            TextView tv = arTvType.get(i);
            if(i == type) {
                // setTextAppearance(int) exists only from API 23, so older versions need the
                // overload that takes a Context.
                if(Build.VERSION.SDK_INT>=23)
                    tv.setTextAppearance(R.style.AddScheduleActivity_Type_Select);
                else
                    tv.setTextAppearance(getContext(), R.style.AddScheduleActivity_Type_Select);
                tv.setBackgroundResource(R.drawable.round_rect_solid);
            } else {
                if(Build.VERSION.SDK_INT >= 23)
                    tv.setTextAppearance(R.style.AddScheduleActivity_Type);
                else
                    tv.setTextAppearance(getContext(), R.style.AddScheduleActivity_Type);
                tv.setBackgroundResource(R.drawable.round_rect_stroke);
            }
        }

        if(otsl != null)
           otsl.onChangeType(type);
    }

    public void setOnTypeSelectorListener(OnTypeSelectorListener otsl) {
        this.otsl = otsl;
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the Monday label's id, mapping it to type 0; the labels built in init use
        // their own listeners.
        if(v.getId() == R.id.LayoutWeekDay_tvMon) {
            setType(0);}
    }
}
