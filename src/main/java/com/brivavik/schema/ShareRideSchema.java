/*
 * Models a posted shared ride: its route, departure time, seats, an integer status code, onboard
 * passengers and lounge entries, plus nested types for those entries and an attached event. The
 * status predicates combine the status code with onboard ratings and with the departure time
 * parsed at a fixed UTC+7 offset. isCompleted needs a finished status and a non-zero rating on
 * every onboard entry. isInactive needs a pending status, a departure at least seven whole hours
 * ago and no onboard entries. LoungeSchema, EventTripSchema and both comparators are inner
 * classes, so creating one needs an enclosing ShareRideSchema instance.
 */
package com.brivavik.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

public class ShareRideSchema extends MyRideSchema implements Serializable{ 
	String _id;
	String userId;
	LocationSchema from;
	LocationSchema to;
	LocationSchema waypoint;
	String polylineStr;
	PolylineSchema polyline;
	String deptTime;
	Integer vehicle;
	int seats;
	int quota;
	/**
	 * A new instance starts as SHARERIDE_ACTIVE (0), so isActive and isInactive treat it as
	 * pending until setStatus changes it.
	 */
	int status = SHARERIDE_ACTIVE;
    UserSchema user = null;
	double distance;
    /**
     * setOnboard may replace this list with null, so getOnboard and addRequest rebuild it before
     * use.
     */
    List<OnboardSchema> onboard = new ArrayList();
	String note;
	String recurringId;
	String finishTime;
	String uri;
	String createdAt;
    /**
     * Not rebuilt on null: getLounge returns it as is, and the pending checks below iterate it
     * directly, so a null set through setLounge throws NullPointerException there.
     */
    List<LoungeSchema> lounge = new ArrayList<>();
    List subscribers = new ArrayList();
    String lastMessageCheck, lastNotifCheck, lastMatchCheck;

    EventTripSchema event;

	public void setSubscribers(List subscribers){
	    this.subscribers = subscribers;
    }
    public List getSubscribers(){
	    return this.subscribers;
    }
    public void setLastMessageCheck(String lastMessageCheck){
	    this.lastMessageCheck = lastMessageCheck;
    }
    public void setLastNotifCheck(String lastNotifCheck){
	    this.lastNotifCheck = lastNotifCheck;
    }
    public void setLastMatchCheck(String lastMatchCheck){
	    this.lastMatchCheck = lastMatchCheck;
    }

    public String getLastMessageCheck(){
	    return this.lastMessageCheck;
    }

    public String getLastNotifCheck(){
	    return this.lastNotifCheck;
    }

    public String getLastMatchCheck(){
	    return this.lastMatchCheck;
    }

	public String getNote(){
		// Returns an empty string instead of null, so callers can use the result without a null
		// check.
		return note==null ? "" : note;
	}
	public void setNote(String note){
		this.note = note;
	}

    public String getId() {return _id;}
    public void setId(String id) {_id = id;}

    public String getUserId() {return userId;}
    public void setUserId(String userId) {this.userId = userId;}

   public UserSchema getUser() {return user;}
    public void setUser(UserSchema user) {this.user = user;}

    public LocationSchema getFrom() {return from;}
    public void setFrom(LocationSchema from) {this.from = from;}

    public LocationSchema getTo() {return to;}
    public void setTo(LocationSchema to) {this.to = to;}


	/**
	 * The *_TRIP constants reuse the values 1, 2 and 3 of STARTED, FINISHED and DELETED, so a
	 * status compared against either name matches the same code.
	 */
	public static final int SHARERIDE_ACTIVE 		 = 0;
	public static final int SHARERIDE_STARTED 		 = 1;
	public static final int SHARERIDE_FINISHED 		 = 2;
	public static final int SHARERIDE_DELETED	 	 = 3;
	public static final int SHARERIDE_FINISH_TRIP  	 = 2;
	public static final int SHARERIDE_START_TRIP 	 = 1;
	public static final int SHARERIDE_RATIRNG_TRIP   = 3;


	public void setPolylineStr(String polylineStr) { this.polylineStr = polylineStr; }
	public String getPolylineStr() { return polylineStr;  }

	public PolylineSchema getPolyline() { return polyline;  }
	public void setPolyline(PolylineSchema polyline) { this.polyline = polyline; }

	public LocationSchema getWaypoint() { return waypoint;  }
	public void setWaypoint(LocationSchema waypoint) { this.waypoint = waypoint; }

    /**
     * Returns "" instead of null; isInactive and hasPast check for "" before parsing, and the
     * departure comparator sorts "" before any other value.
     */
    @Override
    public String getDeptTime() {return deptTime==null ? "" : deptTime;}
    public void setDeptTime(String deptTime) {this.deptTime = deptTime;}

	public Integer getVehicle() {return vehicle;}
	/**
	 * Takes an int that is boxed into the Integer field, so getVehicle returns null only when this
	 * setter was never called.
	 */
	public void setVehicle(int vehicle) {this.vehicle = vehicle;}

