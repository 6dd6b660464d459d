package com.ixreren.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of the data models: Serializable, so models travel in Intent extras, and the server's
 * "updated_at" time that the digests compare.
 */
public class Model implements Serializable {

    @SerializedName("updated_at")
    private String updatedAt;

    public Model() {
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
