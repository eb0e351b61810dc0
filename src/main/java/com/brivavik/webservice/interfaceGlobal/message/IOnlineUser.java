package com.brivavik.webservice.interfaceGlobal.message;

import com.brivavik.schema.UserSchema;

/**
 * One callback that receives a single user schema; there is no error or failure method.
 */
public interface IOnlineUser {
    void onSuccessOnlineUser(UserSchema data);
}
