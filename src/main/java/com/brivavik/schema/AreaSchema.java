/*
 * Plain data holder for an area record: public fields with matching setters and getters and no
 * logic. Each String field reads null and each int reads 0 until it is set.
 */
package com.brivavik.schema;

public class AreaSchema {

    public int numId;
    public String name;
    public String createdAt;
    public String _id;
    /**
     * active is kept as a plain int; nothing here limits or interprets its values.
     */
    public int active;
    public String codeName;
    public LocationSchema location;

    public void setNumId(int numId) {
        this.numId = numId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setLocation(LocationSchema location) {
        this.location = location;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    public String getCodeName() {
        return codeName;
    }

    public String get_id() {
        return _id;
    }

    public int getActive() {
        return active;
    }

    public int getNumId() {
        return numId;
    }

    public LocationSchema getLocation() {
        return location;
    }
}
