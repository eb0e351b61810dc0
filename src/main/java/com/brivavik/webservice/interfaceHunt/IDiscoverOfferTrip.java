/*
 * Callbacks for discovering offer trips: success receives a share ride schema list, error a
 * message, failure nothing.
 */
package com.brivavik.webservice.interfaceHunt;

import com.brivavik.schema.ShareRideSchema;

import java.util.List;

public interface IDiscoverOfferTrip {
    void onSuccessDiscoverOfferTrip(List<ShareRideSchema> data);
    void onErrorDiscoverOfferTrip(String error);
    void onFailureDiscoverOfferTrip();
}
