/*
 * Callback contract with three outcomes: success delivers a LocationSchema list, error a message
 * string, failure nothing.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.LocationSchema;

import java.util.List;

public interface IAddFavoritePlace {
    void onSuccessAddFavoritePlace(List<LocationSchema> location);
    void onErrorAddFavoritePlace(String message);
    void onFailureAddFavorite();
}
