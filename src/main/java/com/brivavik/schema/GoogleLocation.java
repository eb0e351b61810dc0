package com.brivavik.schema;

/**
 * Google Places details reply; only the fields the place choosers read. Field names follow the
 * reply's keys.
 */
public class GoogleLocation {
    public Result result;

    public static class Result {
        public String name;
        public String formatted_address;
        public Geometry geometry;
    }

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
