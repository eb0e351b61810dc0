/*
 * Data holder that pairs an event with share-ride and hunt-ride ids, a claim status and an expiry
 * string.
 */
package com.brivavik.schema;

public class EventAcomplishedSchema {

    /**
     * Status codes for the status field; setStatus takes any int, so nothing ties status to these
     * three values.
     */
    public static int STATUS_NOT_QRCODED       = 0;
    public static int STATUS_UNCLAIMED         = 1;
    public static int STATUS_CLAIMED           = 2;

    EventSchema event_id;
    String shareride_id;
    String huntride_id;
    String expired_str;

    public EventSchema getEventID() {
        return event_id;
    }

    public void setEventID(EventSchema event_id) {
        this.event_id = event_id;
    }

    public String getSharerideID() {
        return shareride_id;
    }

    public void setSharerideID(String shareride_id) {
        this.shareride_id = shareride_id;
    }

    public String getHuntrideID() {
        return huntride_id;
    }

    public void setHuntrideID(String huntride_id) {
        this.huntride_id = huntride_id;
    }

    /**
     * status is declared below the accessors. As an int field it defaults to 0, the same value as
     * STATUS_NOT_QRCODED.
     */
    int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns "" instead of null when no expiry string was set, so callers can call string methods
     * on the result without a null check.
     */
    public String getExpired_str() {
        return expired_str == null ? "" : expired_str;
    }
}
