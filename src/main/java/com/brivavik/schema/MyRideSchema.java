/*
 * Base for ride records: it orders them by the getDeptTime string and leaves that string and the
 * status checks to subclasses.
 */
package com.brivavik.schema;

public abstract class MyRideSchema implements Comparable<MyRideSchema> {
    Integer flagTrip;

    @Override
    public int compareTo(MyRideSchema myRideSchema) {
        // The strings are compared lexically, so the sort follows time order only when every
        // subclass returns one fixed format; equal strings give 0.
        if (!getDeptTime().equals(myRideSchema.getDeptTime())) {
            return getDeptTime().compareTo(myRideSchema.getDeptTime());
        } else {
            return 0;
        }
    }

    public void setFlagTrip(Integer flagTrip) {
        this.flagTrip = flagTrip;
    }

    public Integer getFlagTrip() {
        return flagTrip;
    }

    public abstract boolean isOnProcess();

    public abstract boolean isCompleted();

    public abstract boolean isInactive();

    public abstract String getDeptTime();
}
