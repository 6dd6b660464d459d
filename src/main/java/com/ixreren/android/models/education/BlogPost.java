/*
 * Holds one blog entry for the education list, built from a JSON object. The url and title are
 * top-level keys, while the thumbnail is the url nested under thumbnail_images and then
 * mobile-api.
 */
package com.ixreren.android.models.education;

import org.json.JSONObject;

public class BlogPost implements EducationItem {
    public String title;
    public String url;
    public String thumbnail;

    public BlogPost() {
    }

    /**
     * optString gives an empty string for a missing url or title. The thumbnail is null when
     * either nested object is missing.
     */
    public BlogPost(JSONObject json) {
        this.url = json.optString("url");
        this.title = json.optString("title");
        JSONObject thumbnailImagesObj = json.optJSONObject("thumbnail_images");
        JSONObject thumbnailImages = thumbnailImagesObj == null ? null : thumbnailImagesObj.optJSONObject("mobile-api");
        this.thumbnail = thumbnailImages == null ? null : thumbnailImages.optString("url");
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
