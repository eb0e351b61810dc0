/*
 * Single success callback receiving a UserSchema; no error or failure callbacks.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.UserSchema;

public interface ILastNotifCheck {
    void onSuccessLastNotifCheck(UserSchema userSchema);
}
