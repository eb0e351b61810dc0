/*
 * Data holder for one buddy-conversation summary: a user id with its embedded UserSchema, the last
 * content, an unread count and two timestamp strings. Every field has a plain setter and getter
 * with no checks or conversion.
 */
package com.brivavik.schema;

public class BuddyMessageSchema {
    public String userId;
    public String content;
    /**
     * countUnread is a primitive int, so it reads 0 when never set rather than null.
     */
    public int countUnread;
    /**
     * lastCheck and lastUpdated stay as raw strings; nothing here parses or compares them.
     */
    public String lastCheck;
    public String lastUpdated;
    public UserSchema user;

    public void setContent(String content) {
        this.content = content;
    }

    public void setCountUnread(int countUnread) {
        this.countUnread = countUnread;
    }

    public void setLastCheck(String lastCheck) {
        this.lastCheck = lastCheck;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setUser(UserSchema user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCountUnread() {
        return countUnread;
    }

    public String getContent() {
        return content;
    }

    public String getLastCheck() {
        return lastCheck;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getUserId() {
        return userId;
    }

    public UserSchema getUser() {
        return user;
    }
}
