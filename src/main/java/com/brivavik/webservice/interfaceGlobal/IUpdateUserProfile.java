/*
 * Success passes a UserSchema plus type and value strings; its error and failure method names and
 * signatures match IShowUserProfile's, so one class implementing both shares those two methods.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.UserSchema;

public interface IUpdateUserProfile {
    void onSuccessShowProfile(UserSchema userSchema, String type, String value);
    void onErrorShowProfile(String message);
    void onFailureShowProfile();
}
