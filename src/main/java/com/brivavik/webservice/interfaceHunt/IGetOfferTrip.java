/*
 * Callbacks for getting offer trips: success receives a share ride schema list, error a string,
 * failure nothing.
 */
package com.brivavik.webservice.interfaceHunt;

import com.brivavik.schema.ShareRideSchema;

import java.util.List;

public interface IGetOfferTrip {
    void onSuccessGetOfferTrip(List<ShareRideSchema> data);
    void onErrorGetOfferTrip(String error);
    void onFailureGetOfferTrip();
}
