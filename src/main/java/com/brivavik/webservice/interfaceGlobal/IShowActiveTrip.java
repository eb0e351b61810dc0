/*
 * Single success callback receiving a list of strings; no error callback.
 */
package com.brivavik.webservice.interfaceGlobal;

import java.util.List;

public interface IShowActiveTrip {
    void onSuccessShowActiveTrip(List<String> tripId);
}
