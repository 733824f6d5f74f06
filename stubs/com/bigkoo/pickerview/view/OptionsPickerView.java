/*
 * Replacement for Android-PickerView's OptionsPickerView (com.bigkoo, not served here): one to
 * three linked wheels (each level lists the children of the item chosen above it) that report the
 * chosen positions. Items show getPickerViewText() when they are IPickerViewData, else toString().
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

/**
 * Each level is a platform NumberPicker created by addWheel, where the library draws its own
 * WheelView, so the wheel's look and scrolling are the platform's rather than the library's.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final int[] selected = new int[3];
    private int levels;
    private List<? extends T> options1Items;
    private List<? extends List<? extends T>> options2Items;
    private List<? extends List<? extends List<? extends T>>> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<? extends T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        levels = options3Items != null ? 3 : options2Items != null ? 2 : 1;
        wheelsLayout.removeAllViews();
        for (int i = 0; i < levels; i++) {
            int level = i;
            selected[i] = 0;
            wheels[i] = addWheel();
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                selected[level] = newVal;
                for (int j = level + 1; j < levels; j++) selected[j] = 0;
                refresh(level + 1);
            });
        }
        refresh(0);
    }

    private void refresh(int from) {
        for (int level = from; level < levels; level++) {
            List<?> items = items(level);
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                Object item = items.get(i);
                texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                        : String.valueOf(item);
            }
            setItems(wheels[level], texts, selected[level]);
        }
    }

    /** The items of a level under the items chosen on the levels above. */
    private List<?> items(int level) {
        if (level == 0) return options1Items;
        List<?> parents = level == 1 ? options2Items : options3Items;
        for (int i = 0; i < level; i++) {
            if (parents == null || selected[i] >= parents.size()) return Collections.emptyList();
            parents = (List<?>) parents.get(selected[i]);
        }
        return parents == null ? Collections.emptyList() : parents;
    }

    @Override
    protected void onSubmit(View v) {
        options.optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2], v);
    }
}
