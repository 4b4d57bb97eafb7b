// Stand-in for the maker's calendar view (datelib): vertical list of months; a first tap picks the start day, a second the end day.
package soldaro.cn.datelib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import soldaro.cn.datelib.listeners.OnCalendarRangeChooseListener;

/**
 * Shows the 12 months before the current one and the current month, oldest first. Each day is a
 * TextView whose text is the day number, whose tag is the day's Date at 00:00 and whose content
 * description is "yyyy-MM-dd".
 */
public class MNCalendarVertical extends ScrollView {

    private static final int MONTHS_BACK = 12;
    private static final int SELECTED_COLOR = Color.parseColor("#1687FD");
    private static final int RANGE_COLOR = Color.parseColor("#BBDEFB");

    private final LinearLayout monthList;
    private final List<TextView> dayViews = new ArrayList<>();
    private LinearLayout currentMonthView;
    private OnCalendarRangeChooseListener listener;
    private Date startDate;
    private Date endDate;
    private boolean scrollToToday;

    public MNCalendarVertical(Context context) {
        this(context, null);
    }

    public MNCalendarVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthList = new LinearLayout(context);
        monthList.setOrientation(LinearLayout.VERTICAL);
        addView(monthList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar month = Calendar.getInstance();
        clearTime(month);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -MONTHS_BACK);
        for (int i = 0; i <= MONTHS_BACK; i++) {
            LinearLayout view = buildMonth(context, month);
            monthList.addView(view);
            currentMonthView = view;
            month.add(Calendar.MONTH, 1);
        }
    }

    public void setOnCalendarRangeChooseListener(OnCalendarRangeChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Scrolls so that the current month is at the top, now or once the view is laid out.
     */
    public void localTodyPosition() {
        scrollToToday = true;
        requestLayout();
        if (currentMonthView.getHeight() > 0) {
            scrollTo(0, currentMonthView.getTop());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollToToday && currentMonthView.getHeight() > 0) {
            scrollToToday = false;
            scrollTo(0, currentMonthView.getTop());
        }
    }

    private LinearLayout buildMonth(Context context, Calendar first) {
        LinearLayout month = new LinearLayout(context);
        month.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setText(new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(first.getTime()));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setPadding(0, dp(10), 0, dp(6));
        month.addView(title);

        LinearLayout week = newRow(context);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView cell = newCell(context);
            cell.setText(name);
            cell.setTextColor(Color.GRAY);
            week.addView(cell);
        }
        month.addView(week);

        Calendar day = (Calendar) first.clone();
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        int lead = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        LinearLayout row = newRow(context);
        for (int i = 0; i < lead; i++) {
            row.addView(newCell(context));
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            final Date date = day.getTime();
            TextView cell = newCell(context);
            cell.setText(String.valueOf(d));
            cell.setTag(date);
            cell.setContentDescription(iso.format(date));
            cell.setOnClickListener(v -> onDayClick(date));
            dayViews.add(cell);
            row.addView(cell);
            if (row.getChildCount() == 7) {
                month.addView(row);
                row = newRow(context);
            }
        }
        if (row.getChildCount() > 0) {
            while (row.getChildCount() < 7) {
                row.addView(newCell(context));
            }
            month.addView(row);
        }
        return month;
    }

    private void onDayClick(Date date) {
        if (startDate == null || endDate != null) {
            startDate = date;
            endDate = null;
            paintSelection();
            return;
        }
        if (date.before(startDate)) {
            endDate = startDate;
            startDate = date;
        } else {
            endDate = date;
        }
        paintSelection();
        if (listener != null) {
            listener.onRangeDate(startDate, endDate);
        }
    }

    private void paintSelection() {
        for (TextView cell : dayViews) {
            Date date = (Date) cell.getTag();
            boolean edge = date.equals(startDate) || date.equals(endDate);
            boolean inside = startDate != null && endDate != null
                    && date.after(startDate) && date.before(endDate);
            cell.setBackgroundColor(edge ? SELECTED_COLOR : inside ? RANGE_COLOR : Color.TRANSPARENT);
            cell.setTextColor(edge ? Color.WHITE : Color.BLACK);
        }
    }

    private LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private TextView newCell(Context context) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.BLACK);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, dp(40), 1f));
        return cell;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
