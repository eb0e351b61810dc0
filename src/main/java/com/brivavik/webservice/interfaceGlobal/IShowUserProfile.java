/*
 * Success delivers a UserSchema, error a message string, failure no arguments.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.UserSchema;

public interface IShowUserProfile {
    void onSuccessShowProfile(UserSchema userSchema);
    void onErrorShowProfile(String message);
    void onFailureShowProfile();
}
