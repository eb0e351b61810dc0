package com.brivavik.webservice.interfaceHunt;

import java.util.Map;

public interface ICountHuntTrip {
    /**
     * The counts by name: "countMessage", "countNotif" and "countMatch".
     */
    void onSuccessCountHuntTrip(Map<String, ?> mapRiders);
}