	public int getQuota() {return quota;}
	public void setQuota(int quota) {this.quota = quota;}

	public int getSeats() {return seats;}
	public void setSeats(int seats) {this.seats = seats;}

	public int getStatus() {return status;}
	public void setStatus(int status) {this.status = status;}

	/**
	 * Lazily creates the list on null, so the loops in isCompleted and the isEmpty check in
	 * isInactive never see null.
	 */
	public List<OnboardSchema> getOnboard() {
        if(onboard==null)
            onboard = new ArrayList<OnboardSchema>();
	    return onboard;
    }

	public String getUri() {return uri;}
	public void setUri(String uri) {this.uri = uri;}

    public void setOnboard(List<OnboardSchema> onboard){
        this.onboard = onboard;
    }

	/**
	 * Appends with no duplicate check, so the same request added twice appears twice.
	 */
	public void addRequest(OnboardSchema or){
        if(onboard==null)
            onboard = new ArrayList();
		onboard.add(or);
	}

	public double getDistance() {return distance;}
	public void setDistance(double distance) {this.distance = distance;}

	public String getCreatedAt() {return createdAt;}
	public void setCreatedAt(String createdAt) {this.createdAt = createdAt;}

    /**
     * True for ACTIVE (0) and STARTED (1); both FINISHED (2) and DELETED (3) fall outside the
     * range.
     */
    public boolean isActive(){
        return getStatus() < SHARERIDE_FINISHED;
    }

    /**
     * The plain negation of isCompleted, so a deleted ride, or a finished ride with an unrated
     * passenger, counts as on process.
     */
    @Override
    public boolean isOnProcess(){
        return !isCompleted();
    }

    /**
     * Starts from whether the status equals FINISHED, and any onboard entry with rating 0 forces
     * the result to false. Example: status 2 with ratings 4 and 0 gives false, and status 2 with
     * no onboard entries gives true.
     */
    @Override
    public boolean isCompleted(){
        boolean isCompleted = getStatus() == SHARERIDE_FINISHED;
        for(OnboardSchema os : getOnboard()){
            isCompleted = os.getRating()==0 ? false : isCompleted;
        }
        return isCompleted;
    }

    /**
     * Example: a pending ride whose departure was 6h50m ago gives getStandardHours 6, which is not
     * above 6, so the result is false. Seven whole hours are needed.
     */
    @Override
    public boolean isInactive(){
        if(getDeptTime().equals(""))
            return false;
        // Joda parses the ISO string and reads it at UTC+7 when no offset is given. A non-ISO
        // string throws IllegalArgumentException.
        DateTime shareridePostDate = new DateTime(getDeptTime(), DateTimeZone.forOffsetHours(7));
        Duration srPostAge = new Duration(shareridePostDate, new DateTime(DateTimeZone.forOffsetHours(7)));

        boolean isSRPending = getStatus()==SHARERIDE_ACTIVE;
        boolean postOlderThan6Hours = srPostAge.getStandardHours()>6;
        boolean seatUntaken = getOnboard().isEmpty();

        return (isSRPending && postOlderThan6Hours && seatUntaken);
    }

    /**
     * Compares the parsed departure with the current time, both at UTC+7, and returns false when
     * no departure time is set.
     */
    public boolean hasPast(){
        if(!getDeptTime().equals(""))
            return new DateTime(getDeptTime(), DateTimeZone.forOffsetHours(7)).isBefore(DateTime.now(DateTimeZone.forOffsetHours(7)));
        else
            return false;
    }

    public EventTripSchema getEvent(){
        return this.event;
    }

    /**
     * Delegates to the event, and returns false when no event is attached.
     */
    public boolean canClaim(){
        return event!=null ? event.canClaim() : false;
    }

    public String getRecurringId() {
        return recurringId;
    }

