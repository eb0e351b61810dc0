/*
 * Declares the Retrofit client interface for the app's backend, covering sign-in and registration,
 * profile updates, share rides and hunt rides with their matching, lounge and onboard steps,
 * notifications, chat, top-ups, redemption and rewards. A Retrofit instance builds the client from
 * this interface. Relative paths resolve against that instance's base URL, and the two absolute
 * URLs replace it. Most calls send the session as an X-Access-Token header, and many also send
 * X-User-Agent; the caller supplies both on every call. Call methods run only when executed or
 * enqueued, and Observable methods send their request when subscribed.
 */
package com.brivavik.webservice;

import com.squareup.okhttp.RequestBody;
import com.brivavik.page.rides.newride.RecurringHuntRideActivity;
import com.brivavik.page.rides.newride.RecurringShareRideActivity;
import com.brivavik.schema.AnnouncementSchema;
import com.brivavik.schema.AreaSchema;
import com.brivavik.schema.BaseFareSchema;
import com.brivavik.schema.BuddyMessageSchema;
import com.brivavik.schema.ChatMessageSchema;
import com.brivavik.schema.EventSchema;
import com.brivavik.schema.FoodSchema;
import com.brivavik.schema.GoogleLocation;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.InstitutionSchema;
import com.brivavik.schema.LocationSchema;
import com.brivavik.schema.MethodTopUpSchema;
import com.brivavik.schema.NotificationSchema;
import com.brivavik.schema.RecurringSchema;
import com.brivavik.schema.RecurringWizardSchema;
import com.brivavik.schema.RewardSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.schema.TopUpCreateSchema;
import com.brivavik.schema.TopupPackageSchema;
import com.brivavik.schema.TransactionSchema;
import com.brivavik.schema.TripMessageSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.schema.VoucherSchema;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * Retrofit checks each method's annotations the first time that method is invoked, so a malformed
 * declaration fails at that call rather than when the client is created. Observable return types
 * need an RxJava call adapter registered on the Retrofit instance.
 */
public interface API {
  /**
   * The login map is serialized as the request body by the converter; this is the only sign-in
   * call that sends no X-User-Agent header.
   */
  @POST("user/auth/fb") Call<ApiResponse> authByFacebook(
      @Body Map<String, String> loginForm);

  /**
   * Returning Call lets the caller choose synchronous execute() or asynchronous enqueue(); a Call
   * runs only once, so a retry needs clone().
   */
  @POST("user/auth/google") Call<ApiResponse> authByGoogle(
      @Body Map<String, String> loginForm, @Header("X-User-Agent") String userAgent);

  /**
   * Same shape as authByGoogle; only the path differs.
   */
  @POST("user/auth/line") Call<ApiResponse> authByLine(
      @Body Map<String, String> loginForm, @Header("X-User-Agent") String userAgent);

  /**
   * Unlike the social sign-ins above, this returns an Observable, so each subscription sends a
   * fresh POST and resubscribing re-sends the credentials.
   */
  @POST("user/auth/email") Observable<ApiResponse> authByEmail(
      @Body Map<String, String> loginForm, @Header("X-User-Agent") String userAgent);

  @POST("user/auth/username") Observable<ApiResponse> authByUsername(
      @Body Map<String, String> loginForm, @Header("X-User-Agent") String userAgent);

  /**
   * Sends only the form map, with neither an access token nor an agent header.
   */
  @POST("user/update/password/reset") Observable<ApiResponse> forgotPassword(
      @Body Map<String, String> loginForm);

  /**
   * Posts a whole UserSchema and reads the result back typed as UserSchema; no token header is
   * sent.
   */
  @POST("user/create") Observable<ApiResponse<UserSchema>> registerByRegular(
      @Body UserSchema user);

  /**
   * The absolute URL replaces the base URL, and the reply is read as CheckUpdateResponse instead
   * of the ApiResponse wrapper used everywhere else.
   */
  @GET("http://updates.example/ui/version/{version}") Call<CheckUpdateResponse> checkUpdates(
      @Path("version") String version);

