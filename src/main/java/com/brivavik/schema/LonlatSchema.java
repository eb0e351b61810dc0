package com.brivavik.schema;

import java.util.List;

/**
 * One coordinate sample of ListLonlatSchema: [lon, lat].
 */
public class LonlatSchema {
    public List<Double> lonlat;
}