    public void setRecurringId(String recurringId) {
        this.recurringId = recurringId;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public List<LoungeSchema> getLounge() {
        return lounge;
    }

    public void setLounge(List<LoungeSchema> lounge) {
        this.lounge = lounge;
    }

    /**
     * Stops at the first lounge entry with status 1. An empty lounge gives false.
     */
    public boolean hasPendingOffer(){
        boolean hasPendingOffer = false;
        for(int i = 0; i<lounge.size(); i++){
            if(lounge.get(i).getStatus()==1){
                hasPendingOffer = true;
                break;
            }
        }
        return hasPendingOffer;
    }

    /**
     * Same scan as hasPendingOffer but looks for lounge status 0.
     */
    public boolean hasPendingRequest(){
        boolean hasPendingOffer = false;
        for(int i = 0; i<lounge.size(); i++){
            if(lounge.get(i).getStatus()==0){
                hasPendingOffer = true;
                break;
            }
        }
        return hasPendingOffer;
    }

    /**
     * Counts every lounge entry with status 0 and boxes the total. Example: statuses [0, 1, 0]
     * give 2.
     */
    public Integer hasCountPendingRequest(){
        int hasPendingOffer = 0;
        for(int i = 0; i<lounge.size(); i++){
            if(lounge.get(i).getStatus()==0){
                hasPendingOffer++;
            }
        }
        return hasPendingOffer;
    }

    /**
     * A null userId throws NullPointerException. A ride with a null owner id gives false.
     */
    public static boolean isOwner(String userId, ShareRideSchema shareride){
        return userId.equals(shareride.getUserId());
    }

    /**
     * This method and the next two inspect the ride passed in, not this instance.
     */
    public boolean hasOnBoard(ShareRideSchema shareride){
        return shareride.getOnboard().size() > 0;
    }

    public boolean hasOnLounge(ShareRideSchema shareride){
        return shareride.getLounge().size() > 0;
    }

    /**
     * True when seats is 0 or negative.
     */
    public boolean hasFullSeat(ShareRideSchema shareride){
        return shareride.getSeats() <= 0;
    }

    /**
     * Orders rides by lexicographic comparison of the departure strings, so it follows time order
     * only when all strings share one format and offset.
     */
    public class CustomComparatorDeptTime implements Comparator<ShareRideSchema> {
        @Override
        public int compare(ShareRideSchema s1, ShareRideSchema s2) {
            return s1.getDeptTime().compareTo(s2.getDeptTime());
        }
    }

    /**
     * Orders rides by the text of each user's rating compared s2 against s1, and a missing user
     * counts as 0.0. Example: 4.5 and 3.0 compare as "4.5" and "3.0", so the ride rated 4.5 comes
     * first.
     */
    public class CustomComparatorRating implements Comparator<ShareRideSchema> {
        @Override
        public int compare(ShareRideSchema s1, ShareRideSchema s2) {
            double s1Rating = s1.getUser()==null ? 0 : s1.getUser().getUserRating();
            double s2Rating = s2.getUser()==null ? 0 : s2.getUser().getUserRating();

            return String.valueOf(s2Rating).compareTo(String.valueOf(s1Rating)); //from high to low
        }
    }

    /**
     * A static nested class, so it can be built without a ride. Its rating defaults to 0, which
     * isCompleted treats as not yet rated.
     */
    public static class OnboardSchema implements Serializable{
        public String huntrideId;
        public String userId;
        public HuntRideSchema huntride;
        public int status;
        public int rating;
        public String comment;
        public UserSchema user;

        public OnboardSchema(){}

        /**
         * Stores the from argument as userId, and leaves rating at 0 and comment at null.
         */
        public OnboardSchema(String huntrideId, int status, List<Double> polyline, String from){
            this.huntrideId = huntrideId;
            this.userId = from;
            this.status = status;
        }

        public void setHuntride(HuntRideSchema huntride){this.huntride = huntride;}
        public HuntRideSchema getHuntride(){ return huntride; }

        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }

        public String getHuntrideId() { return huntrideId; }
        public void setHuntrideId(String huntrideId) { this.huntrideId = huntrideId; }

        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }

        public int getRating() { return rating; }
        public void setRating(int rating) { this.rating = rating; }

        public String getComment() { return comment; }
        public void setComment(String comment) { this.comment = comment; }

        public UserSchema getUser() { return user; }
        public void setUser(UserSchema user) { this.user = user; }
    }

    /**
     * Its status value is what hasPendingOffer (1) and hasPendingRequest (0) test.
     */
    public class LoungeSchema implements Serializable {
        public String userId;
        public UserSchema user;
        public String huntrideId;
        public int status;
        public HuntRideSchema huntride;

        public void setHuntride(HuntRideSchema huntride){this.huntride = huntride;}
        public void setHuntrideId(String huntrideId) {this.huntrideId = huntrideId;}
        public void setStatus(int status) {this.status = status;}
        public void setUser(UserSchema user) {this.user = user;}
        public void setUserId(String userId) {this.userId = userId;}

        public HuntRideSchema getHuntride(){ return huntride; }
        public int getStatus() { return status; }
        public String getHuntrideId() { return huntrideId; }
        public String getUserId() { return userId; }
        public UserSchema getUser() { return user; }
    }

    public class EventTripSchema implements Serializable{
        public static final int STATUS_CANNOT_CLAIM = 0;
        public static final int STATUS_CAN_CLAIM = 1;
        public static final int STATUS_CLAIMED = 2;

        String _id;
        int status;
        String freebie_id;
        String expired_time;
        int from_or_to;

        /**
         * True only when status is STATUS_CAN_CLAIM (1) and the expiry, parsed at UTC+7, is not
         * before the current instant.
         */
        public boolean canClaim(){
            boolean expired = new DateTime(expired_time, DateTimeZone.forOffsetHours(7)).isBeforeNow();
            return (status == STATUS_CAN_CLAIM && !expired);
        }
    }


}
