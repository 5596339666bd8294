/*
 * Animates the height of a view inside a LinearLayout by rewriting its layout params each frame
 * and requesting layout. EXPAND grows from 0 to the height measured at construction. COLLAPSE
 * shrinks from that height to 0 and then hides the view. EXPAND2 starts at the current height and
 * moves toward whatever setHeight sets. The constructor reads getHeight and casts the params, so
 * the view must already be laid out in a LinearLayout.
 */
package com.talmetec.ggoolgang.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandAnimation extends Animation {

    public final static int EXPAND = 0;
    public final static int COLLAPSE = 1;
    public final static int EXPAND2 = 2;

    private View mView;
    private int mEndHeight;
    private int mStartHeight;
    private LinearLayout.LayoutParams mLayoutParams;
    private int mType;

    public ExpandAnimation(View view, int duration, int type) {
        setDuration(duration);
        mView = view;
        mStartHeight = 0;
        mEndHeight = mView.getHeight();
        // Held by reference, so writing its height here resizes the view on the next layout pass.
        mLayoutParams = ((LinearLayout.LayoutParams) view.getLayoutParams());
        mType = type;
        if (type == EXPAND) {
            mLayoutParams.height = 0;
        } else if(type == EXPAND2) {
            mLayoutParams.height = mEndHeight;
            mStartHeight = mEndHeight;
        } else {
            mLayoutParams.height = mEndHeight;
        }
        view.setVisibility(View.VISIBLE);
    }

    public int getHeight() {
        return mView.getHeight();
    }

    /**
     * Moves only the end point; for EXPAND2, start and end are otherwise equal, so this sets the
     * target.
     */
    public void setHeight(final int height) {
        this.mEndHeight = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            if (mType == EXPAND || mType == EXPAND2) {
                mLayoutParams.height = (int) (mStartHeight
                        + (mEndHeight - mStartHeight) * interpolatedTime);
            } else {
                // Since mStartHeight is 0 here, this is mEndHeight times (1 - t): 200 px at t =
                // 0.25 gives 150 px.
                mLayoutParams.height = (int) (mStartHeight
                        + (mEndHeight - mStartHeight) * (1 - interpolatedTime));
            }
            mView.requestLayout();
        } else {
            if (mType == EXPAND || mType == EXPAND2) {
                // An expanded view ends at WRAP_CONTENT, so later content changes resize it
                // normally.
                mLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                mView.requestLayout();
            } else {
                mView.setVisibility(View.GONE);
            }
        }
    }
}
