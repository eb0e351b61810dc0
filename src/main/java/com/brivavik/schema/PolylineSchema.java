package com.brivavik.schema;

import java.io.Serializable;

/**
 * The polyline object of a share ride. The route itself is read from ShareRideSchema.polylineStr,
 * so nothing here is used.
 */
public class PolylineSchema implements Serializable {
}