  /**
   * Reads the same user/{id} resource as the profile calls below, but the caller builds the whole
   * query, so the map decides what is selected.
   */
  @GET("user/{id}") Observable<ApiResponse<UserSchema>> getChangePhone(
      @Path("id") String id, @QueryMap Map<String, String> query,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  /**
   * %2B is an encoded plus sign, so the server receives select=+testimonials; writing it encoded
   * keeps the plus from being read as a space.
   */
  @GET("user/{id}?select=%2Btestimonials") Observable<ApiResponse<UserSchema>> getProfileWithTestimonials(
      @Path("id") String id, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * %20 encodes the space between the two selected fields; the result is a raw ApiResponse, so
   * callers read coins without a typed schema.
   */
  @GET("user/{id}?select=coins%20username") Observable<ApiResponse> getProfileCoins(
      @Path("id") String id, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  @GET("user/count") Observable<ApiResponse> getCountUser(
      @Header("X-User-Agent") String agent);

  /**
   * Looks a user up by username instead of id, with the same fixed select as
   * getProfileWithTestimonials.
   */
  @GET("user/username/{username}?select=%2Btestimonials") Observable<ApiResponse<UserSchema>> showProfilePeople(
      @Path("username") String username, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * The body is a map of maps and serializes as an object whose values are objects of string
   * fields.
   */
  @POST("user/update/institution/{user_id}") Observable<ApiResponse<UserSchema>> updateInsititution(
      @Path("user_id") String id, @Body Map<String, Map<String, String>> firstName,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  /**
   * Each map entry becomes one part named by its key; RequestBody values are sent as they are and
   * other values go through the converter. An empty map leaves no parts, which OkHttp's multipart
   * builder rejects when the body is built.
   */
  @Multipart @POST("user/update/institution-id-card/{user_id}")
  Observable<ApiResponse> uploadKTM(@Path("user_id") String id,
      @PartMap Map<String, Object> ktmImage, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * The body type is a nested class of the recurring hunt-ride screen, so editing that class
   * changes the JSON this call sends.
   */
  @POST("huntride/create/recurring") Observable<ApiResponse> createRecurringHuntRide(
      @Body RecurringHuntRideActivity.RecurringHuntRides huntRide,
      @Header("X-Access-Token") String accessToken);

  /**
   * Returns Call while the hunt-ride counterpart returns Observable, so callers start the two
   * differently.
   */
  @POST("shareride/create/recurring") Call<ApiResponse> createRecurringShareRide(
      @Body RecurringShareRideActivity.RecurringShareRides shareRide,
      @Header("X-Access-Token") String accessToken);

  /**
   * Sends the new hunt ride and gets the stored one back typed; it is Call-based, unlike
   * createShareRide.
   */
  @POST("huntride/create") Call<ApiResponse<HuntRideSchema>> createHuntRide(
      @Body HuntRideSchema huntRide, @Header("X-Access-Token") String accessToken);

  @POST("shareride/create") Observable<ApiResponse<ShareRideSchema>> createShareRide(
      @Body ShareRideSchema shareRide, @Header("X-Access-Token") String accessToken);

  /**
   * Carries both headers, unlike the create calls above it, which send only the token.
   */
  @POST("recurring/wizard") Observable<ApiResponse> saveWizard(
      @Body RecurringWizardSchema wizardSchema, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * ?populate is a bare flag inside the relative URL; the id is substituted into the segment
   * before it.
   */
  @GET("huntride/{huntride_id}?populate") Observable<ApiResponse<HuntRideSchema>> getHuntRide(
      @Path("huntride_id") String huntrideId, @Header("X-Access-Token") String accessToken);

  @GET("huntride/uri/{uri}?populate") Observable<ApiResponse<HuntRideSchema>> getHuntRideByURI(
      @Path("uri") String uri, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * The Java parameter named uri fills {shareride_id}, because Retrofit binds by the annotation
   * value, not the parameter name.
   */
  @GET("shareride/{shareride_id}?populate") Observable<ApiResponse<ShareRideSchema>> getShareRide(
      @Path("shareride_id") String uri, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  @GET("shareride/uri/{uri}?populate") Observable<ApiResponse<ShareRideSchema>> getShareRideByUri(
      @Path("uri") String uri, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * All search filters come from the map, whose keys and values Retrofit percent-encodes; a
   * hunter's search returns share rides.
   */
  @GET("huntride/match/search") Observable<ApiResponse<List<ShareRideSchema>>> doSearchForHunter(
      @QueryMap(encoded = false) Map<String, String> query,
      @Header("X-Access-Token") String accessToken);

  /**
   * Takes the same kind of filter map as the search, but returns a raw ApiResponse with no typed
   * list.
   */
  @GET("huntride/match/count") Observable<ApiResponse> countAvailableTrip(
      @QueryMap(encoded = false) Map<String, String> query,
      @Header("X-Access-Token") String accessToken);

  @GET("huntride/match/discover")
  Observable<ApiResponse<List<ShareRideSchema>>> discoverOfferTrip(
      @QueryMap(encoded = false) Map<String, String> query,
      @Header("X-Access-Token") String accessToken);

  /**
   * Matches for one stored hunt ride come back as share rides, the mirror of getSearahShare, which
   * returns hunt rides for a share ride.
   */
  @GET("huntride/match/{huntride_id}")
  Observable<ApiResponse<List<ShareRideSchema>>> getSearahHunt(
      @Path("huntride_id") String huntrideId, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * The Java parameter named huntrideId fills {shareride_id}; binding follows the annotation.
   */
  @GET("shareride/match/{shareride_id}")
  Observable<ApiResponse<List<HuntRideSchema>>> getSearahShare(
      @Path("shareride_id") String huntrideId, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * The lounge calls from here to requestSeat all POST a string map with only the token header.
   * Paths under shareride return ShareRideSchema and paths under huntride return HuntRideSchema.
   */
  @POST("shareride/lounge/cancel-offer")
  Observable<ApiResponse<ShareRideSchema>> cancelOffer(
      @Body Map<String, String> body,
      @Header("X-Access-Token") String accessToken);

  @POST("huntride/lounge/cancel-request")
  Observable<ApiResponse<HuntRideSchema>> cancelRequest(
      @Body Map<String, String> body,
      @Header("X-Access-Token") String accessToken);

  @POST("shareride/lounge/reject-request")
  Observable<ApiResponse<ShareRideSchema>> rejectRequest(
      @Body Map<String, String> body,
      @Header("X-Access-Token") String accessToken);

  @POST("huntride/lounge/reject-offer")
  Observable<ApiResponse<HuntRideSchema>> rejectOffer(
      @Body Map<String, String> body,
      @Header("X-Access-Token") String accessToken);

  /**
   * Accepting an offer sits on the huntride side and accepting a request on the shareride side,
   * the same split as rejectOffer and rejectRequest.
   */
  @POST("huntride/lounge/accept-offer")
  Observable<ApiResponse<HuntRideSchema>> acceptOffer(
      @Body Map<String, String> body,
      @Header("X-Access-Token") String accessToken);

  @POST("shareride/lounge/accept-request")
  Observable<ApiResponse<ShareRideSchema>> acceptRequest(
      @Body Map<String, String> body,
      @Header("X-Access-Token") String accessToken);

  /**
   * Seat offers start from the shareride side, and seat requests, below, from the huntride side.
   */
  @POST("shareride/lounge/offer-seat")
  Observable<ApiResponse<ShareRideSchema>> offerSeat(@Body Map<String, String> body,
      @Header("X-Access-Token") String accessToken);

  @POST("huntride/lounge/request-seat")
  Observable<ApiResponse<HuntRideSchema>> requestSeat(
      @Body Map<String, String> body,
      @Header("X-Access-Token") String accessToken);

  /**
   * The token parameter is the same X-Access-Token header under another Java name; which messages
   * come back depends entirely on the map.
   */
  @GET("message") Observable<ApiResponse<List<TripMessageSchema>>> getMessages(
      @QueryMap(encoded = false) Map<String, String> query, @Header("X-Access-Token") String token);

  @POST("message/send") Observable<ApiResponse<TripMessageSchema>> sendMessage(
      @Body TripMessageSchema message, @Header("X-Access-Token") String accessToken);

  /**
   * The flags active and onprocess are fixed in the URL, and Retrofit appends user_id after them
   * with an ampersand; a null user_id is left out of the URL.
   */
  @GET("huntride/?active&onprocess") Observable<ApiResponse<List<HuntRideSchema>>> getTripAktifHunt(
      @Query("user_id") String user_id, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  @GET("shareride/?active&onprocess")
  Observable<ApiResponse<List<ShareRideSchema>>> getTripAktifShare(
      @Query("user_id") String user_id, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * The same query shape as the two calls above, with completed in place of onprocess.
   */
  @GET("shareride/?active&completed")
  Observable<ApiResponse<List<ShareRideSchema>>> getTripSelesaiShare(
      @Query("user_id") String user_id, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  @GET("huntride/?active&completed")
  Observable<ApiResponse<List<HuntRideSchema>>> getTripSelesaiHunt(
      @Query("user_id") String user_id, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  @GET("recurring") Observable<ApiResponse<List<RecurringSchema>>> getTripSayaTripRutin(
      @Query("user_id") String user_id, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  @GET("event/places") Observable<ApiResponse<List<EventSchema>>> showEventPlaces(
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  /**
   * Area lookups take a caller-built query map, while the event places call above takes none.
   */
  @GET("area") Observable<ApiResponse<List<AreaSchema>>> showAreaPlaces(
      @QueryMap Map<String, String> query,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  /**
   * Onboard calls under shareride (start, finish, kick, rate) return the share ride; those under
   * huntride (confirm-dropoff, confirm-pickup, leave, rate) return the hunt ride.
   */
  @POST("shareride/onboard/start") Observable<ApiResponse<ShareRideSchema>> startRide(
      @Body Map<String, String> body, @Header("X-Access-Token") String accessToken);

  @POST("shareride/onboard/finish") Observable<ApiResponse<ShareRideSchema>> finishRide(
      @Body Map<String, String> body,
      @Header("X-Access-Token") String accessToken);

  @POST("shareride/onboard/kick") Observable<ApiResponse<ShareRideSchema>> kickPassenger(
      @Body Map<String, String> body, @Header("X-Access-Token") String accessToken);

  @POST("huntride/onboard/confirm-dropoff") Observable<ApiResponse<HuntRideSchema>> confirmDropoff(
      @Body Map<String, String> body, @Header("X-Access-Token") String accessToken);

  @POST("huntride/onboard/confirm-pickup") Observable<ApiResponse<HuntRideSchema>> confirmPickup(
      @Body Map<String, String> body, @Header("X-Access-Token") String accessToken);

  @POST("huntride/onboard/leave") Observable<ApiResponse<HuntRideSchema>> leaveRide(
      @Body Map<String, String> body, @Header("X-Access-Token") String accessToken);

  /**
   * Unlike the other onboard calls, the body map holds Object values, so numbers and nested values
   * serialize with their own JSON types.
   */
  @POST("huntride/onboard/rate") Observable<ApiResponse<HuntRideSchema>> rateDriver(
      @Body Map<String, Object> body, @Header("X-Access-Token") String accessToken);

  @POST("shareride/onboard/rate") Observable<ApiResponse<ShareRideSchema>> ratePassenger(
      @Body Map<String, Object> body, @Header("X-Access-Token") String accessToken);

  /**
   * The fare arrives as an Integer payload computed from whatever parameters the map carries.
   */
  @GET("huntride/fare") Observable<ApiResponse<Integer>> getFare(
      @QueryMap Map<String, String> query, @Header("X-Access-Token") String accessToken);

  /**
   * The three remove calls differ only in path; each sends both headers and returns a raw
   * ApiResponse.
   */
  @POST("huntride/remove") Observable<ApiResponse> deleteTripHuntRide(
      @Body Map<String, String> body,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  @POST("recurring/remove") Observable<ApiResponse> deleteTripRecurring(
      @Body Map<String, String> body,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  @POST("shareride/remove") Observable<ApiResponse> deleteTripShareRide(
      @Body Map<String, String> body,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  /**
   * Posts the string map to the user's credential path, with both headers.
   */
  @POST("user/update/credential/{user_id}") Observable<ApiResponse> updateFCM(
      @Path("user_id") String id, @Body Map<String, String> body,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  @POST("notification/read") Observable<ApiResponse<NotificationSchema>> readNotification(
      @Body Map<String, String> body, @Header("X-Access-Token") String accessToken);

  @GET("notification") Observable<ApiResponse<List<NotificationSchema>>> getNotification(
      @QueryMap Map<String, String> query,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  /**
   * Returns a raw ApiResponse, so the count is read without a typed schema.
   */
  @GET("notification/check-user") Observable<ApiResponse> checkNotificationCount(
      @Query("user_id") String user_id, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * Shares its path with checkNotificationHuntTrip; the two differ only in whether shareride_id or
   * huntride_id reaches the server.
   */
  @GET("notification/check-ride") Observable<ApiResponse> checkNotificationShareTrip(
      @Query("shareride_id") String id, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  @GET("notification/check-ride") Observable<ApiResponse> checkNotificationHuntTrip(
      @Query("huntride_id") String id, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * The body is declared as HashMap rather than Map, so callers must pass a HashMap instance.
   */
  @POST("user/update/password/{user_id}") Observable<ApiResponse> updatePassword(
      @Path("user_id") String id, @Body HashMap<String, String> body,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  /**
   * Part values are already RequestBody, so they skip the converter; each map key becomes the part
   * name.
   */
  @Multipart @POST("user/update/profpic/{user_id}") Observable<ApiResponse> updatePicture(
      @Path("user_id") String id, @PartMap Map<String, RequestBody> file,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  @POST("user/update/{id}") Observable<ApiResponse<UserSchema>> updateUser(
      @Path("id") String id, @Body UserSchema body, @Header("X-Access-Token") String accessToken);

  /**
   * Posts to the same endpoint as updateUser; the only difference is the extra X-User-Agent
   * header.
   */
  @POST("user/update/{id}")
  Observable<ApiResponse<UserSchema>> lastCheckNotificationCenter(@Path("id") String id,
      @Body UserSchema body, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * Posts the whole HuntRideSchema to the ride's update path, and the reply stays untyped.
   */
  @POST("huntride/update/{huntride_id}") Observable<ApiResponse> lastCheckTripDetailHunt(
      @Path("huntride_id") String id, @Body HuntRideSchema body,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  @POST("shareride/update/{shareride_id}")
  Observable<ApiResponse> lastCheckTripDetailShare(@Path("shareride_id") String id,
      @Body ShareRideSchema body, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * Requests the verification SMS with a GET; verifyMobilePhone below posts a token map to the
   * matching verify path.
   */
  @GET("user/verify/send-sms/{user_id}") Observable<ApiResponse> getCodeVerifyMobile(
      @Path("user_id") String id, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  @GET("transaction/topup/get-amount-transferred") Observable<ApiResponse> getAmountPackage(
      @Query("topup_package_id") String query, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * Unlike the SMS request, this returns the user typed as UserSchema.
   */
  @POST("user/verify/phone/{user_id}")
  Observable<ApiResponse<UserSchema>> verifyMobilePhone(@Path("user_id") String id,
      @Body Map<String, String> token, @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * This POST has no body; its parameters travel only in the query string.
   */
  @POST("user/verify/email") Observable<ApiResponse> verifyEmail(
      @QueryMap Map<String, String> query, @Header("X-Access-Token") String accessToken);

  /**
   * user_id is added as a separate query parameter beside the map's entries, so if the map also
   * holds user_id, both are sent.
   */
  @GET("transaction/redeem")
  Observable<ApiResponse<List<TransactionSchema>>> getRedeemHistory(
      @Query("user_id") String user_id,
      @QueryMap(encoded = false) Map<String, String> query,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  @GET("transaction/topup")
  Observable<ApiResponse<List<TransactionSchema>>> getTopupHistory(
      @Query("user_id") String user_id,
      @QueryMap(encoded = false) Map<String, String> query,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  /**
   * Sends only the agent header, so no session is needed to list packages.
   */
  @GET("topup-package") Observable<ApiResponse<List<TopupPackageSchema>>> getTopupPackage(
      @Header("X-User-Agent") String agent);

  @GET("bank") Observable<ApiResponse<List<MethodTopUpSchema>>> getListBank(
      @QueryMap(encoded = false) Map<String, String> query,
      @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * The body is a nested class of TransactionSchema, and the reply is the created transaction,
   * typed.
   */
  @POST("transaction/redeem/create")
  Observable<ApiResponse<TransactionSchema>> createTransactionRedeem(
      @Body TransactionSchema.RedeemSchema redeem,
      @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  /**
   * Takes a plain string map but returns the typed TopUpCreateSchema.
   */
  @POST("transaction/topup/create")
  Observable<ApiResponse<TopUpCreateSchema>> createTopUp(
      @Body Map<String, String> topUp,
      @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  @POST("transaction/topup/confirm-transfer")
  Observable<ApiResponse> confirmTopUp(@Body Map<String, String> string,
      @Header("X-Access-Token") String accessToken,
      @Header("X-User-Agent") String agent);

  @GET("user/chat-buddies/{user_id}") Observable<ApiResponse<List<BuddyMessageSchema>>> requestBuddyMessage(
      @Path("user_id") String user_id, @Header("X-Access-Token") String accessToken);

  /**
   * Same path as requestBuddyMessage plus the bare online_status flag.
   */
  @GET("user/chat-buddies/{user_id}?online_status")
  Observable<ApiResponse<List<BuddyMessageSchema>>> requestIsOnline(
      @Path("user_id") String user_id, @Header("X-Access-Token") String token);

  /**
   * The Java parameter named user_id fills {username}.
   */
  @GET("user/username/{username}?online_status")
  Observable<ApiResponse<UserSchema>> requestIsOnlineUser(@Path("username") String user_id,
      @Header("X-Access-Token") String token);

  /**
   * skip is a primitive int, so it is always sent, and 0 skips nothing; user1 and user2 name the
   * two parties of the chat.
   */
  @GET("chat") Observable<ApiResponse<List<ChatMessageSchema>>> requestChatMessage(
      @Query("user1") String user1, @Query("user2") String user2, @Query("skip") int skip,
      @Header("X-Access-Token") String token);

  /**
   * The Java parameter named user1 fills {chat_id}.
   */
  @GET("chat/{chat_id}") Observable<ApiResponse<ChatMessageSchema>> requestChatId(
      @Path("chat_id") String user1, @Header("X-Access-Token") String token);

  @POST("chat/send") Observable<ApiResponse<ChatMessageSchema>> sendChatMessage(
      @Body ChatMessageSchema chatMessage, @Header("X-Access-Token") String accessToken);

  /**
   * The unread count arrives as an Integer payload.
   */
  @GET("user/chat-buddies/count-unread/{user_id}")
  Observable<ApiResponse<Integer>> checkMessageUnread(@Path("user_id") String user_id,
      @Header("X-Access-Token") String accessToken);

  /**
   * The active rides come back as plain strings rather than ride schemas.
   */
  @GET("user/rides/active/{user_id}") Observable<ApiResponse<List<String>>> showActiveTrip(
      @Path("user_id") String user_id, @Header("X-Access-Token") String token);

  @GET("announcement") Observable<ApiResponse<List<AnnouncementSchema>>> checkAnnouncements(
      @Header("X-Access-Token") String token);

  /**
   * Overloaded with the next method: this form reads announcement/latest and gets a list, while
   * the form that takes an id reads a single announcement.
   */
  @GET("announcement/latest") Observable<ApiResponse<List<AnnouncementSchema>>> checkAnnouncement(
      @Header("X-Access-Token") String token);

  /**
   * The id is substituted as a path segment; Retrofit throws IllegalArgumentException if it is
   * null.
   */
  @GET("announcement/{announcement_id}")
  Observable<ApiResponse<AnnouncementSchema>> checkAnnouncement(
      @Path("announcement_id") String id, @Header("X-Access-Token") String token);

  @GET("institution") Observable<ApiResponse<List<InstitutionSchema>>> getInstitution(
      @Header("X-Access-Token") String token, @Header("X-User-Agent") String agent);

  /**
   * Rewards take both headers, while the food-counter and voucher lists below send only the token.
   */
  @GET("reward") Observable<ApiResponse<List<RewardSchema>>> getRewards(
      @QueryMap(encoded = false) Map<String, String> query,
      @Header("X-Access-Token") String token, @Header("X-User-Agent") String agent);

  @GET("food-counter") Observable<ApiResponse<List<FoodSchema>>> getRewardsFoodCounter(
      @QueryMap(encoded = false) Map<String, String> query,
      @Header("X-Access-Token") String token);

  @GET("voucher") Observable<ApiResponse<List<VoucherSchema>>> getVouchers(
      @QueryMap(encoded = false) Map<String, String> query,
      @Header("X-Access-Token") String token);

  /**
   * Both favorite calls are Call-based and return a list of LocationSchema rather than the single
   * place that was sent.
   */
  @POST("user/places/favorite/add/{id}") Call<ApiResponse<List<LocationSchema>>> addFavoritePlace(
      @Path("id") String id, @Body LocationSchema place,
      @Header("X-Access-Token") String accessToken);

  @POST("user/places/favorite/remove/{id}") Call<ApiResponse<List<LocationSchema>>> removeFavoritePlace(
      @Path("id") String id, @Body LocationSchema place,
      @Header("X-Access-Token") String accessToken);

  @GET("user/places/{id}") Observable<ApiResponse<List<LocationSchema>>> getPlaces(
      @Path("id") String id, @Header("X-Access-Token") String token,
      @Header("X-User-Agent") String agent);

  @GET("huntride/base-fare") Observable<ApiResponse<BaseFareSchema>> getBaseFare(
      @Header("X-Access-Token") String token);

  /**
   * The int version code is written into the path as its decimal string; no headers are sent.
   */
  @GET("app-version/check-for-update/{version_code}") Observable<ApiResponse> checkVersionUpdate(
      @Path("version_code") int version_code);

  /**
   * The absolute URL replaces the base URL, so this goes to the public Google Places details
   * service and its JSON is read as GoogleLocation; every parameter comes from the map.
   */
  @GET("https://maps.googleapis.com/maps/api/place/details/json") Call<GoogleLocation> getGoogleLocation(
      @QueryMap Map<String, String> locationId);

  /**
   * The validate calls return Call, so a caller can run them synchronously with execute().
   */
  @GET("huntride/match/validate") Call<ApiResponse> doValidateTrip(
      @QueryMap(encoded = false) Map<String, String> query,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  @GET("shareride/match/validate") Call<ApiResponse> doValidateTripShare(
      @QueryMap(encoded = false) Map<String, String> query,
      @Header("X-Access-Token") String accessToken, @Header("X-User-Agent") String agent);

  /**
   * A POST with only a query map and no body; subscribe and unsubscribe differ only in path.
   */
  @POST("shareride/subscriber/subscribe") Observable<ApiResponse<ShareRideSchema>> enableSubscriber(
      @QueryMap Map<String, String> query, @Header("X-Access-Token") String token);

  @POST("shareride/subscriber/unsubscribe") Observable<ApiResponse<ShareRideSchema>>
  disableSubscriber(
      @QueryMap Map<String, String> query, @Header("X-Access-Token") String token);
}
