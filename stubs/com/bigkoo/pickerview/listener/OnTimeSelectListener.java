/*
 * Replacement for Android-PickerView's OnTimeSelectListener (com.bigkoo, not served here): gets
 * the date chosen in a time picker.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
