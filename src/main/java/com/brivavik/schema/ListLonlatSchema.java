/*
 * Wraps a list of LonlatSchema entries, given to the constructor or replaced later, and keeps the
 * list reference exactly as given.
 */
package com.brivavik.schema;

import java.util.List;

public class ListLonlatSchema {
    List<LonlatSchema> lonlats;

    public ListLonlatSchema(List<LonlatSchema> listLonlat) {
        this.lonlats = listLonlat;
    }

    public List<LonlatSchema> getLonlats() {
        return lonlats;
    }

    public void setLonlats(List<LonlatSchema> lonlats) {
        this.lonlats = lonlats;
    }
}
