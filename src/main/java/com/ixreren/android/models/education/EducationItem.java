/*
 * Read-only view of thumbnail, title and url shared by BlogPost and Ebook.
 */
package com.ixreren.android.models.education;

public interface EducationItem {
    String getThumbnail();

    String getTitle();

    String getUrl();
}
