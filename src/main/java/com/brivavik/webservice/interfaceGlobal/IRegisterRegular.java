/*
 * Success receives an ApiResponse parameterised with UserSchema; error receives a message string;
 * failure receives no arguments.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;

public interface IRegisterRegular {
    void onSuccessRegisterRegular(ApiResponse<UserSchema> apiResponse);
    void onErrorRegisterRegular(String message);
    void onFailureRegisterRegular();
}
