/*
 * Replacement for Android-PickerView's TimePickerView (com.bigkoo, not served here): a wheel for
 * each shown field of year, month, day, hour, minute, second, kept inside the range, that reports
 * the chosen date. Hidden fields keep their value in the date set with setDate (kept in range).
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int[] values = new int[6];
    private final int[] minimums = new int[6];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : calendar(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? options.endDate : calendar(2100, 11, 31, 23, 59, 59);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            values[i] = date.get(FIELDS[i]);
            if (!options.type[i]) continue;
            int field = i;
            wheels[i] = addWheel();
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                values[field] = minimums[field] + newVal;
                refresh(field + 1);
            });
        }
        refresh(0);
    }

    /** Recomputes the range of each field from the given one down, from the fields above it. */
    private void refresh(int from) {
        for (int i = from; i < 6; i++) {
            Calendar above = Calendar.getInstance();
            above.clear();
            boolean atStart = true, atEnd = true;
            for (int j = 0; j < i; j++) {
                above.set(FIELDS[j], values[j]);
                atStart &= values[j] == start.get(FIELDS[j]);
                atEnd &= values[j] == end.get(FIELDS[j]);
            }
            int min = atStart ? start.get(FIELDS[i]) : above.getActualMinimum(FIELDS[i]);
            int max = Math.max(min, atEnd ? end.get(FIELDS[i]) : above.getActualMaximum(FIELDS[i]));
            minimums[i] = min;
            values[i] = Math.max(min, Math.min(max, values[i]));
            if (wheels[i] == null) continue;
            String[] texts = new String[max - min + 1];
            for (int k = 0; k < texts.length; k++) {
                texts[k] = (i == 1 ? min + k + 1 : min + k) + options.labels[i];
            }
            setItems(wheels[i], texts, values[i] - min);
        }
    }

    private static Calendar calendar(int... fields) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        for (int i = 0; i < 6; i++) calendar.set(FIELDS[i], fields[i]);
        return calendar;
    }

    @Override
    protected void onSubmit(View v) {
        options.timeSelectListener.onTimeSelect(calendar(values).getTime(), v);
    }
}
