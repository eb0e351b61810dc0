package com.brivavik.webservice.interfaceHunt;

import java.util.Map;

public interface ICountHuntTrip {
    /**
     * A map keeps one value per key, so entries with equal Double keys collapse into one.
     */
    void onSuccessCountHuntTrip(Map<Double, Double> mapRiders);
}
