/*
 * Success receives an ApiResponse parameterised with TransactionSchema; error receives a message
 * string and failure receives nothing.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.TransactionSchema;
import com.brivavik.webservice.ApiResponse;

public interface ICreateTransactionRedeem {
    void onSuccessCreateRedeem(ApiResponse<TransactionSchema> response);
    void onErrorCreateRedeem(String message);
    void onFailureCreateRedeem();
}
