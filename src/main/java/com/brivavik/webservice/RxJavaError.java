/*
 * Builds an ApiError from an RxJava error by reading the HTTP error body and parsing it with Gson.
 */
package com.brivavik.webservice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import retrofit.HttpException;
import retrofit.Response;

public class RxJavaError {

    public static ApiError requestApiError(Throwable t) {
        // The cast assumes t is an HttpException; any other Throwable raises ClassCastException
        // here.
        Response<?> response = ((HttpException) t).response();
        String errorString = null;
        try {
            errorString = response.errorBody().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.fromJson(errorString, new TypeToken<ApiError>(){}.getType());
    }

}
