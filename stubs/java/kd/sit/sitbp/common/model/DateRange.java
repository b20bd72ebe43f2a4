/*
 * Stand-in for the host platform's date range.
 */
package kd.sit.sitbp.common.model;

import java.util.Date;

public class DateRange {

    private final Date startDate;

    private final Date endDate;

    public DateRange(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
