package com.brivavik.webservice.interfaceShare;

import java.util.Map;

public interface ICountShareTrip {
    /**
     * The counts by name: "countMessage", "countNotif" and "countMatch".
     */
    void onSuccessCountShareTrip(Map<String, ?> mapRiders);
}
