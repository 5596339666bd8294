/*
 * Callbacks that show or hide a confirm square and report its agree click.
 */
package com.talmetec.ggoolgang.interfaces;

public interface OnConfirmSquareListener {
    public void toggleVisibilityConfirmSquare(int visibility);
    public void onClickAgreeConfirmSquare();
}
