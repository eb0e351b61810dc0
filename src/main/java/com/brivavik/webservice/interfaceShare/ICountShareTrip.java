package com.brivavik.webservice.interfaceShare;

import java.util.Map;

public interface ICountShareTrip {
    /**
     * A map keeps one value per key, so entries with equal Double keys collapse into one.
     */
    void onSuccessCountShareTrip(Map<Double, Double> mapRiders);
}
