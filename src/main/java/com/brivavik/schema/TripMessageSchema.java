package com.brivavik.schema;

/**
 * One message of a trip discussion (tied to a share ride). The server fills user with the sender;
 * isPending is set only by the app while the message is being sent.
 */
public class TripMessageSchema {
    public String _id;
    public String from;
    public String sharerideId;
    public String content;
    /**
     * 0 while the ride has not started, 1 afterwards.
     */
    public int type;
    public UserSchema user;
    public String createdAt;
    public boolean isSystemMessage;
    public boolean isPending;

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSharerideId(String sharerideId) {
        this.sharerideId = sharerideId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserSchema getUser() {
        return user;
    }

    public void setUser(UserSchema user) {
        this.user = user;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isSystemMessage() {
        return isSystemMessage;
    }

    public boolean isPending() {
        return isPending;
    }

    public void setIsPending(boolean isPending) {
        this.isPending = isPending;
    }

    /**
     * The two shapes of the old message API (API190): with the sender populated, and as sent.
     */
    public static class Populated extends TripMessageSchema {
    }

    public static class Normal extends TripMessageSchema {
    }
}
