/*
 * Collects display settings and the starting and maximum dates through setters, and show builds
 * the whole dialog in code each time it is called. updateMonths and updateDays link the three
 * wheels by shrinking the month and day ranges for the chosen year and month. A listener on the
 * year and month wheels reruns both. Confirm copies the wheel values back into the selected
 * fields, so a later show opens on the last picked date, and then calls the listener.
 */
package app.bank.client.view.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.bank.client.calendar.PersianCalendar;

/**
 * Wheel dialog for picking a Persian date (year, month 1-12, day). The days follow the chosen
 * month's length. Confirm hands the picked values to the OnDatePickedListener as text.
 */
public class PersianDatePicker {

    public interface OnDatePickedListener {
        void onDatePicked(String year, String month, String day);
    }

    public Activity activity;
    public int theme;
    public float textSize = 15;
    public float itemTextSize = 0;
    /**
     * Three entries, one per wheel in year, month, day order; show reads all three by index.
     */
    public String[] labels = {"", "", ""};
    public int gravity = Gravity.BOTTOM;
    public String cancelText;
    public String confirmText;
    public float cancelTextSize = 16;
    public float confirmTextSize = 16;
    public int selectedYear, selectedMonth, selectedDay;
    /**
     * By default the newest selectable year is the current Persian year plus 100, with no month or
     * day limit within it.
     */
    public int maxYear, maxMonth = 12, maxDay = 31;
    public OnDatePickedListener onDatePickedListener;

