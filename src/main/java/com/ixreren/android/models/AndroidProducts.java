/*
 * Gson binding for a JSON object whose "android" member holds three product strings, keyed
 * "lifetime", "monthly" and "yearly". Gson matches each key to a field through its @SerializedName
 * annotation. The outer object only wraps the nested Fields holder, so callers read a value with
 * getAndroid() and then a getter.
 */
package com.ixreren.android.models;

import com.google.gson.annotations.SerializedName;

public class AndroidProducts {

    // Attributes

    @SerializedName("android")
    private Fields android;

    // Methods

    public Fields getAndroid() {
        return android;
    }

    public void setAndroid(Fields android) {
        this.android = android;
    }

    // Sub-classes

    public static class Fields {

        // Attributes

        @SerializedName("lifetime")
        private String lifetime;

        /**
         * Gson leaves a field null when its key is missing from the JSON, because no default is
         * assigned here.
         */
        @SerializedName("monthly")
        private String monthly;

        @SerializedName("yearly")
        private String yearly;

        // Methods

        public String getLifetime() {
            return lifetime;
        }

        public String getMonthly() {
            return monthly;
        }

        public String getYearly() {
            return yearly;
        }

        public void setLifetime(String lifetime) {
            this.lifetime = lifetime;
        }

        public void setMonthly(String monthly) {
            this.monthly = monthly;
        }

        public void setYearly(String yearly) {
            this.yearly = yearly;
        }

    }

}
