/*
 * Holds one period of a GeneralReport, with incomes, outcomes, result and balance as floats plus a
 * label, a title and start and end dates mapped from snake_case JSON. Each figure is only stored,
 * and nothing here derives result or balance from the others. Implementing Serializable lets
 * instances pass through Java serialization.
 */
package com.ixreren.android.models.report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class GeneralReportPeriod implements Serializable {
    /**
     * Like the other figures, a single-precision float that keeps about seven significant digits.
     */
    private float balance;
    /**
     * Gson fills this from the JSON key end_date.
     */
    @SerializedName("end_date")
    private String endDate;
    private float incomes;
    private String label;
    private float outcomes;
    private float result;
    /**
     * Gson fills this from the JSON key start_date.
     */
    @SerializedName("start_date")
    private String startDate;
    private String title;

    public float getBalance() {
        return balance;
    }

    public String getEndDate() {
        return endDate;
    }

    public float getIncomes() {
        return incomes;
    }

    public String getLabel() {
        return label;
    }

    public float getOutcomes() {
        return outcomes;
    }

    public float getResult() {
        return result;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIncomes(float incomes) {
        this.incomes = incomes;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOutcomes(float outcomes) {
        this.outcomes = outcomes;
    }

    public void setResult(float result) {
        this.result = result;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
