package com.brivavik.schema;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

/**
 * A place: name, address and coordinates, plus whether the user marked it as a favourite.
 */
public class LocationSchema implements Serializable {
    public String place;
    public String address;
    /**
     * Longitude first, then latitude, as in EventSchema.
     */
    public List<Double> lonlat;
    public boolean isFavorite;

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<Double> getLonlat() {
        return lonlat;
    }

    public void setLonlat(List<Double> lonlat) {
        this.lonlat = lonlat;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public LatLng getLatLng() {
        return new LatLng(getLonlat().get(1), getLonlat().get(0));
    }

    /**
     * "lon,lat", the form the server takes in query strings (see current_loc).
     */
    public String getLonLatAsString() {
        return getLonlat().get(0) + "," + getLonlat().get(1);
    }
}
