/*
 * Stand-in written for this project. It replaces the interface of the same name from the
 * outside "blurbehind" library, which no registry here serves.
 * Called by BlurBehind.execute once the blurred picture of the screen is ready.
 */
package com.faradaj.blurbehind;

public interface OnBlurCompleteListener {
    void onBlurComplete();
}
