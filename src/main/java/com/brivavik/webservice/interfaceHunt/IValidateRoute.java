/*
 * Callbacks for route validation: success receives an untyped ApiResponse, error a message,
 * failure nothing.
 */
package com.brivavik.webservice.interfaceHunt;

import com.brivavik.webservice.ApiResponse;

public interface IValidateRoute {
    void onSuccessValidateRoute(ApiResponse data);
    void onErrorValidateRoute(String error);
    void onFailureValidateRoute();
}
