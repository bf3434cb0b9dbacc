// Stand-in for material-calendarview's MaterialCalendarView (the served build needs the old support library): a month grid.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows one month: a header with the previous and next month arrows, the weekday names and six
 * rows of days. A tap on a day not after the maximum date selects it and tells the listener.
 */
public class MaterialCalendarView extends LinearLayout {

    private static final int ROWS = 6;
    private static final int DAYS_PER_WEEK = 7;

    private final TextView title;
    private final TextView[][] cells = new TextView[ROWS][DAYS_PER_WEEK];
    private final int color;

    /** First day of the month on screen. */
    private final Calendar shownMonth;
    private CalendarDay selectedDate;
    private CalendarDay maximumDate;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        // Reads none of the widget's own XML attributes, such as its selection color; the library
        // styles itself from them.
        super(context, attrs);
        setOrientation(VERTICAL);

        TypedValue value = new TypedValue();
        color = context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
                ? value.data : Color.DKGRAY;

        shownMonth = CalendarDay.today().getCalendar();
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = newCell("\u2039");
        previous.setOnClickListener(v -> showMonth(-1));
        title = newCell("");
        TextView next = newCell("\u203A");
        // Paging is not limited here: the arrows move to any month, while the library disables
        // them at the edge of the allowed range.
        next.setOnClickListener(v -> showMonth(1));
        header.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        int firstDayOfWeek = shownMonth.getFirstDayOfWeek();
        LinearLayout names = new LinearLayout(context);
        for (int column = 0; column < DAYS_PER_WEEK; column++) {
            names.addView(newCell(weekdays[(firstDayOfWeek - 1 + column) % DAYS_PER_WEEK + 1]),
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int row = 0; row < ROWS; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int column = 0; column < DAYS_PER_WEEK; column++) {
                cells[row][column] = newCell("");
                week.addView(cells[row][column], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        render();
    }

    /** Days after this one cannot be picked. */
    public void setMaximumDate(CalendarDay maximumDate) {
        this.maximumDate = maximumDate;
        render();
    }

    /** Selects the day and shows its month, without telling the listener. */
    public void setSelectedDate(CalendarDay date) {
        selectedDate = date;
        if (date != null) {
            shownMonth.clear();
            shownMonth.set(date.getYear(), date.getMonth(), 1);
        }
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private void showMonth(int offset) {
        shownMonth.add(Calendar.MONTH, offset);
        render();
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        return cell;
    }

    private void render() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shownMonth.getTime()));

        // Column of the 1st in a week that starts on the locale's first weekday.
        int offset = (shownMonth.get(Calendar.DAY_OF_WEEK) - shownMonth.getFirstDayOfWeek() + DAYS_PER_WEEK)
                % DAYS_PER_WEEK;
        int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar day = (Calendar) shownMonth.clone();

        for (int index = 0; index < ROWS * DAYS_PER_WEEK; index++) {
            TextView cell = cells[index / DAYS_PER_WEEK][index % DAYS_PER_WEEK];
            int dayOfMonth = index - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                cell.setText("");
                cell.setBackground(null);
                cell.setOnClickListener(null);
                cell.setClickable(false);
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            CalendarDay calendarDay = CalendarDay.from(day);
            boolean enabled = maximumDate == null || !calendarDay.isAfter(maximumDate);
            boolean selected = calendarDay.equals(selectedDate);

            cell.setText(String.valueOf(dayOfMonth));
            cell.setEnabled(enabled);
            cell.setSelected(selected);
            cell.setAlpha(enabled ? 1f : 0.4f);
            cell.setTextColor(selected ? Color.WHITE : Color.BLACK);
            if (selected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(color);
                cell.setBackground(circle);
            } else {
                cell.setBackground(null);
            }
            // Single selection only, with the tap always selecting; the library also has modes for
            // selecting many days or none.
            if (enabled) {
                cell.setOnClickListener(v -> {
                    selectedDate = calendarDay;
                    render();
                    if (listener != null) {
                        listener.onDateSelected(this, calendarDay, true);
                    }
                });
            } else {
                cell.setOnClickListener(null);
                cell.setClickable(false);
            }
        }
    }
}
