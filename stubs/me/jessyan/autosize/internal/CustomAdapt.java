/*
 * Replacement for AndroidAutoSize's CustomAdapt (me.jessyan.autosize, not served here): an
 * activity or fragment that says how AutoSize scales it.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /** true: scale so the screen width is getSizeInDp() dp; false: the screen height. */
    boolean isBaseOnWidth();

    /** The design size in dp; 0 takes the design_width_in_dp / design_height_in_dp meta-data. */
    float getSizeInDp();
}
