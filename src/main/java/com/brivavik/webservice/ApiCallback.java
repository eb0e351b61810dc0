/*
 * Turns a Retrofit response into one of three callbacks. A successful HTTP status passes the
 * parsed body to onSuccess. Any other status has its error body parsed into ApiError for onError.
 * A body that can't be read goes to onFailure.
 */
package com.brivavik.webservice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class ApiCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        if (response.isSuccess()) {
            T data = response.body();
            this.onSuccess(data);
        } else {
            String errorString = null;
            ApiError apiError;
            try {
                errorString = response.errorBody().string();
                Gson gson = new Gson();
                // A body that isn't valid JSON throws JsonParseException, handled below by
                // building an ApiError from the status code and message.
                apiError = gson.fromJson(errorString, new TypeToken<ApiError>(){}.getType());
                this.onError(apiError);
            } catch (IOException e) {
                e.printStackTrace();
                this.onFailure(e);
            } catch (JsonParseException j) {
                j.printStackTrace();
                // Body is not a JSON error; fall back to the HTTP status
                apiError = new ApiError(response.code()+"", response.message());

                this.onError(apiError);
            }
        }
    }

    public abstract void onSuccess(T t);
    @Override
    public abstract void onFailure(Throwable t);
    public abstract void onError(ApiError error);

}
