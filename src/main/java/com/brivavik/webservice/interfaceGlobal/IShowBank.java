/*
 * Success delivers a list of MethodTopUpSchema, error a message string, failure nothing.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.MethodTopUpSchema;

import java.util.List;

public interface IShowBank {
    void onSucessShowBank(List<MethodTopUpSchema> methodTopUpSchemas);
    void onErrorShowBank(String message);
    void onFailureShowBank();
}
