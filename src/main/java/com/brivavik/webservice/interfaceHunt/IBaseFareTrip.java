/*
 * Callbacks for a base fare lookup: success receives a base fare schema, error a message, failure
 * nothing.
 */
package com.brivavik.webservice.interfaceHunt;

import com.brivavik.schema.BaseFareSchema;

public interface IBaseFareTrip {
    void onSuccessGetBaseFareTrip(BaseFareSchema baseFareSchema);

    void onErrorGetBaseFareTrip(String error);

    void onFailureGetBaseFareTrip();
}
