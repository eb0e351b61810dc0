/*
 * Success passes a TopUpCreateSchema, error passes a message string, failure passes nothing.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.TopUpCreateSchema;

public interface ICreateTopup {
    void onSucessCreateTopup(TopUpCreateSchema topUpCreateSchema);
    void onErrorCreateTopup(String message);
    void onFailureCreateTopup();
}
