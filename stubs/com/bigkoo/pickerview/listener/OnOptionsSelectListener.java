/*
 * Replacement for Android-PickerView's OnOptionsSelectListener (com.bigkoo, not served here):
 * gets the chosen position of each level of an option picker.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
