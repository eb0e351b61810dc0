package com.brivavik.schema;

/**
 * An announcement of the server. openedAt is not sent by the server; the app stamps it when it
 * shows the announcement and keeps it in AnnouncementPreference.
 */
public class AnnouncementSchema {
    /**
     * Request types of ServiceGlobal.checkAnnouncements: every announcement, or only the latest.
     */
    public static final int ANNOUNCEMENT_TYPE_ALL = 0;
    public static final int ANNOUNCEMENT_TYPE_SINGLE = 1;

    public String _id;
    public String title;
    public String description;
    public String image;
    public String url;
    public String openedAt;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public void setOpenedAt(String openedAt) {
        this.openedAt = openedAt;
    }
}
