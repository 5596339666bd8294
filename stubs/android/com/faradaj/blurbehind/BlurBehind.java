/*
 * Stand-in written for this project. It replaces the class of the same name from the outside
 * "blurbehind" library, which no registry here serves.
 *
 * execute(Activity, listener) draws the activity's current window (its decor view) into a
 * bitmap, shrinks it and box-blurs it, keeps the result in this singleton and then calls the
 * listener. setBackground(Activity) puts that picture, tinted with the filter colour at the
 * chosen alpha, as the window background of another activity (the screen opened next).
 */
package com.faradaj.blurbehind;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BlurBehind {

    /** The screen picture is shrunk by this factor before blurring; scaling it back up blurs too. */
    private static final int DOWNSCALE = 4;
    /** Radius, in pixels of the shrunk picture, of the box blur. */
    private static final int RADIUS = 3;

    private static BlurBehind instance;

    private Bitmap blurred;
    private int alpha = 0;
    private int filterColor = Color.TRANSPARENT;
    private boolean hasFilterColor = false;

    private BlurBehind() {
    }

    public static synchronized BlurBehind getInstance() {
        if (instance == null) {
            instance = new BlurBehind();
        }
        return instance;
    }

    /** Alpha (0-255) of the filter colour laid over the picture. */
    public BlurBehind withAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /** Colour laid over the picture (its own alpha is replaced by withAlpha's). */
    public BlurBehind withFilterColor(int color) {
        this.filterColor = color;
        this.hasFilterColor = true;
        return this;
    }

    /** Takes a blurred picture of the activity's current screen, then calls the listener. */
    public void execute(Activity activity, OnBlurCompleteListener listener) {
        blurred = capture(activity);
        if (listener != null) {
            listener.onBlurComplete();
        }
    }

    /** Sets the blurred picture, tinted with the filter colour and alpha, as the window background. */
    public void setBackground(Activity activity) {
        int overlay = Color.argb(alpha, Color.red(filterColor), Color.green(filterColor),
                Color.blue(filterColor));
        Drawable background;
        if (blurred != null && !blurred.isRecycled()) {
            BitmapDrawable bd = new BitmapDrawable(activity.getResources(), blurred);
            bd.setFilterBitmap(true);
            if (hasFilterColor) {
                bd.setColorFilter(new PorterDuffColorFilter(overlay, PorterDuff.Mode.SRC_ATOP));
            }
            background = bd;
        } else {
            // No picture was taken: at least show the tint.
            background = new ColorDrawable(hasFilterColor ? overlay : Color.TRANSPARENT);
        }
        activity.getWindow().setBackgroundDrawable(background);
    }

    private static Bitmap capture(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        int sw = Math.max(1, w / DOWNSCALE);
        int sh = Math.max(1, h / DOWNSCALE);
        Bitmap small = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        // The window background is not part of what the decor view draws when it is not opaque,
        // so start from white.
        canvas.drawColor(Color.WHITE);
        canvas.scale((float) sw / w, (float) sh / h);
        decor.draw(canvas);
        boxBlur(small, RADIUS);
        return small;
    }

    /** A two-pass (horizontal, then vertical) box blur done in place. */
    static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        blurPass(src, tmp, w, h, radius, true);
        blurPass(tmp, src, w, h, radius, false);
        bitmap.setPixels(src, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = i - radius; k <= i + radius; k++) {
                    int kk = k < 0 ? 0 : (k >= len ? len - 1 : k);
                    int p = horizontal ? in[line * w + kk] : in[kk * w + line];
                    a += (p >>> 24);
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
