/*
 * Success delivers a list of InstitutionSchema, error a message string, and failure takes no
 * arguments.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.InstitutionSchema;

import java.util.List;

public interface IShowInstitution {
    void onSuccessShowInstitution(List<InstitutionSchema> institutions);
    void onErrorShowInstitution(String message);
    void onFailureShowIntitution();
}
