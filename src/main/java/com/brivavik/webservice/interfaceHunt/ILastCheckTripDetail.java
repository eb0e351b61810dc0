/*
 * One callback receiving an ApiResponse with no type argument, and no error method.
 */
package com.brivavik.webservice.interfaceHunt;

import com.brivavik.webservice.ApiResponse;

public interface ILastCheckTripDetail {
    void onSucessLashCheckTripDetail(ApiResponse data);
}
