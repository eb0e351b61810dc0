/*
 * Model of a hunt ride: its route, fare, departure time and status, a lounge list of share-ride
 * entries, an onboard entry and nested types for each. Besides plain accessors, it derives state.
 * isActive and isCompleted follow the numeric status order. isInactive and hasPast read deptTime
 * in a fixed UTC+7 zone. The lounge scans report whether a given share ride has a live entry and
 * how many entries are pending. isCompleted and isInactive also read the onboard entry.
 */
package com.brivavik.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

public class HuntRideSchema extends MyRideSchema implements Serializable {

    /**
     * These codes are in ride order, and isActive relies on that order: 0 to 2 count as active, 3
     * and above do not.
     */
    public static final int HUNTRIDE_ACTIVE             = 0;
    public static final int HUNTRIDE_WAIT_PICKUP        = 1;
    public static final int HUNTRIDE_PICKUP_CONFIRMED   = 2;
    public static final int HUNTRIDE_DROPOFF_CONFIRMED  = 3;
    public static final int HUNTRIDE_COMPLAIN           = 4;
    public static final int HUNTRIDE_REMOVED            = 5;

    int                         status;
    String                      deptTime;
    String                      _id;
    String                      note;
    String                      uri;
    String                      userId;
    String                      createdAt;
    String                      customFare;
    String                      recurringId;

    /**
     * These three last-check timestamps stay as raw strings; nothing here parses or compares them.
     */
    String                      lastMessageCheck;
    String                      lastNotifCheck;
    String                      lastMatchCheck;

    LocationSchema              from;
    LocationSchema              to;
    /**
     * distance is a boxed Double, but getDistance returns a primitive double, so it throws
     * NullPointerException if distance was never set. fare stays boxed in both directions and may
     * be null.
     */
    Double                      distance;
    Integer                     fare;
    UserSchema                  user;
    RequestToSchema             request_to;
    OnboardSchema               onboard;
    EventTripSchema             event;
    /**
     * lounge starts as an empty list so the scanning methods work on a fresh object. setLounge can
     * replace it with null, after which those scans throw NullPointerException.
     */
    List<LoungeSchema>          lounge = new ArrayList<LoungeSchema>();

    public void setLastMessageCheck(String lastMessageCheck) {
        this.lastMessageCheck = lastMessageCheck;
    }

    public void setLastNotifCheck(String lastNotifCheck) {
        this.lastNotifCheck = lastNotifCheck;
    }

    public void setLastMatchCheck(String lastMatchCheck) {
        this.lastMatchCheck = lastMatchCheck;
    }

    public String getLastMessageCheck() {
        return lastMessageCheck;
    }

    public String getLastNotifCheck() {
        return lastNotifCheck;
    }

    public String getLastMatchCheck() {
        return lastMatchCheck;
    }

    public void setRecurringId(String recurringId) {
        this.recurringId = recurringId;
    }

    public String getRecurringId() {
        return recurringId;
    }

