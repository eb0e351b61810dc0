package com.brivavik.schema;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A train station of the station asset (lib.json.JSONAsset.loadJSONStasiun). codeName is the
 * station code that also keys the duration asset ("FROM-TO").
 */
public class StasiunSchema {
    public String place;
    public String codeName;
    public String address;
    /**
     * Longitude first, then latitude.
     */
    public List<Double> lonlat;

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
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

    public LatLng getLatLng() {
        return new LatLng(getLonlat().get(1), getLonlat().get(0));
    }
}
