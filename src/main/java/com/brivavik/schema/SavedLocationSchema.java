/*
 * Holds one saved location tagged home, work or other, and sorts such locations by tag and then by
 * creation string. getTag treats a null tag as other. getOrder and getResoureIcon both read
 * getTag, so any tag string other than home or work behaves as other. getIcon turns the chosen
 * drawable id into a Drawable through the Context it is given.
 */
package com.brivavik.schema;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivavik.R;

public class SavedLocationSchema implements Comparable<SavedLocationSchema> {
    String _id, user_id;
    public static final String TAG_HOME = "home";
    public static final String TAG_WORK = "work";
    public static final String TAG_OTHER = "other";
    String name;
    String tag;
    LocationSchema location;
    boolean removed, notif_hunts, notif_shares;
    String created_at;
    int radius;

    public String getName() {
        // Null becomes an empty string, so callers never receive null here.
        return name != null && !name.equals("") ? name : "";
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag == null ? TAG_OTHER : tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public LocationSchema getLocation() {
        return location;
    }

    public void setLocation(LocationSchema location) {
        this.location = location;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public String getCreated_at() {
        return created_at == null ? "" : created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getOrder() {
        // Maps home to 1, work to 2 and everything else, including a null tag, to 3; for example,
        // the tag "school" gives 3.
        return (getTag().equals(TAG_HOME)) ? 1 : (getTag().equals(TAG_WORK)) ? 2 : 3;
    }

    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(getResoureIcon());
    }

    public int getResoureIcon() {
        return (getTag().equals(TAG_HOME)) ? R.drawable.locations_home : (getTag().equals(TAG_WORK)) ? R.drawable.locations_kampus : R.drawable.locations_otherplace;
    }


    public boolean isNotif_shares() {
        return notif_shares;
    }

    public void setNotif_shares(boolean notif_shares) {
        this.notif_shares = notif_shares;
    }

    public boolean isNotif_hunts() {
        return notif_hunts;
    }

    public void setNotif_hunts(boolean notif_hunts) {
        this.notif_hunts = notif_hunts;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public int compareTo(SavedLocationSchema savedLocationSchema) {
        if (getOrder() != savedLocationSchema.getOrder()) {
            // Orders lie only between 1 and 3, so this difference cannot overflow; for example,
            // home against work gives 1 - 2 = -1, and home sorts first.
            return getOrder() - savedLocationSchema.getOrder();
        } else {
            // When the tags rank the same, the creation strings are compared lexically, with null
            // read as "", so a location without a creation string sorts ahead of the others.
            return getCreated_at().compareTo(savedLocationSchema.getCreated_at());
        }
    }
}
