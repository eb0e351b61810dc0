/*
 * Success delivers the UserSchema, error a message string, and failure takes no arguments.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.UserSchema;

public interface IUpdateInstitution {
    void onSuccessUpdateInsitution(UserSchema userSchema);
    void onErrorUpdateInstitution(String message);
    void onFailureUpdateInsitution();
}
