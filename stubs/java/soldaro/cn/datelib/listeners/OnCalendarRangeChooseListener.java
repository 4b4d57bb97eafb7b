// Stand-in for the maker's calendar view (datelib): callback for a chosen day range.
package soldaro.cn.datelib.listeners;

import java.util.Date;

public interface OnCalendarRangeChooseListener {

    void onRangeDate(Date startDate, Date endDate);
}
