/*
 * Success delivers a list of TopupPackageSchema, error a message string, and failure takes no
 * arguments.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.TopupPackageSchema;

import java.util.List;

public interface IShowTopupPackage {
    void onSucessShowTopupPackage(List<TopupPackageSchema> topupPackageSchemas);
    void onErrorShowTopupPackage(String message);
    void onFailureShoTopupPackage();
}
