/*
 * Success delivers a list of RecurringSchema, error a message string, and failure arrives with no
 * data.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.RecurringSchema;

import java.util.List;

public interface IShowMyTripRecurring {
    void onSuccesShowMyTripRecurring(List<RecurringSchema> recurringSchemas);
    void onErrorShowMyTripRecurring(String message);
    void onFailureShowMyTripRecurring();
}
