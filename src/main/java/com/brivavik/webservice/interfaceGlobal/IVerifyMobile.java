/*
 * Success passes a type string before the UserSchema; error a message, failure nothing.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.UserSchema;

public interface IVerifyMobile {
    void onSuccessVerifyMobile(String type, UserSchema userSchema);
    void onErrorVerifyMobile(String message);
    void onFailureVerifyMobile();
}
