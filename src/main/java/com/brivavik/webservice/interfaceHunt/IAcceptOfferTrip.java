/*
 * Callbacks for accepting an offer trip: success gets two strings, a message and data; error gets
 * one.
 */
package com.brivavik.webservice.interfaceHunt;

public interface IAcceptOfferTrip {
    void onSuccessAcceptOfferTrip(String message, String data);
    void onErrorAcceptOfferTrip(String error);
    void onFailurAcceptOfferTrip();
}
