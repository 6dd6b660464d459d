/*
 * Builds a notification preference as exchanged through Gson, naming the object it belongs to by
 * type and id, the preference name and its value. The constructor can derive the value from a
 * weekday mask string: the all-zero mask switches the preference off with value "0", any other
 * mask switches it on with "1" and attaches PreferenceData listing the chosen day indexes and an
 * hour. The three constants name preference kinds.
 */
package com.ixreren.android.models;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class NotificationPreference {

    public static final String USAGE_ALERTS          = "usage_alerts";
    public static final String GENERAL_MESSAGES      = "general_messages";
    public static final String TRANSACTIONS_ALERTS   = "transactions_alerts";

    @SerializedName("notifiable_type")
    private String notifiableType;
    @SerializedName("notifiable_id")
    private long notifiableId;
    @SerializedName("preference_name")
    private String preferenceName;
    @SerializedName("preference_value")
    private String preferenceValue;
    @SerializedName("preference_data")
    private PreferenceData preferenceData;

    /**
     * A null weekdays leaves preferenceValue as passed and preferenceData null; hourOfDay is then
     * ignored.
     */
    public NotificationPreference(String notifiableType, long notifiableId, String preferenceName, String preferenceValue, String weekdays, int hourOfDay) {
        this.notifiableType = notifiableType;
        this.notifiableId = notifiableId;
        this.preferenceName = preferenceName;
        this.preferenceValue = preferenceValue;

        if (weekdays != null) {

            // Only the exact string "0000000" counts as off; "000" or "" take the else branch and
            // produce PreferenceData with an empty weekday list.
            if (weekdays.equals("0000000")) {
                this.preferenceValue = "0";
            } else {
                this.preferenceValue = "1";
                preferenceData = new PreferenceData(weekdays, hourOfDay);
            }

        }

    }

    public long getNotifiableId() {
        return notifiableId;
    }

    public String getNotifiableType() {
        return notifiableType;
    }

    public PreferenceData getPreferenceData() {
        return preferenceData;
    }

    public String getPreferenceName() {
        return preferenceName;
    }

    public String getPreferenceValue() {
        return preferenceValue;
    }

    public void setNotifiableId(long notifiableId) {
        this.notifiableId = notifiableId;
    }

    public void setNotifiableType(String notifiableType) {
        this.notifiableType = notifiableType;
    }

    public void setPreferenceData(PreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    public void setPreferenceName(String preferenceName) {
        this.preferenceName = preferenceName;
    }

    public void setPreferenceValue(String preferenceValue) {
        this.preferenceValue = preferenceValue;
    }

    public static class PreferenceData {

        @SerializedName("weekdays")
        private List<Integer> weekdays;
        @SerializedName("hour_of_day")
        private int hourOfDay;

        /**
         * Turns the mask into the indexes of its '1' characters, e.g. "0100010" gives [1, 5]; any
         * character other than '1' is skipped.
         */
        public PreferenceData(String weekdays, int hourOfDay) {

            List<Integer> weekdaysInt = new ArrayList<>();

            for (int i = 0; i < weekdays.length(); i++) {
                if (weekdays.charAt(i) == '1') {
                    weekdaysInt.add(i);
                }
            }

            this.weekdays = weekdaysInt;
            // The stored hour is the argument plus 8, e.g. 10 becomes 18; setHourOfDay stores its
            // argument without this offset.
            this.hourOfDay = hourOfDay + 8;

        }

        public int getHourOfDay() {
            return hourOfDay;
        }

        public List<Integer> getWeekdays() {
            return weekdays;
        }

        public void setHourOfDay(int hourOfDay) {
            this.hourOfDay = hourOfDay;
        }

        public void setWeekdays(List<Integer> weekdays) {
            this.weekdays = weekdays;
        }

    }

}
