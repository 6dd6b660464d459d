/*
 * Holds a report over a date range, with a periodicity and a list of per-period figures, read
 * through Gson with start_date and end_date mapped by annotation. Nothing here stores it in a
 * table.
 */
package com.ixreren.android.models.report;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GeneralReport {
    @SerializedName("end_date")
    private String endDate;
    private String periodicity;
    /**
     * Starts empty, so getPeriods is not null unless a null is set or deserialized.
     */
    private List<GeneralReportPeriod> periods = new ArrayList<>();
    @SerializedName("start_date")
    private String startDate;

    public String getEndDate() {
        return endDate;
    }

    public String getPeriodicity() {
        return periodicity;
    }

    public List<GeneralReportPeriod> getPeriods() {
        return periods;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPeriodicity(String periodicity) {
        this.periodicity = periodicity;
    }

    public void setPeriods(List<GeneralReportPeriod> periods) {
        this.periods = periods;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
