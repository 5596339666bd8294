/*
 * Stand-in written for this project. It replaces the interface of the same name from the
 * outside "sliding color picker" library, which no registry here serves.
 * ColorPickerView calls it with the newly centred colour, as the string the colour list gave
 * (e.g. "#rrggbb").
 */
package com.sinhwa2k.slidingcolorpicker;

public interface OnColorChange {
    void changeColor(String color);
}
