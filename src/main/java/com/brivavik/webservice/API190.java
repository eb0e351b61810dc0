/*
 * Declares the app's REST endpoints for users, share rides, hunt rides, locations and trip
 * messages as annotated methods, each path relative to the client's base URL. A {id} placeholder
 * is filled from the @Path argument, a @Body object is serialized as the request body, and each
 * @QueryMap entry is added as a query parameter. Every method hands its result to an ApiCallback
 * typed to an ApiResponse wrapper around the schema that path returns. Calls share no state, so
 * they may be made in any order.
 */
package com.brivavik.webservice;

import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.ListLonlatSchema;
import com.brivavik.schema.LocationSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.schema.TripMessageSchema;
import com.brivavik.schema.UserSchema;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface API190 {
    /*
    * User
    * */
    @POST("user/create") void createUser(@Body UserSchema user, ApiCallback<ApiResponse<UserSchema>> callback);
    /**
     * Posts the whole UserSchema to a path carrying the user id, and the reply carries a
     * UserSchema again.
     */
    @POST("user/sendverification/{id}") void sendVerification(@Path("id") String id, @Body UserSchema user, ApiCallback<ApiResponse<UserSchema>> callback);
    @POST("user/update/{id}") void updateUser(@Path("id") String id, @Body UserSchema user, ApiCallback<ApiResponse<UserSchema>> callback);
    /**
     * The body is a ListLonlatSchema rather than a user, yet the reply is the updated UserSchema.
     */
    @POST("user/update_lonlat/{id}") void updateLonlat(@Path("id") String id, @Body ListLonlatSchema lonlat, ApiCallback<ApiResponse<UserSchema>> callback);
    @GET("user/{id}") void getUser(@Path("id") String id, ApiCallback<ApiResponse<UserSchema>> callback);
    /**
     * Each map entry becomes one query parameter, so a map holding key k with value v requests
     * user?k=v; an empty map requests plain user.
     */
    @GET("user") void getUsers(@QueryMap Map<String, String> options, ApiCallback<ApiResponse<List<UserSchema>>> callback);

    /*
    * Share-Ride
    * */
    @POST("shareride/create") void createShareRide(@Body ShareRideSchema shareRide, ApiCallback<ApiResponse<ShareRideSchema>> callback);
    @POST("shareride/update/{id}") void updateShareRide(@Path("id") String id, @Body ShareRideSchema shareRide, ApiCallback<ApiResponse<ShareRideSchema>> callback);
    @GET("shareride/{id}") void getShareRide(@Path("id") String id, ApiCallback<ApiResponse<ShareRideSchema>> callback);
    @GET("shareride") void getShareRides(@QueryMap Map<String, String> options, ApiCallback<ApiResponse<List<ShareRideSchema>>> callback);
    /**
     * Only the nested OnboardSchema is sent, but the reply is the whole ShareRideSchema it belongs
     * to.
     */
    @POST("shareride/updaterequest/{id}") void updateRequest(@Path("id") String id, @Body ShareRideSchema.OnboardSchema request, ApiCallback<ApiResponse<ShareRideSchema>> callback);

    /*
    * Hunt-Ride
    * */
    @POST("huntride/create") void createHuntRide(@Body HuntRideSchema huntRide, ApiCallback<ApiResponse<HuntRideSchema>> callback);
    @POST("huntride/update/{id}") void updateHuntRide(@Path("id") String id, @Body HuntRideSchema huntRide, ApiCallback<ApiResponse<HuntRideSchema>> callback);
    @GET("huntride/{id}") void getHuntRide(@Path("id") String id, ApiCallback<ApiResponse<HuntRideSchema>> callback);
    @GET("huntride") void getHuntRides(@QueryMap Map<String, String> options, ApiCallback<ApiResponse<List<HuntRideSchema>>> callback);
    /**
     * Shares the RequestToSchema body type with doRequest below; the two differ only in their
     * path.
     */
    @POST("huntride/cancelrequest/{id}") void cancelRequest(@Path("id") String id, @Body HuntRideSchema.RequestToSchema request, ApiCallback<ApiResponse<HuntRideSchema>> callback);
    @POST("huntride/dorequest/{id}") void doRequest(@Path("id") String id, @Body HuntRideSchema.RequestToSchema request, ApiCallback<ApiResponse<HuntRideSchema>> callback);
    /**
     * Takes a hunt ride id but answers with a list of share rides, not hunt rides.
     */
    @GET("huntride/matchmaking/{id}") void doMatchmaking(@Path("id") String id, ApiCallback<ApiResponse<List<ShareRideSchema>>> callback);

    /*
    * Location
    * */
    @GET("location?highlight=1") void getPredefinedLocation(ApiCallback<ApiResponse<List<LocationSchema>>> callback);

    /*
    * Message
    * */
    @GET("message?populate=1") void getPopulatedMessages(@QueryMap Map<String, String> options, ApiCallback<ApiResponse<List<TripMessageSchema.Populated>>> callback);
    @GET("message/{id}?populate=1") void getPopulatedMessage(@Path("id") String id, ApiCallback<ApiResponse<TripMessageSchema.Populated>> callback);
    /**
     * Same path as getPopulatedMessages without populate=1, so it is parsed into
     * TripMessageSchema.Normal.
     */
    @GET("message") void getMessages(@QueryMap Map<String, String> options, ApiCallback<ApiResponse<List<TripMessageSchema.Normal>>> callback);
    @GET("message/{id}") void getMessage(@Path("id") String id, ApiCallback<ApiResponse<TripMessageSchema.Normal>> callback);
    /**
     * The message is sent as the Normal variant, and the reply is parsed as the Populated one.
     */
    @POST("message/send") void sendMessage(@Body TripMessageSchema.Normal message, ApiCallback<ApiResponse<TripMessageSchema.Populated>> callback);

}
