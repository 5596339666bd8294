/*
 * Callback that receives a chosen color as an int type code.
 */
package com.talmetec.ggoolgang.interfaces;

public interface OnColorChange {
    void changeColor(int colorType);
}