    public PersianDatePicker(Activity activity, int theme) {
        this.activity = activity;
        this.theme = theme;
        PersianCalendar today = new PersianCalendar();
        selectedYear = today.getYear();
        // PersianCalendar months count from 0, while this picker counts from 1.
        selectedMonth = today.getMonth() + 1;
        selectedDay = today.getDay();
        maxYear = selectedYear + 100;
        cancelText = activity.getString(android.R.string.cancel);
        confirmText = activity.getString(android.R.string.ok);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setItemTextSize(float itemTextSize) {
        this.itemTextSize = itemTextSize;
    }

    /**
     * The value goes to the item text size, not to a height.
     */
    public void setWheelHeight(float wheelHeight) {
        setItemTextSize(wheelHeight);
    }

    public void setLabels(String year, String month, String day) {
        labels = new String[]{year, month, day};
    }

    public void setTitles(String year, String month, String day) {
        setLabels(year, month, day);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setCancelText(int resId) {
        cancelText = activity.getString(resId);
    }

    public void setConfirmText(int resId) {
        confirmText = activity.getString(resId);
    }

    public void setCancelTextSize(float size) {
        cancelTextSize = size;
    }

    public void setConfirmTextSize(float size) {
        confirmTextSize = size;
    }

    /**
     * Month is 1-12.
     */
    public void setSelectedDate(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setCurrentDate(int year, int month, int day) {
        setSelectedDate(year, month, day);
    }

    public void setMaxDate(int year, int month, int day) {
        maxYear = year;
        maxMonth = month;
        maxDay = day;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        onDatePickedListener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding, converted to pixels for the screen's density.
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout labelRow = new LinearLayout(activity);
        LinearLayout wheelRow = new LinearLayout(activity);
        final NumberPicker yearWheel = new NumberPicker(activity);
        final NumberPicker monthWheel = new NumberPicker(activity);
        final NumberPicker dayWheel = new NumberPicker(activity);
        NumberPicker[] wheels = {yearWheel, monthWheel, dayWheel};
        for (int i = 0; i < 3; i++) {
            TextView label = new TextView(activity);
            label.setText(labels[i]);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            labelRow.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Blocks focus on the wheels' inner input, so tapping a number does not start text
            // editing.
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // NumberPicker.setTextSize exists only from API 29 (Q), and a size of 0 keeps the
            // default.
            if (itemTextSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheels[i].setTextSize(itemTextSize);
            }
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        // The year wheel starts at the selected year, so earlier years cannot be picked. Taking
        // the minimum keeps the range valid when the selected year is past maxYear; the range then
        // holds maxYear alone.
        int minYear = Math.min(selectedYear, maxYear);
        yearWheel.setMinValue(minYear);
        yearWheel.setMaxValue(maxYear);
        yearWheel.setWrapSelectorWheel(false);
        yearWheel.setValue(Math.max(minYear, Math.min(selectedYear, maxYear)));
        monthWheel.setMinValue(1);
        dayWheel.setMinValue(1);
        // Month and day ranges are set before their values, so setValue is clamped to the limited
        // range. The day range depends on the month, so updateDays runs only after the month value
        // is set.
        updateMonths(yearWheel, monthWheel, dayWheel);
        monthWheel.setValue(Math.max(1, Math.min(selectedMonth, monthWheel.getMaxValue())));
        updateDays(yearWheel, monthWheel, dayWheel);
        dayWheel.setValue(Math.max(1, Math.min(selectedDay, dayWheel.getMaxValue())));

        NumberPicker.OnValueChangeListener dateChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Months come first because the day range depends on the month. setMaxValue pulls
                // a value above the new maximum down to it.
                updateMonths(yearWheel, monthWheel, dayWheel);
                updateDays(yearWheel, monthWheel, dayWheel);
            }
        };
        yearWheel.setOnValueChangedListener(dateChanged);
        // The day wheel has no listener because no other range depends on the day.
        monthWheel.setOnValueChangedListener(dateChanged);

        LinearLayout buttonRow = new LinearLayout(activity);
        Button cancelButton = new Button(activity);
        cancelButton.setText(cancelText);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, cancelTextSize);
        Button confirmButton = new Button(activity);
        confirmButton.setText(confirmText);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, confirmTextSize);
        buttonRow.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonRow.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are stored before dismissing so they survive for the next show. The
                // listener gets them as decimal strings without padding, so month 7 arrives as
                // "7".
                selectedYear = yearWheel.getValue();
                selectedMonth = monthWheel.getValue();
                selectedDay = dayWheel.getValue();
                dialog.dismiss();
                if (onDatePickedListener != null) {
                    onDatePickedListener.onDatePicked(String.valueOf(selectedYear), String.valueOf(selectedMonth), String.valueOf(selectedDay));
                }
            }
        });

        root.addView(labelRow);
        root.addView(wheelRow);
        root.addView(buttonRow);
        dialog.setContentView(root);
        // With the defaults the dialog spans the full width and sits at the bottom of the screen.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(gravity);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * In the last year, months stop at the maximum month.
     */
    public void updateMonths(NumberPicker yearWheel, NumberPicker monthWheel, NumberPicker dayWheel) {
        // With maxMonth 6, choosing maxYear limits the months to 1-6. A maxMonth above 12 or below
        // 1 is held to 12 or 1.
        monthWheel.setMaxValue(yearWheel.getValue() == maxYear ? Math.max(1, Math.min(maxMonth, 12)) : 12);
    }

    /**
     * Days follow the Persian month length (31 in the first six months, 30 then, 29 or 30 in the
     * last), and stop at the maximum day in the maximum month.
     */
    public void updateDays(NumberPicker yearWheel, NumberPicker monthWheel, NumberPicker dayWheel) {
        // getMonthLength takes a zero-based month, hence the -1.
        int days = PersianCalendar.getMonthLength(yearWheel.getValue(), monthWheel.getValue() - 1);
        // A max day of 15 in the max month gives days 1-15 there; other months of that year keep
        // their full length.
        if (yearWheel.getValue() == maxYear && monthWheel.getValue() == maxMonth) {
            days = Math.max(1, Math.min(days, maxDay));
        }
        dayWheel.setMaxValue(days);
    }

    public int dp(int value) {
        // Converts dp to pixels: 16 at density 2.0 gives 32.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
