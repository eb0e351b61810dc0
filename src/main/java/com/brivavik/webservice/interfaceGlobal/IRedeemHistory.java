/*
 * Success delivers a list of TransactionSchema entries, error a message string, and failure no
 * data.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.TransactionSchema;

import java.util.List;

public interface IRedeemHistory {
    void onSuccessRedeemHistory(List<TransactionSchema> transactionSchemas);
    void onErrorRedeemHistory(String message);
    void onFailureRedeemHistory();
}
