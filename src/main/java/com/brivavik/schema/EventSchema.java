/*
 * Data holder for an event record with public fields and plain setters and getters. Its one
 * derived value is getLatLng, which turns the lonlat list into a Google Maps LatLng.
 */
package com.brivavik.schema;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class EventSchema {
    public int __v;
    public int active;
    public int numId;
    public String _id;
    public String address;
    public String codeName;
    public String createdAt;
    public String iconUrl;
    /**
     * lonlat holds longitude at index 0 and latitude at index 1, because that is how getLatLng
     * reads it.
     */
    public List<Double> lonlat;
    public String name;

    public void set__v(int __v) {
        this.__v = __v;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLonlat(List<Double> lonlat) {
        this.lonlat = lonlat;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumId(int numId) {
        this.numId = numId;
    }

    public int get__v() {
        return __v;
    }

    public int getActive() {
        return active;
    }

    public int getNumId() {
        return numId;
    }

    public List<Double> getLonlat() {
        return lonlat;
    }

    /**
     * Swaps the order for LatLng, whose constructor takes latitude first: lonlat [106.8, -6.2]
     * gives LatLng(-6.2, 106.8). A null list, a list shorter than two, or a null entry throws, and
     * every call builds a new LatLng.
     */
    public LatLng getLatLng(){
        return new LatLng(getLonlat().get(1), getLonlat().get(0));
    }

    public String get_id() {
        return _id;
    }

    public String getAddress() {
        return address;
    }

    public String getCodeName() {
        return codeName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }
}
