/*
 * Shows two side-by-side tappable labels, index 0 for start and 1 for end, each backed by one
 * entry in the hour and minute arrays. setTime writes those arrays and redraws the label without
 * telling the listener. Only a time chosen in the picker dialog does both: it updates the label
 * and then calls onChangeTime.
 */
package com.talmetec.ggoolgang.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talmetec.ggoolgang.interfaces.OnStartEndTimeSelectorListener;

/**
 * Shows a start time (0) and an end time (1). Tapping either opens a TimePickerDialog, and each
 * pick is reported through onChangeTime. An hour below 0 means no time is set yet.
 */
public class StartEndTimeSelector extends LinearLayout {

    private static final String[] LABEL = {"시작", "종료"};

    private TextView[] tvTime = new TextView[2];
    /**
     * -1 marks a time as unset, and the minute is ignored while the hour is negative.
     */
    private int[] hour = {-1, -1};
    private int[] minute = {0, 0};

    private OnStartEndTimeSelectorListener listener;

    public StartEndTimeSelector(Context context) {
        this(context, null);
    }

    public StartEndTimeSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartEndTimeSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 2; i++) {
            final int which = i;
            tvTime[i] = new TextView(context);
            tvTime[i].setGravity(Gravity.CENTER);
            tvTime[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker(which);
                }
            });
            addView(tvTime[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // Shows the unset prompt on both sides from the start.
            setTime(i, -1, 0);
        }
    }

    public void setOnStartEndTimeSelectorListener(OnStartEndTimeSelectorListener listener) {
        this.listener = listener;
    }

    /**
     * @param which 0: 시작 시간, 1: 끝 시간
     */
    public void setTime(int which, int h, int m) {
        // which must be 0 or 1, because it indexes two-element arrays.
        hour[which] = h;
        minute[which] = m;
        // A negative h shows the prompt. Otherwise, for example, which 1, h 14, m 5 gives the end
        // label followed by 14:05.
        if (h < 0) tvTime[which].setText(LABEL[which] + " 시간 선택");
        else tvTime[which].setText(String.format("%s %02d:%02d", LABEL[which], h, m));
    }

    private void showTimePicker(final int which) {
        // An unset time opens the picker at 9:00.
        int h = hour[which] < 0 ? 9 : hour[which];
        // The minute resets to 0 along with the 9 o'clock default, so a leftover minute is not
        // carried into an unset time.
        int m = hour[which] < 0 ? 0 : minute[which];
        // The final true argument opens the dialog in 24-hour view.
        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                setTime(which, hourOfDay, minuteOfHour);
                // listener must be set before the user picks a time, because it is called here
                // without a null check.
                listener.onChangeTime(which, hourOfDay, minuteOfHour);
            }
        }, h, m, true).show();
    }
}