    /**
     * Returns "" for a missing note so callers can use the result without a null check.
     */
    public String getNote() {
        return note == null ? "" : note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserSchema getUser() {
        return user;
    }

    public void setUser(UserSchema user) {
        this.user = user;
    }

    public LocationSchema getFrom() {
        return from;
    }

    public void setFrom(LocationSchema from) {
        this.from = from;
    }

    public LocationSchema getTo() {
        return to;
    }

    public void setTo(LocationSchema to) {
        this.to = to;
    }

    @Override
    public String getDeptTime() {
        // An unset deptTime becomes "", which isInactive and hasPast treat as neither inactive
        // nor past, without parsing it.
        return deptTime == null ? "" : deptTime;
    }

    public void setDeptTime(String deptTime) {
        this.deptTime = deptTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RequestToSchema getRequestTo() {
        return this.request_to;
    }

    public void setRequestTo(RequestToSchema request_to) {
        this.request_to = request_to;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public Integer getFare() {
        return fare;
    }

    public void setFare(Integer fare) {
        this.fare = fare;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCustomFare() {
        return customFare;
    }

    public void setCustomFare(String customFare) {
        this.customFare = customFare;
    }

    /**
     * True only for a non-null, non-empty customFare; a string made only of spaces still counts as
     * a custom fare.
     */
    public boolean hasCustomFare() {
        return getCustomFare() != null && !getCustomFare().equals("");
    }

    /**
     * Statuses 0 to 2 (ACTIVE, WAIT_PICKUP, PICKUP_CONFIRMED) are active; 3 to 5 are not. Any
     * negative status would also pass this test.
     */
    public boolean isActive() {
        return getStatus() < HUNTRIDE_DROPOFF_CONFIRMED;
    }

    /**
     * The inverse of isCompleted, so a ride with status COMPLAIN or REMOVED, or one dropped off
     * but not yet rated, still counts as on process.
     */
    @Override
    public boolean isOnProcess() {
        return !isCompleted();
    }

    @Override
    public boolean isCompleted() {
        // Needs both a confirmed drop-off and a positive onboard rating, so status 3 with rating 0
        // is not completed. Any other status short-circuits before the onboard entry is read.
        // Status 3 with no onboard entry throws NullPointerException.
        return getStatus() == HUNTRIDE_DROPOFF_CONFIRMED && getOnboard().getRating() > 0;
    }

    @Override
    public boolean isInactive() {
        // An empty deptTime, including one never set, is never inactive, and this check skips the
        // parse.
        if (getDeptTime().equals(""))
            return false;
        // Both times use a fixed UTC+7 offset, so a deptTime string with no offset of its own is
        // read as UTC+7 time. A string Joda cannot parse throws IllegalArgumentException.
        DateTime t1 = new DateTime(getDeptTime(), DateTimeZone.forOffsetHours(7));
        DateTime t2 = new DateTime(DateTimeZone.forOffsetHours(7));

        // The duration runs from departure to now and is positive once the departure has passed.
        // For example, a departure at 08:00 and now at 15:00 gives 7 standard hours, which passes.
        // At 14:00 it is exactly 6, which fails. A future departure gives a negative value.
        Duration duration = new Duration(t1, t2);

        boolean a = getStatus() == HUNTRIDE_ACTIVE;
        boolean b = duration.getStandardHours() > 6;
        boolean c = getOnboard() == null;

        // Inactive only when the status is still HUNTRIDE_ACTIVE, the departure was more than six
        // whole hours ago, and there is no onboard entry.
        return a && b && c;
    }

    public boolean hasPast() {
        if (getDeptTime().equals(""))
            return false;
        DateTime t1 = new DateTime(getDeptTime(), DateTimeZone.forOffsetHours(7));
        // isBefore compares instants, so the zone on now does not change the result; the zone only
        // affects how t1 is parsed. A departure equal to the current instant does not count as
        // past.
        DateTime now = DateTime.now(DateTimeZone.forOffsetHours(7));
        return t1.isBefore(now);
    }

    public EventTripSchema getEvent() {
        return event;
    }

    /**
     * Delegates to the event; a ride with no event can never claim.
     */
    public boolean canClaim() {
        return event != null ? event.canClaim() : false;
    }

    public List<LoungeSchema> getLounge() {
        return lounge;
    }
    public void setLounge(List<LoungeSchema> lounge) {
        this.lounge = lounge;
    }

    public void setOnboard(OnboardSchema onboard) {
        this.onboard = onboard;
    }
    public OnboardSchema getOnboard() {
        return onboard;
    }

    /**
     * True when a lounge entry has this share ride's id and a status below 7; the loop stops at
     * the first match. An entry with a null sharerideId throws NullPointerException.
     */
    public boolean hasRequestedTo(ShareRideSchema sharerideSchema) {
        boolean has = false;
        for (int i = 0; i < lounge.size(); i++) {
            LoungeSchema lounge_sr = lounge.get(i);
            if (lounge_sr.getSharerideId().equals(sharerideSchema.getId()) &&
                    lounge_sr.getStatus() < 7) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Applies the same test as hasRequestedTo (matching share-ride id and status below 7), so the
     * two methods return the same answer for the same argument.
     */
    public boolean hasBeenOfferedBy(ShareRideSchema sharerideSchema) {
        boolean has = false;
        for (int i = 0; i < lounge.size(); i++) {
            LoungeSchema lounge_sr = lounge.get(i);
            if (lounge.get(i).getSharerideId().equals(sharerideSchema.getId()) &&
                    lounge_sr.getStatus() < 7) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Returns the status of the first lounge entry for this share ride, or -1 when none matches.
     * Unlike the two methods above it has no status filter, so it can return 7 or more.
     */
    public int getRequestStatus(ShareRideSchema sharerideSchema) {
        int status = -1;
        for (int i = 0; i < lounge.size(); i++) {
            if (lounge.get(i).getSharerideId().equals(sharerideSchema.getId()))
                return lounge.get(i).getStatus();
        }
        return status;
    }

    /**
     * Looks for a status of 1, the same entries that hasCountPendingOffer counts; an empty lounge
     * gives false.
     */
    public boolean hasPendingOffer() {
        boolean has = false;
        for (int i = 0; i < lounge.size(); i++) {
            if (lounge.get(i).getStatus() == 1) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Returns the number of status-1 entries as a boxed Integer that is never null; for example,
     * lounge statuses [1, 0, 1, 7] give 2.
     */
    public Integer hasCountPendingOffer() {
        int has = 0;
        for (int i = 0; i < lounge.size(); i++) {
            if (lounge.get(i).getStatus() == 1) {
                has++;
            }
        }
        return has;
    }

    /**
     * Looks for a status of 0 and stops at the first one; an empty lounge gives false.
     */
    public boolean hasPendingRequest() {
        boolean has = false;
        for (int i = 0; i < lounge.size(); i++) {
            if (lounge.get(i).getStatus() == 0) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Matches the given id against userId, or against the embedded user's id when that user is
     * present. A null userId argument throws NullPointerException.
     */
    public static boolean isOwner(String userId, HuntRideSchema huntRideSchema) {
        return userId.equals(huntRideSchema.getUserId()) ||
                (huntRideSchema.getUser() != null && userId.equals(huntRideSchema.getUser().getId()));
    }

    /**
     * Reads only the argument, not this ride; passing this checks this ride's own onboard entry.
     */
    public boolean hasOnBoard(HuntRideSchema huntRide) {
        return huntRide.getOnboard() != null;
    }

    /**
     * Also reads only the argument; if that ride's lounge is null, this throws
     * NullPointerException.
     */
    public boolean hasOnLounge(HuntRideSchema huntRide) {
        return huntRide.getLounge().size() > 0;
    }

    /**
     * Static nested class, so it can be created on its own. The no-arg constructor leaves status
     * and rating at 0.
     */
    public static class RequestToSchema implements Serializable {
        public String  shareride_id;
        public String  user_id;
        public String  transaction_id;
        public int     status;
        public int     rating;
        public String  comment;

        public RequestToSchema() {
        }

        /**
         * Sets only the share-ride id, user id and status; transaction_id and comment stay null
         * and rating stays 0.
         */
        public RequestToSchema(String shareride_id, String user_id, int status) {
            this.shareride_id = shareride_id;
            this.user_id = user_id;
            this.status = status;
        }

        public String getUserId() {
            return user_id;
        }

        public void setUserId(String user_id) {
            this.user_id = user_id;
        }

        public String getSharerideId() {
            return shareride_id;
        }

        public void setSharerideId(String shareride_id) {
            this.shareride_id = shareride_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTransactionId() {
            return transaction_id;
        }

        public void setTransactionId(String transaction_id) {
            this.transaction_id = transaction_id;
        }

        public int getRating() {
            return rating;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing HuntRideSchema. Because it
     * holds a hidden reference to that ride, serializing it also writes the enclosing ride.
     */
    public class LoungeSchema implements Serializable {
        public String          sharerideId;
        public String          userId;
        /**
         * The lounge scans above test this value against 0, 1 and the bound 7.
         */
        public int             status;
        public UserSchema      user;
        public ShareRideSchema shareride;

        public String getSharerideId() {
            return sharerideId;
        }

        public void setSharerideId(String sharerideId) {
            this.sharerideId = sharerideId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUser(UserSchema user) {
            this.user = user;
        }

        public void setShareride(ShareRideSchema shareride) {
            this.shareride = shareride;
        }

        public UserSchema getUser() {
            return user;
        }

        public ShareRideSchema getShareride() {
            return this.shareride;
        }
    }

    /**
     * Inner class for the share ride a passenger has boarded; isCompleted requires its rating to
     * be greater than 0.
     */
    public class OnboardSchema implements Serializable {
        public String          sharerideId;
        public String          transactionId;
        public String          userId;
        public int             rating;
        public UserSchema      user;
        public ShareRideSchema shareride;

        public void setRating(int rating) {
            this.rating = rating;
        }

        public void setShareride(ShareRideSchema shareride) {
            this.shareride = shareride;
        }

        public void setUser(UserSchema user) {
            this.user = user;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setSharerideId(String sharerideId) {
            this.sharerideId = sharerideId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public ShareRideSchema getShareride() {
            return shareride;
        }

        public UserSchema getUser() {
            return user;
        }

        public String getUserId() {
            return userId;
        }

        public String getSharerideId() {
            return sharerideId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public int getRating() {
            return rating;
        }
    }

    /**
     * Claim state of the ride's event. Its fields have no setters here and are read only by
     * canClaim.
     */
    public class EventTripSchema implements Serializable {
        public static final int STATUS_CANNOT_CLAIM     = 0;
        public static final int STATUS_CAN_CLAIM        = 1;
        public static final int STATUS_CLAIMED          = 2;

        String _id;
        int from_or_to;
        int status;
        String expired_time;
        String freebie_id;

        /**
         * Claimable only when status is STATUS_CAN_CLAIM and expired_time, read in UTC+7, is not
         * before now. A non-empty string Joda cannot parse throws IllegalArgumentException.
         */
        public boolean canClaim() {
            DateTime tx = new DateTime(expired_time, DateTimeZone.forOffsetHours(7));
            return status == STATUS_CAN_CLAIM && !tx.isBeforeNow();
        }
    }
}
