/*
 * Success and failure both carry an int position alongside their result; error carries only a
 * message string, without position.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.GoogleLocation;

public interface IGoogleLocation {
    void onSuccesGoogleLocation(int position, GoogleLocation googleLocation);
    void onErrorGoogleLocation(String message);
    void onFailureGoogleLocation(int position);
}
