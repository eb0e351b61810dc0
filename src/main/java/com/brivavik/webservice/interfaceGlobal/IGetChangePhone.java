/*
 * Success delivers a UserSchema, error a message string, and failure has no arguments.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.UserSchema;

public interface IGetChangePhone {
    void onSucessGetChangePhone(UserSchema userSchema);
    void onErrorGetChangePhone(String message);
    void onFailureGetChangePhone();
}
