/*
 * Holds one recurring schedule: startDate and endDate strings, a deptTime, a list of per-day
 * Boolean flags, a list of per-day deptTime strings, nullable type, quota and vehicle numbers, an
 * int status, and nested From and To endpoints. Each endpoint carries an address, place, codeName
 * and lonlat list. All fields are public and have matching setters and getters. Nothing here
 * checks that the two day lists have matching sizes or that the dates are in order.
 */
package com.brivavik.schema;

import java.util.List;

public class RecurringSchema {

    public String startDate, endDate, _id, userId, createdAt, deptTime;
    /**
     * Neither the length of this list nor its relation to daysDeptTime is fixed or checked in this
     * class.
     */
    public List<Boolean> days;
    public List<String> daysDeptTime;
    /**
     * These are boxed Integers, so each can be null when unset, while status and __v default to 0.
     */
    public Integer type, quota, vehicle;
    public To to;
    public From from;
    public int  status, __v;

    public void set__v(int __v) {
        this.__v = __v;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Stores the given list reference, not a copy.
     */
    public void setDays(List<Boolean> days) {
        this.days = days;
    }

    public void setDaysDeptTime(List<String> daysDeptTime) {
        this.daysDeptTime = daysDeptTime;
    }

    public void setDeptTime(String deptTime) {
        this.deptTime = deptTime;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTo(To to) {
        this.to = to;
    }

    /**
     * Takes an int and autoboxes it into the Integer field, so this setter cannot store null; to
     * clear the value, assign the public field directly.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setQuota(Integer quota) {
        this.quota = quota;
    }

    public void setVehicle(Integer vehicle) {
        this.vehicle = vehicle;
    }


    /**
     * Inner class, created with schedule.new To(). It has the same members as From but is a
     * separate type, so a To cannot be passed where a From is expected.
     */
    public class To {
        public String address, place, codeName;
        public List<Double> lonlat;

        public String getCodeName() {
            return codeName;
        }

        public void setCodeName(String codeName) {
            this.codeName = codeName;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLonlat(List<Double> lonlat) {
            this.lonlat = lonlat;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public List<Double> getLonlat() {
            return lonlat;
        }

        public String getAddress() {
            return address;
        }

        public String getPlace() {
            return place;
        }
    }

    /**
     * Inner class with the same members as To; an instance needs an enclosing RecurringSchema.
     */
    public class From {
        public String address, place, codeName;
        public List<Double> lonlat;

        public String getCodeName() {
            return codeName;
        }

        public void setCodeName(String codeName) {
            this.codeName = codeName;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public void setLonlat(List<Double> lonlat) {
            this.lonlat = lonlat;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public String getPlace() {
            return place;
        }

        public List<Double> getLonlat() {
            return lonlat;
        }
    }


    public From getFrom() {
        return from;
    }

    public int get__v() {
        return __v;
    }

    public int getStatus() {
        return status;
    }

    /**
     * May return null, and unboxing that null into an int throws a NullPointerException.
     */
    public Integer getType() {
        return type;
    }

    public List<Boolean> getDays() {
        return days;
    }

    public List<String> getDaysDeptTime() {
        return daysDeptTime;
    }

    public String get_id() {
        return _id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeptTime() {
        return deptTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getUserId() {
        return userId;
    }

    public To getTo() {
        return to;
    }

    public Integer getQuota() {
        return quota;
    }

    public Integer getVehicle() {
        return vehicle;
    }
}
