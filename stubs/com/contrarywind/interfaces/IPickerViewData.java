/*
 * Replacement for Android-PickerView's IPickerViewData (com.contrarywind, not served here):
 * an item of an option picker, shown by the text it returns.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
