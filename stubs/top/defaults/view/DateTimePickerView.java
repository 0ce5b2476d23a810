// Stand-in for PickerView (top.defaults.view.DateTimePickerView): year, month and day wheels kept between a start and an end date.
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimePickerView extends LinearLayout {

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private Calendar startDate = new GregorianCalendar(1900, 0, 1);
    private Calendar endDate = new GregorianCalendar(2100, 11, 31);

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        year = add(context);
        month = add(context);
        day = add(context);
        setSelectedDate(Calendar.getInstance());
    }

    private NumberPicker add(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setOnValueChangedListener((p, oldValue, newValue) -> setSelectedDate(getSelectedDate()));
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
        setSelectedDate(getSelectedDate());
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
        setSelectedDate(getSelectedDate());
    }

    public Calendar getSelectedDate() {
        Calendar date = new GregorianCalendar(year.getValue(), month.getValue() - 1, 1);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return date;
    }

    /**
     * Clamps the date into [start, end] and narrows each wheel to the values that stay inside.
     */
    public void setSelectedDate(Calendar selectedDate) {
        Calendar date = selectedDate.before(startDate) ? startDate : selectedDate.after(endDate) ? endDate : selectedDate;
        int y = date.get(Calendar.YEAR), m = date.get(Calendar.MONTH) + 1, d = date.get(Calendar.DAY_OF_MONTH);
        set(year, startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR), y);
        boolean first = y == startDate.get(Calendar.YEAR), last = y == endDate.get(Calendar.YEAR);
        set(month, first ? startDate.get(Calendar.MONTH) + 1 : 1, last ? endDate.get(Calendar.MONTH) + 1 : 12, m);
        first &= m == startDate.get(Calendar.MONTH) + 1;
        last &= m == endDate.get(Calendar.MONTH) + 1;
        set(day, first ? startDate.get(Calendar.DAY_OF_MONTH) : 1,
                last ? endDate.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH), d);
    }

    private static void set(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }
}
