/*
 * Callbacks for rejecting an offer trip: success gets message and data strings, error one string.
 */
package com.brivavik.webservice.interfaceHunt;

public interface IRejectOfferTrip {
    void onSuccessRejectOfferTrip(String message, String data);
    void onErrorRejectOfferTrip(String error);
    void onFailurRejectOfferTrip();
}
