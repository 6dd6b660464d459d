package com.ixreren.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the IP-to-country look-up (ip-api.com JSON); only the country is read.
 */
public class IpInfo {

    @SerializedName("countryCode")
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
