/*
 * Holds one ebook entry for the education list, with url, title and thumbnail read as flat JSON
 * keys. optString turns missing keys into empty strings, so unlike BlogPost the thumbnail is never
 * null after construction.
 */
package com.ixreren.android.models.education;

import org.json.JSONObject;

public class Ebook implements EducationItem {
    public String title;
    public String url;
    public String thumbnail;

    public Ebook(JSONObject json) {
        this.url = json.optString("url");
        this.title = json.optString("title");
        this.thumbnail = json.optString("thumbnail");
    }

    @Override
    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
