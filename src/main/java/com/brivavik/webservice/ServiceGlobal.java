/*
 * Wraps the app's REST endpoints in static helpers; each helper starts one request and reports its
 * outcome to a listener interface that the caller supplies. Most helpers get the service object
 * from RestClient.api with the application context, run the call on a new thread and deliver
 * callbacks on the Android main thread; a few take an API instance from the caller, and some use
 * Retrofit Call.enqueue instead of an Observable. In most helpers an HttpException becomes an
 * ApiError whose message goes to the listener's error method, and an IOException goes to its
 * failure method and also opens ConnectionDialog. Helpers that take a CompositeSubscription
 * register their subscription there so the caller can cancel pending callbacks in one step; the
 * rest run until the request ends. Besides the listeners, showUserCoins also writes into
 * AuthenticationPreference, the only shared store the helpers touch.
 */
package com.brivavik.webservice;

import android.app.Activity;
import android.content.Context;

import com.google.gson.internal.LinkedTreeMap;
import com.squareup.okhttp.RequestBody;
import com.brivavik.R;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.preferences.VersionPreference;
import com.brivavik.schema.AnnouncementSchema;
import com.brivavik.schema.AreaSchema;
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
import com.brivavik.webservice.interfaceGlobal.ICheckVersion;
import com.brivavik.webservice.interfaceGlobal.IConfirmTopup;
import com.brivavik.webservice.interfaceGlobal.ICountNotificationCenter;
import com.brivavik.webservice.interfaceGlobal.ICountUser;
import com.brivavik.webservice.interfaceGlobal.ICreateTopup;
import com.brivavik.webservice.interfaceGlobal.ICreateTransactionRedeem;
import com.brivavik.webservice.interfaceGlobal.IForgotPassword;
import com.brivavik.webservice.interfaceGlobal.IGetChangePhone;
import com.brivavik.webservice.interfaceGlobal.IGoogleLocation;
import com.brivavik.webservice.interfaceGlobal.ILastNotifCheck;
import com.brivavik.webservice.interfaceGlobal.IListReward;
import com.brivavik.webservice.interfaceGlobal.ILoginByEmail;
import com.brivavik.webservice.interfaceGlobal.ILoginByFB;
import com.brivavik.webservice.interfaceGlobal.ILoginByGoogle;
import com.brivavik.webservice.interfaceGlobal.ILoginByLine;
import com.brivavik.webservice.interfaceGlobal.ILoginByUsername;
import com.brivavik.webservice.interfaceGlobal.IPlacesArea;
import com.brivavik.webservice.interfaceGlobal.IRedeemHistory;
import com.brivavik.webservice.interfaceGlobal.IRegisterRegular;
import com.brivavik.webservice.interfaceGlobal.IRequestCodeVerify;
import com.brivavik.webservice.interfaceGlobal.ISendMessageTrip;
import com.brivavik.webservice.interfaceGlobal.IShowActiveTrip;
import com.brivavik.webservice.interfaceGlobal.IShowBank;
import com.brivavik.webservice.interfaceGlobal.IShowDisplayAmount;
import com.brivavik.webservice.interfaceGlobal.IShowEventPlaces;
import com.brivavik.webservice.interfaceGlobal.IShowInstitution;
import com.brivavik.webservice.interfaceGlobal.IShowMessageTrip;
import com.brivavik.webservice.interfaceGlobal.IShowMyTripHuntRide;
import com.brivavik.webservice.interfaceGlobal.IShowMyTripRecurring;
import com.brivavik.webservice.interfaceGlobal.IShowMyTripShareRide;
import com.brivavik.webservice.interfaceGlobal.IShowNotificationCenter;
import com.brivavik.webservice.interfaceGlobal.IShowPlaces;
import com.brivavik.webservice.interfaceGlobal.IShowProfileOtherPeople;
import com.brivavik.webservice.interfaceGlobal.IShowTopupPackage;
import com.brivavik.webservice.interfaceGlobal.IShowUserCoins;
import com.brivavik.webservice.interfaceGlobal.IShowUserProfile;
import com.brivavik.webservice.interfaceGlobal.ITopupHistory;
import com.brivavik.webservice.interfaceGlobal.IUpdateFCM;
import com.brivavik.webservice.interfaceGlobal.IUpdateInstitution;
import com.brivavik.webservice.interfaceGlobal.IUpdatePassword;
import com.brivavik.webservice.interfaceGlobal.IUpdateProfilePicture;
import com.brivavik.webservice.interfaceGlobal.IUpdateUserProfile;
import com.brivavik.webservice.interfaceGlobal.IUploadTandaPengenal;
import com.brivavik.webservice.interfaceGlobal.IVerifyEmail;
import com.brivavik.webservice.interfaceGlobal.IVerifyMobile;
import com.brivavik.webservice.interfaceGlobal.IWizard;
import com.brivavik.webservice.interfaceGlobal.announcement.IAnnouncement;
import com.brivavik.webservice.interfaceGlobal.announcement.IAnnouncementId;
import com.brivavik.webservice.interfaceGlobal.message.IChatId;
import com.brivavik.webservice.interfaceGlobal.message.IChatMessage;
import com.brivavik.webservice.interfaceGlobal.message.ICountUnread;
import com.brivavik.webservice.interfaceGlobal.message.IMessage;
import com.brivavik.webservice.interfaceGlobal.message.IOnlineMessage;
import com.brivavik.webservice.interfaceGlobal.message.IOnlineUser;
import com.brivavik.webservice.interfaceGlobal.message.ISendChatMessage;
import com.brivavik.webservice.interfaceGlobal.notification.INotificationRead;
import com.brivavik.webservice.interfaceGlobal.reward.IRewardFoodCounter;
import com.brivavik.webservice.interfaceGlobal.reward.IVoucher;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.HttpException;
import retrofit.Response;
import retrofit.Retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Every request method here is static and returns void. A caller therefore never holds a result
 * directly: it passes a listener and waits for one of that listener's methods to be invoked once
 * the reply, an error or a network failure arrives.
 */
public class ServiceGlobal {
    private static String pathEndpoint;

    /**
     * Sends the locally stored version code to the server and reports back the number the server
     * returns. The subscription joins compositeSubscription, so unsubscribing the composite before
     * the reply lands means onSuccessCheckVersion is never called for this request.
     */
    public static void checkVersion(final Activity activity, final ICheckVersion iCheckVersion, final CompositeSubscription compositeSubscription) {
        // Only the application context is handed to RestClient.api. That context is not tied to
        // the activity's lifecycle, and the activity itself is used here only to obtain it.
        final Context context = activity.getApplicationContext();
        // Whatever version code is stored in VersionPreference is exactly the value sent; this
        // helper does not read the installed package's version itself.
        int versionCode = VersionPreference.getVersionCode(context);

        // subscribeOn(Schedulers.newThread()) runs the HTTP call on a fresh thread, keeping
        // network work off the UI thread. observeOn(AndroidSchedulers.mainThread()) moves every
        // callback back to the main thread, so listeners may touch views directly. In RxJava 1,
        // once a CompositeSubscription has been unsubscribed, any later add unsubscribes the new
        // entry at once, so a composite that was already unsubscribed silently cancels this
        // request.
        compositeSubscription.add(RestClient.api(context).checkVersionUpdate(versionCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable wrappedException) {

            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                // The response is untyped, so Gson deserializes a JSON number in result as a
                // Double. A server value of 42 becomes 42.0, toString gives "42.0", parseDouble
                // reads 42.0 back and intValue yields 42. If result were not numeric, parseDouble
                // would throw NumberFormatException inside onNext, and RxJava's subscriber wrapper
                // routes such an exception to onError.
                Double result = Double.parseDouble(apiResponse.getResult().toString());
                // intValue drops any fractional part toward zero, so a reply of 3.9 would reach
                // the listener as 3.
                iCheckVersion.onSuccessCheckVersion(result.intValue());
            }
        }));
    }

    /**
     * Loads announcements for identifier and picks the endpoint from type: ANNOUNCEMENT_TYPE_ALL
     * uses checkAnnouncements, ANNOUNCEMENT_TYPE_SINGLE uses checkAnnouncement. Both endpoints are
     * declared to return a list, so onSuccessAnnouncements always receives a List, whichever
     * branch ran.
     */
    public static void checkAnnouncements(final Activity activity, final IAnnouncement iAnnouncement, final CompositeSubscription compositeSubscription, final Integer type, String identifier) {
        final Context context = activity.getApplicationContext();

        // request is assigned only in the two branches below. Callers must therefore pass one of
        // the two AnnouncementSchema constants as type.
        Observable<ApiResponse<List<AnnouncementSchema>>> request = null;

        //check if all announcements
        if(type == AnnouncementSchema.ANNOUNCEMENT_TYPE_ALL){
            request = RestClient.api(context).checkAnnouncements(identifier);

        } else if(type == AnnouncementSchema.ANNOUNCEMENT_TYPE_SINGLE){
            request = RestClient.api(context).checkAnnouncement(identifier);
        }

        // Registering with compositeSubscription lets the caller cancel this request together with
        // its other requests. After cancellation none of the three callbacks below runs.
        compositeSubscription.add(request
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<AnnouncementSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        // An HttpException means the server answered with an error status.
                        // RxJavaError.requestApiError converts it into an ApiError, and that
                        // object's message is what the listener receives.
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iAnnouncement.onErrorAnnouncements(error.getMessage());
                        }

                        // An IOException covers network-level trouble such as no connection or a
                        // timeout, where no HTTP status exists. The listener gets a failure call
                        // without a message, and unlike most helpers no ConnectionDialog is opened
                        // here.
                        if (wrappedException instanceof IOException) {
                            iAnnouncement.onFailureAnnouncements();
                        }

                        // An IndexOutOfBoundsException is reported through the same error callback
                        // as a server error, carrying the exception's own message. The three
                        // checks are separate ifs, but the exception types do not overlap, so at
                        // most one listener method runs for a given error.
                        if (wrappedException instanceof IndexOutOfBoundsException){
                            iAnnouncement.onErrorAnnouncements(wrappedException.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<AnnouncementSchema>> apiResponse) {
                        iAnnouncement.onSuccessAnnouncements(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Overload that fetches one announcement by announcementId together with userId and hands a
     * single AnnouncementSchema to IAnnouncementId. It distinguishes only HTTP errors and network
     * failures; there is no IndexOutOfBoundsException branch.
     */
    public static void checkAnnouncements(final Activity activity, final IAnnouncementId iAnnouncement, final CompositeSubscription compositeSubscription, String announcementId, String userId) {
        final Context context = activity.getApplicationContext();

        compositeSubscription.add(RestClient.api(context).checkAnnouncement(announcementId, userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<AnnouncementSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iAnnouncement.onErrorAnnouncement(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iAnnouncement.onFailureAnnouncement();
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<AnnouncementSchema> apiResponse) {
                        // Only the result object is passed on; other fields of ApiResponse, such
                        // as its message, do not reach the listener.
                        iAnnouncement.onSuccessAnnouncement(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Sends the credential map to the username login endpoint with the platform string "ANDROID".
     * The Subscription returned by subscribe is not kept or added to any composite, so this login
     * cannot be cancelled from here and runs until the request ends.
     */
    public static void loginByUsername(final Activity activity, final ILoginByUsername iLoginByUsername, Map<String, String> userSchema) {
        final Context context = activity.getApplicationContext();

        // The Observable is kept in a final local so that onError can hand this same request to
        // ConnectionDialog.
        final Observable<ApiResponse> response = RestClient.api(context).authByUsername(userSchema, "ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iLoginByUsername.onErrorLoginByUsername(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            // The listener is notified first and the dialog is opened afterwards,
                            // so any state the listener resets is already reset when the dialog
                            // appears.
                            iLoginByUsername.onFailureLoginByUsername();
                            // ConnectionDialog receives the activity and the original Observable
                            // rather than a failed result. A Retrofit Observable issues a new HTTP
                            // call on each subscription, so subscribing to it again repeats the
                            // whole login request.
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        // The whole ApiResponse is forwarded, not just its result, so the listener
                        // can read every field of the reply, such as the result and token.
                        iLoginByUsername.onSuccessLoginByUsername(apiResponse);
                    }
                });
    }

    /**
     * Same flow as loginByUsername, but against the email login endpoint. The userSchema map is
     * passed straight through; which keys it must contain is decided by authByEmail, not checked
     * here.
     */
    public static void loginByEmail(final Activity activity, final ILoginByEmail iLoginByEmail, Map<String, String> userSchema) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse> response = RestClient.api(context).authByEmail(userSchema, "ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iLoginByEmail.onErrorLoginByEmail(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iLoginByEmail.onFailureLoginByEmail();
                            // As in the username login, the failure callback runs before the
                            // dialog, and the dialog holds the request Observable itself.
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        iLoginByEmail.onSuccessLoginByEmail(apiResponse);
                    }
                });
    }

    /**
     * Uses Retrofit's Call.enqueue with ApiCallback instead of an Observable, so there is no
     * Subscription to cancel and no scheduler set here. On Android, Retrofit delivers enqueue
     * callbacks on the main thread. ApiCallback splits the outcome into onSuccess, onError with an
     * ApiError, and onFailure with a Throwable.
     */
    public static void loginBySSOGoogle(final Activity activity, final ILoginByGoogle iLoginByGoogle, Map<String, String> token) {
        final Context context = activity.getApplicationContext();

        RestClient.api(context).authByGoogle(token, "ANDROID").enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                iLoginByGoogle.onSuccessLoginByGoogle(response);
            }

            @Override
            public void onError(ApiError error) {
                // Both the ApiError object and its message are passed, so the listener can inspect
                // more of the error than its text.
                iLoginByGoogle.onErrorLoginByGoogle(error, error.getMessage());
            }

            @Override
            public void onFailure(Throwable wrappedException) {
                // The Throwable is not forwarded. The listener learns only that the call failed,
                // and no ConnectionDialog is opened on this path.
                iLoginByGoogle.onFailureLoginByGoogle();
            }
        });
    }

    /**
     * Same three-way ApiCallback split as the Google login.
     */
    public static void loginBySSOFB(final Activity activity, final ILoginByFB iLoginByFB, Map<String, String> token) {
        final Context context = activity.getApplicationContext();

        // Unlike authByGoogle and authByLine, authByFacebook is called without the "ANDROID"
        // platform string; only the token map is sent.
        RestClient.api(context).authByFacebook(token).enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                iLoginByFB.onSuccessLoginByFB(response);
            }

            @Override
            public void onError(ApiError error) {
                iLoginByFB.onErrorLoginByFB(error, error.getMessage());
            }

            @Override
            public void onFailure(Throwable wrappedException) {
                iLoginByFB.onFailureLoginByFB();
            }
        });
    }

    /**
     * Mirrors the Google helper for the token map sent to authByLine, including the "ANDROID"
     * argument, the ApiError plus message on error, and the argument-free failure callback.
     */
    public static void loginBySSOLine(final Activity activity, final ILoginByLine iLoginByLine, Map<String, String> token) {
        final Context context = activity.getApplicationContext();

        RestClient.api(context).authByLine(token, "ANDROID").enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                iLoginByLine.onSuccessLoginByLine(response);
            }

            @Override
            public void onError(ApiError error) {
                iLoginByLine.onErrorLoginByLine(error, error.getMessage());
            }

            @Override
            public void onFailure(Throwable wrappedException) {
                iLoginByLine.onFailureLoginByLine();
            }
        });
    }

    /**
     * Sends the full UserSchema to the registration endpoint. The listener gets the typed
     * ApiResponse<UserSchema>, so it can read both the created user and the surrounding response
     * fields.
     */
    public static void registerRegular(final Activity activity, final IRegisterRegular iRegister, UserSchema userSchema) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<UserSchema>> response = RestClient.api(context).registerByRegular(userSchema);
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<UserSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iRegister.onErrorRegisterRegular(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iRegister.onFailureRegisterRegular();
                            // On a network failure, onFailureRegisterRegular runs first and
                            // ConnectionDialog then receives the registration Observable itself.
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<UserSchema> apiResponse) {
                        iRegister.onSuccessRegisterRegular(apiResponse);
                    }
                });
    }

    /**
     * Asks the server for a user count, tagged "ANDROID", and forwards the raw ApiResponse. The
     * count is not extracted or converted here, so the listener must read it from the result
     * itself, where Gson leaves JSON numbers as Double.
     */
    public static void getCountUser(final Activity activity, final ICountUser iCountUser) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse> response = RestClient.api(context).getCountUser("ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            // The ApiError built here is not kept. onErrorCountUser takes no
                            // arguments, so the server's message does not reach the listener.
                            RxJavaError.requestApiError(wrappedException);
                            iCountUser.onErrorCountUser();
                        }

                        if (wrappedException instanceof IOException) {
                            iCountUser.onFailureCountUser();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        iCountUser.onSuccessCountUser(apiResponse);
                    }
                });
    }

    /**
     * Sends the email map through the API instance the caller passes in rather than through
     * RestClient.api. The caller therefore decides which service object carries this request.
     */
    public static void forgotPassword(final Activity activity, final IForgotPassword iForgotPassword, API api, Map<String, String> email) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse> response = api.forgotPassword(email);
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iForgotPassword.onErrorForgotPassword(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iForgotPassword.onFailureForgotPassword();
                            // As elsewhere, the dialog gets the request Observable, here the one
                            // created from the caller's API instance.
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        iForgotPassword.onSuccessForgotPassword(apiResponse);
                    }
                });
    }

    /**
     * Loads the profile with testimonials for id, authorised by token, and hands only the
     * UserSchema inside the response to the listener. The subscription is added to
     * compositeSubscription so the caller can drop it.
     */
    public static void showUserProfile(final Activity activity, final IShowUserProfile iShowUserProfile, CompositeSubscription compositeSubscription, String id, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<UserSchema>> response = RestClient.api(context).getProfileWithTestimonials(id, token, "ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<UserSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowUserProfile.onErrorShowProfile(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowUserProfile.onFailureShowProfile();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<UserSchema> profileResponse) {
                        iShowUserProfile.onSuccessShowProfile(profileResponse.getResult());
                    }
                }));
    }

    /**
     * Fetches the current coin balance for id, stores it in the logged-in user kept by
     * AuthenticationPreference, and then reports it to the listener as an int.
     */
    public static void showUserCoins(final Activity activity, final IShowUserCoins iShowUserCoins, CompositeSubscription compositeSubscription, String id, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse> response = RestClient.api(context).getProfileCoins(id,token,"ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowUserCoins.onErrorShowUserCoins(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowUserCoins.onFailureShowUserCoins();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse showAmountResponse) {
                        // Gson maps an untyped JSON object to LinkedTreeMap, so the coins field is
                        // read by key and arrives as a Double. A reply of {"coins": 150} gives
                        // 150.0, toString and parseDouble keep 150.0, and intValue turns it into
                        // 150. If the key were missing, get would return null and toString would
                        // throw inside onNext, which RxJava turns into an onError call.
                        Double result = Double.parseDouble(((LinkedTreeMap) showAmountResponse.getResult()).get("coins").toString());
                        // The stored user is read, given the new balance and written back before
                        // the listener runs. Anything the listener triggers that reads
                        // AuthenticationPreference therefore already sees the fresh coin count.
                        UserSchema user = AuthenticationPreference.getLoggedInUser(context);
                        user.setCoins(result.intValue());
                        AuthenticationPreference.setUser(context,user);
                        iShowUserCoins.onSuccessShowUserCoins(result.intValue());
                    }
                }));
    }

    /**
     * Fetches the institution list using token. It is not tied to a CompositeSubscription, so the
     * listener is called whenever the reply arrives, even if the caller no longer needs it.
     */
    public static void getInstitution(final Activity activity, final IShowInstitution iShowInstitution, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<InstitutionSchema>>> response = RestClient.api(context).getInstitution(token,"ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<InstitutionSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowInstitution.onErrorShowInstitution(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            // The failure callback is named onFailureShowIntitution on the
                            // listener, with that spelling.
                            iShowInstitution.onFailureShowIntitution();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<InstitutionSchema>> apiResponse) {
                        iShowInstitution.onSuccessShowInstitution(apiResponse.getResult());
                    }
                });
    }

    /**
     * Sends the countryAndPhone map for user id and returns the user as the server reports it
     * after the change, through onSucessGetChangePhone.
     */
    public static void getChangePhone(final Activity activity, final IGetChangePhone iGetChangePhone, String id,  Map<String, String> countryAndPhone, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<UserSchema>> response = RestClient.api(context).getChangePhone(id,countryAndPhone,token,"ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<UserSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iGetChangePhone.onErrorGetChangePhone(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iGetChangePhone.onFailureGetChangePhone();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<UserSchema> apiResponse) {
                        iGetChangePhone.onSucessGetChangePhone(apiResponse.getResult());
                    }
                });
    }


    /**
     * Calls getCodeVerifyMobile for id. onSuccessRequestCode takes no arguments, so nothing from
     * the reply body reaches the caller; only the fact that the call succeeded does.
     */
    public static void getCodeVerifyMobile(final Activity activity, final IRequestCodeVerify iRequestCodeVerify, String id, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse> response = RestClient.api(context).getCodeVerifyMobile(id, token,"ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iRequestCodeVerify.onErrorRequestCode(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iRequestCodeVerify.onFailureRequestCode();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        iRequestCodeVerify.onSuccessRequestCode();
                    }
                });
    }

    /**
     * Posts tokenEmail for the path value emailId. No auth token or platform string is sent,
     * unlike most helpers, and the raw ApiResponse is forwarded on success.
     */
    public static void verifyEmail(final Activity activity, final IVerifyEmail iVerifyEmail, Map<String, String> tokenEmail, String emailId) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse> response = RestClient.api(context).verifyEmail(tokenEmail,emailId);
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iVerifyEmail.onErrorVerifyEmail(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iVerifyEmail.onFailureVerifyEmail();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        iVerifyEmail.onSuccessVerifyEmail(apiResponse);
                    }
                });
    }

    /**
     * Sends the edited UserSchema for id and passes three parts of the reply to the listener: the
     * updated user, the token field and the message. The listener's methods are named ShowProfile
     * but belong to IUpdateUserProfile.
     */
    public static void updateUserProfile(final Activity activity, final IUpdateUserProfile iUpdateUserProfile, CompositeSubscription compositeSubscription, String id, UserSchema userSchema, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<UserSchema>> response = RestClient.api(context).updateUser(id,userSchema,token);
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<UserSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iUpdateUserProfile.onErrorShowProfile(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iUpdateUserProfile.onFailureShowProfile();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<UserSchema> profileResponse) {
                        // The token from the reply is handed over separately, so a caller that
                        // keeps the session token can replace it with this value.
                        iUpdateUserProfile.onSuccessShowProfile(profileResponse.getResult(), profileResponse.getToken(), profileResponse.getMessage());
                    }
                }));
    }

    /**
     * The image map holds OkHttp RequestBody values keyed by name. The caller must build each
     * part, including its media type, before calling; this helper only forwards the map.
     */
    public static void updateProfilePicture(final Activity activity, final IUpdateProfilePicture iUpdateProfilePicture, String id, Map<String,RequestBody> image, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse> response = RestClient.api(context).updatePicture(id,image,token,"ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iUpdateProfilePicture.onErrorUpdateProfilePicture(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iUpdateProfilePicture.onFailureUpdateProfilePicture();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        iUpdateProfilePicture.onSuccessUpdateProfilePicture(apiResponse);
                    }
                });
    }

    /**
     * The password map is forwarded as given. Which keys the endpoint needs, for example old and
     * new values, is not checked here.
     */
    public static void updatePassword(final Activity activity, final IUpdatePassword iUpdatePassword, String id, HashMap<String, String> password, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse> response = RestClient.api(context).updatePassword(id,password,token,"ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iUpdatePassword.onErrorUpdatePassword(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iUpdatePassword.onFailureUpdatePassword();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        iUpdatePassword.onSuccessUpdatePassword(apiResponse);
                    }
                });
    }

    /**
     * Sends institution as a map of maps, nested one level, to the service method
     * updateInsititution, and hands the updated UserSchema to the listener.
     */
    public static void updateInstitution(final Activity activity, final IUpdateInstitution iUpdateInstitution, String id, Map<String, Map<String,String>> institution, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<UserSchema>> response = RestClient.api(context).updateInsititution(id,institution,token,"ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<UserSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iUpdateInstitution.onErrorUpdateInstitution(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iUpdateInstitution.onFailureUpdateInsitution();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<UserSchema> apiResponse) {
                        iUpdateInstitution.onSuccessUpdateInsitution(apiResponse.getResult());
                    }
                });
    }

    /**
     * Posts the request map, whose values are plain Objects, to the uploadKTM endpoint for id. The
     * map is passed as is; success forwards the raw ApiResponse.
     */
    public static void uploadTandaPengenal(final Activity activity, final IUploadTandaPengenal iUploadTandaPengenal, String id, Map<String,Object> request, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse> response = RestClient.api(context).uploadKTM(id,request,token,"ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iUploadTandaPengenal.onErrorTandaPengenal(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iUploadTandaPengenal.onFailureTandaPengenal();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        iUploadTandaPengenal.onSuccessTandaPengenal(apiResponse);
                    }
                });
    }

    /**
     * Sends the code map for id. On success the listener receives the reply's message text first
     * and the updated UserSchema second.
     */
    public static void verifyMobilePhone(final Activity activity, final IVerifyMobile iVerifyMobile, String id, Map<String,String> code, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<UserSchema>> response = RestClient.api(context).verifyMobilePhone(id,code,token,"ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<UserSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iVerifyMobile.onErrorVerifyMobile(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iVerifyMobile.onFailureVerifyMobile();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<UserSchema> verifyMobileResponse) {
                        iVerifyMobile.onSuccessVerifyMobile(verifyMobileResponse.getMessage(), verifyMobileResponse.getResult());
                    }
                });
    }

    /**
     * Loads notifications matching the notification map through the caller-supplied API and
     * registers the subscription with compositeSubscription, so a caller can cancel it.
     */
    public static void showNotificationCenter(final Activity activity, final IShowNotificationCenter iShowNotificationCenter, CompositeSubscription compositeSubscription, API api, Map<String,String> notification, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<NotificationSchema>>> response = api.getNotification(notification,token,"ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<NotificationSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowNotificationCenter.onErrorShowNotificationCenter(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowNotificationCenter.onFailureNotificationCenter();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<NotificationSchema>> apiResponse) {
                        iShowNotificationCenter.onSuccessShowNotificationCenter(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Takes a Context instead of an Activity, so it can be called where no activity is at hand.
     * With no Activity, a network failure only calls onFailureNotificationRead; no
     * ConnectionDialog is opened.
     */
    public static void readNotificationCenter(final Context context, final INotificationRead iNotificationRead, CompositeSubscription compositeSubscription, Map<String,String> notificationId, String token) {

        compositeSubscription.add(RestClient.api(context).readNotification(notificationId,token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<NotificationSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iNotificationRead.onErrorNotificationRead(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iNotificationRead.onFailureNotificationRead();
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<NotificationSchema> apiResponse) {
                        iNotificationRead.onSuccessNotificationRead(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Reads the unread notification count for id and passes it on as an int; the subscription is
     * registered with compositeSubscription.
     */
    public static void getCheckNotificationCenter(final Activity activity, final ICountNotificationCenter iCountNotificationCenter, final CompositeSubscription compositeSubscription, String id, String token) {
        final Context context = activity.getApplicationContext();

        compositeSubscription.add(RestClient.api(context).checkNotificationCount(id,token,"ANDROID")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable wrappedException) {

            }

            @Override
            public void onNext(ApiResponse applicationUserResponse) {
                // The count is read from the countNotif key of Gson's LinkedTreeMap and goes
                // through the same Double round trip as the coin count, so a reply of 5 reaches
                // the listener as 5 and 5.0 as 5.
                Double result = Double.parseDouble(((LinkedTreeMap) applicationUserResponse.getResult()).get("countNotif").toString());
                iCountNotificationCenter.onSuccessCountNotifCenter(result.intValue());
            }
        }));
    }

    /**
     * userSchema supplies both the path id, through getId, and the request body. It must therefore
     * already carry its id before this is called.
     */
    public static void lastNotifCheck(final Activity activity, final ILastNotifCheck iLastNotifCheck, final CompositeSubscription compositeSubscription, UserSchema userSchema, String token) {
        final Context context = activity.getApplicationContext();

        compositeSubscription.add(RestClient.api(context).lastCheckNotificationCenter(userSchema.getId(),userSchema,token,"ANDROID")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<UserSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {

                    }

                    @Override
                    public void onNext(ApiResponse<UserSchema> apiResponse) {
                        // The listener receives the UserSchema the server returns, not the one
                        // that was sent.
                        iLastNotifCheck.onSuccessLastNotifCheck(apiResponse.getResult());
                    }
                }));
    }

    //----- Buddy messages -----//
    public static void requestBuddyMessage(final Activity activity, final IMessage iMessage, CompositeSubscription compositeSubscription,
                                           API api, String user_id1, String user_buddy2) {
        // Fetches buddy messages for the pair user_id1 and user_buddy2 through the caller's API.
        // No auth token is sent with this request.
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<BuddyMessageSchema>>> response = api.requestBuddyMessage(user_id1, user_buddy2);
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<BuddyMessageSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iMessage.onErrorMessages(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iMessage.onFailureMessages();
                            // The dialog gets the buddy-message Observable, created from the
                            // caller's API instance.
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<BuddyMessageSchema>> apiResponse) {
                        iMessage.onSuccessMessages(apiResponse.getResult());
                    }
                }));
    }

    //----- Chat Message system -----//
    public static void requestIsOnlineMessage(final Context context, final IOnlineMessage iOnlineMessage, CompositeSubscription compositeSubscription, String id, String token) {

        // Takes a Context, not an Activity. The online-status list for id, typed as
        // BuddyMessageSchema entries, goes straight to onSuccessOnlineMessage.
        compositeSubscription.add(RestClient.api(context).requestIsOnline(id,token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<BuddyMessageSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {

                    }

                    @Override
                    public void onNext(ApiResponse<List<BuddyMessageSchema>> apiResponse) {
                        iOnlineMessage.onSuccessOnlineMessage(apiResponse.getResult());
                    }
                }));
    }

    /**
     * page is passed through to requestChatMessage unchanged, so the caller tracks which page it
     * is on. Each reply's list is delivered by itself and is not merged with earlier pages here.
     */
    public static void requestChatMessage(final Activity activity, final IChatMessage iChatMessages, CompositeSubscription compositeSubscription, String chatId, String userId, int page, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<ChatMessageSchema>>> response = RestClient.api(context).requestChatMessage(chatId,userId,page,token);
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<ChatMessageSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iChatMessages.onErrorChatMessages(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iChatMessages.onFailureChatMessages();
                            // A network failure here also opens ConnectionDialog with the page
                            // request, so subscribing to it again fetches that same page.
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<ChatMessageSchema>> apiResponse) {
                        iChatMessages.onSuccessChatMessages(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Queries whether user id is online and passes the returned UserSchema to the listener. It
     * takes a Context and is registered with compositeSubscription.
     */
    public static void requestIsOnlineUser(final Context context, final IOnlineUser iOnlineUser, CompositeSubscription compositeSubscription, String id, String token) {

        compositeSubscription.add(RestClient.api(context).requestIsOnlineUser(id, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<UserSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {

                    }

                    @Override
                    public void onNext(ApiResponse<UserSchema> apiResponse) {
                        iOnlineUser.onSuccessOnlineUser(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Sends chatMessage with token and returns the ChatMessageSchema from the reply. A failed send
     * calls only onFailureSendChatMessage, with no ConnectionDialog, so the caller alone decides
     * what happens to an unsent message.
     */
    public static void sendChatMessage(final Activity activity, final ISendChatMessage iSendChatMessage, CompositeSubscription compositeSubscription, ChatMessageSchema chatMessage, String token) {
        final Context context = activity.getApplicationContext();

        compositeSubscription.add(RestClient.api(context).sendChatMessage(chatMessage, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<ChatMessageSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iSendChatMessage.onErrorSendChatMessage(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iSendChatMessage.onFailureSendChatMessage();
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<ChatMessageSchema> apiResponse) {
                        iSendChatMessage.onSuccessSendChatMessage(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Asks for the chat id between id and user_buddy1 without a token. The result arrives as a
     * ChatMessageSchema through onSuccessChatId.
     */
    public static void requestChatId(final Context context, final IChatId iChatId, CompositeSubscription compositeSubscription, String id, String user_buddy1) {

        compositeSubscription.add(RestClient.api(context).requestChatId(id,user_buddy1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<ChatMessageSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {

                    }

                    @Override
                    public void onNext(ApiResponse<ChatMessageSchema> apiResponse) {
                        iChatId.onSuccessChatId(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Reads the unread message count for id and reports it as an int; the subscription is added to
     * compositeSubscription.
     */
    public static void checkCountUnread(final Activity activity, final ICountUnread iCheckCountUnread, CompositeSubscription compositeSubscription, String id, String token){
        final Context context = activity.getApplicationContext();

        compositeSubscription.add(RestClient.api(context).checkMessageUnread(id,token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<Integer>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {

                    }

                    @Override
                    public void onNext(ApiResponse<Integer> apiResponse) {
                        // The response is typed ApiResponse<Integer>, so Gson yields an Integer
                        // directly and no Double round trip is needed. intValue unboxes it, which
                        // throws NullPointerException if the result is absent.
                        iCheckCountUnread.onSuccessCountUnread(apiResponse.getResult().intValue());
                    }
                }));
    }

    //Topup
    public static void showTopupPackage(final Activity activity, final IShowTopupPackage iShowTopupPackage, CompositeSubscription compositeSubscription) {
        // showTopupPackage sends no user id or token, only the "ANDROID" platform string. It lists
        // the top-up packages and registers with compositeSubscription.
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<TopupPackageSchema>>> response = RestClient.api(context).getTopupPackage("ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<TopupPackageSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowTopupPackage.onErrorShowTopupPackage(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            // The failure callback is named onFailureShoTopupPackage on the
                            // listener, with that spelling.
                            iShowTopupPackage.onFailureShoTopupPackage();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<TopupPackageSchema>> apiResponse) {
                        iShowTopupPackage.onSucessShowTopupPackage(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Forwards the coins map with id and token as the history query. The listener receives a list
     * of TransactionSchema entries, the same type that getRedeemHistory returns.
     */
    public static void getTopupHistory(final Activity activity, final ITopupHistory iTopupHistory, CompositeSubscription compositeSubscription, String id, Map<String, String> coins, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<TransactionSchema>>> response = RestClient.api(context).getTopupHistory(id,coins,token,"ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<TransactionSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iTopupHistory.onErrorTopupHistory(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iTopupHistory.onFailureTopupHistory();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<TransactionSchema>> apiResponse) {
                        iTopupHistory.onSuccessTopupHistory(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Requests the amount for id and passes the raw ApiResponse to onSuccessShowAmount. The
     * listener extracts whatever figures it needs.
     */
    public static void showAmount(final Activity activity, final IShowDisplayAmount iShowDisplayAmount, String id, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse> response = RestClient.api(context).getAmountPackage(id,token,"ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowDisplayAmount.onErrorShowAmount(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowDisplayAmount.onFailureShowAmount();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        iShowDisplayAmount.onSuccessShowAmount(apiResponse);
                    }
                });
    }

    /**
     * The type map selects which payment methods the server lists. The result arrives as
     * MethodTopUpSchema entries through onSucessShowBank.
     */
    public static void showBank(final Activity activity, final IShowBank iShowBank, Map<String,String> type, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<MethodTopUpSchema>>> response = RestClient.api(context).getListBank(type,token, "ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<MethodTopUpSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowBank.onErrorShowBank(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowBank.onFailureShowBank();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<MethodTopUpSchema>> apiResponse) {
                        iShowBank.onSucessShowBank(apiResponse.getResult());
                    }
                });
    }

    /**
     * Posts the transaction map to create a top-up and hands the resulting TopUpCreateSchema to
     * the listener. The call is not registered with any composite, so it runs to completion.
     */
    public static void createTopup(final Activity activity, final ICreateTopup iCreateTopup, Map<String, String> transaction, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<TopUpCreateSchema>> response = RestClient.api(context).createTopUp(transaction,token, "ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<TopUpCreateSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iCreateTopup.onErrorCreateTopup(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iCreateTopup.onFailureCreateTopup();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<TopUpCreateSchema> apiResponse) {
                        iCreateTopup.onSucessCreateTopup(apiResponse.getResult());
                    }
                });
    }

    /**
     * Sends the notification map to confirm a top-up and passes the raw ApiResponse on success; on
     * a network failure the dialog receives this confirmation request.
     */
    public static void confirmTopup(final Activity activity, final IConfirmTopup iConfirmTopup, Map<String, String> notification, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse> response = RestClient.api(context).confirmTopUp(notification, token, "ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iConfirmTopup.onErrorConfirmTopup(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iConfirmTopup.onFailureConfirmTopup();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        iConfirmTopup.onSuccessConfirmTopup(apiResponse);
                    }
                });
    }

    //Rewards
    public static void getRewards(final Activity activity, final IListReward iListReward, CompositeSubscription compositeSubscription, Map<String, String> insert, String token) {
        // getRewards sends the insert map with token and "ANDROID" and hands the RewardSchema list
        // to onSucessShowRewards. Its subscription is added to compositeSubscription.
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<RewardSchema>>> response = RestClient.api(context).getRewards(insert, token, "ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<RewardSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iListReward.onErrorShowRewards(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iListReward.onFailureShowRewards();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<RewardSchema>> apiResponse) {
                        iListReward.onSucessShowRewards(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Sends the counter map with token and no platform string. The FoodSchema list reaches
     * onSucessRewardFoodCounter.
     */
    public static void getRewardsFoodCounter(final Activity activity, final IRewardFoodCounter iRewardFoodCounter, CompositeSubscription compositeSubscription, Map<String, String> counter, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<FoodSchema>>> response = RestClient.api(context).getRewardsFoodCounter(counter, token);
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<FoodSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iRewardFoodCounter.onErrorRewardFoodCounter(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iRewardFoodCounter.onFailureRewardFoodCounter();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<FoodSchema>> apiResponse) {
                        iRewardFoodCounter.onSucessRewardFoodCounter(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Like the food-counter call, this sends the voucher map with token and no platform string,
     * and delivers the VoucherSchema list.
     */
    public static void getVouchers(final Activity activity, final IVoucher iVoucher, CompositeSubscription compositeSubscription, Map<String, String> voucher, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<VoucherSchema>>> response = RestClient.api(context).getVouchers(voucher, token);
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<VoucherSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iVoucher.onErrorVoucher(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iVoucher.onFailureVoucher();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<VoucherSchema>> apiResponse) {
                        iVoucher.onSucessVoucher(apiResponse.getResult());
                    }
                }));
    }

    //Redeem History
    public static void getRedeemHistory(final Activity activity, final IRedeemHistory iRedeemHistory, CompositeSubscription compositeSubscription, String id, Map<String, String> redeem, String token) {
        // getRedeemHistory forwards id and the redeem map and returns TransactionSchema entries,
        // just as the top-up history does, but through IRedeemHistory.
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<TransactionSchema>>> response = RestClient.api(context).getRedeemHistory(id,redeem,token,"ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<TransactionSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iRedeemHistory.onErrorRedeemHistory(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iRedeemHistory.onFailureRedeemHistory();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<TransactionSchema>> apiResponse) {
                        iRedeemHistory.onSuccessRedeemHistory(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Posts a TransactionSchema.RedeemSchema and forwards the whole
     * ApiResponse<TransactionSchema>, so the listener sees the created transaction along with the
     * other fields of the response.
     */
    public static void createTransactionRedeem(final Activity activity, final ICreateTransactionRedeem iRedeem, TransactionSchema.RedeemSchema transaction, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<TransactionSchema>> response = RestClient.api(context).createTransactionRedeem(transaction,token,"ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<TransactionSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iRedeem.onErrorCreateRedeem(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iRedeem.onFailureCreateRedeem();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<TransactionSchema> apiResponse) {
                        iRedeem.onSuccessCreateRedeem(apiResponse);
                    }
                });
    }

    //Trip-Saya - Cerita Aktif
    public static void myTripAktif(final Activity activity, final IShowMyTripShareRide iShowMyTripShareRide, CompositeSubscription compositeSubscription, API api, String id, String token) {
        // myTripAktif loads the active share rides for id through the caller-supplied API rather
        // than RestClient.api.
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<ShareRideSchema>>> response = api.getTripAktifShare(id, token,"ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<ShareRideSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowMyTripShareRide.onErrorShowMyTripAktifShareRide(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowMyTripShareRide.onFailureShowMyTripAktifShareRide();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<ShareRideSchema>> apiResponse) {
                        iShowMyTripShareRide.onSuccesShowMyTripAktifShareRide(apiResponse.getResult());
                    }
                }));
    }
    //Trip-Saya - Cerita Selesai
    public static void myTripSelesai(final Activity activity, final IShowMyTripShareRide iShowMyTripShareRide, CompositeSubscription compositeSubscription, String id, String token) {
        // Uses RestClient.api for the finished share rides but reports through the same Aktif
        // listener methods as myTripAktif. A listener shared by both calls cannot tell from the
        // callback alone which list it received and must track which request it made.
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<ShareRideSchema>>> response = RestClient.api(context).getTripSelesaiShare(id, token, "ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<ShareRideSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowMyTripShareRide.onErrorShowMyTripAktifShareRide(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowMyTripShareRide.onFailureShowMyTripAktifShareRide();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<ShareRideSchema>> apiResponse) {
                        iShowMyTripShareRide.onSuccesShowMyTripAktifShareRide(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Loads the active hunt rides for id through the caller's API and delivers them as
     * HuntRideSchema entries.
     */
    public static void myTripAktifHuntRide(final Activity activity, final IShowMyTripHuntRide iShowMyTripHuntRide, CompositeSubscription compositeSubscription, API api, String id, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<HuntRideSchema>>> response = api.getTripAktifHunt(id, token, "ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<HuntRideSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowMyTripHuntRide.onErrorShowMyTripAktifHuntRide(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowMyTripHuntRide.onFailureShowMyTripAktifHuntRide();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<HuntRideSchema>> apiResponse) {
                        iShowMyTripHuntRide.onSuccesShowMyTripAktifHuntRide(apiResponse.getResult());
                    }
                }));
    }
    //Trip-Saya - Pemburuan Selesai
    public static void myTripSelesaiHuntRide(final Activity activity, final IShowMyTripHuntRide iShowMyTripHuntRide, CompositeSubscription compositeSubscription, String id, String token) {
        // Finished hunt rides come back through the same Aktif callbacks as myTripAktifHuntRide. A
        // listener used for both must know which call it issued.
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<HuntRideSchema>>> response = RestClient.api(context).getTripSelesaiHunt(id, token, "ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<HuntRideSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowMyTripHuntRide.onErrorShowMyTripAktifHuntRide(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowMyTripHuntRide.onFailureShowMyTripAktifHuntRide();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<HuntRideSchema>> apiResponse) {
                        iShowMyTripHuntRide.onSuccesShowMyTripAktifHuntRide(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Loads the recurring trips for id through getTripSayaTripRutin and delivers RecurringSchema
     * entries to onSuccesShowMyTripRecurring.
     */
    public static void myTripRecurring(final Activity activity, final IShowMyTripRecurring iShowMyTripRecurring, CompositeSubscription compositeSubscription, String id, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<RecurringSchema>>> response = RestClient.api(context).getTripSayaTripRutin(id, token, "ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<RecurringSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowMyTripRecurring.onErrorShowMyTripRecurring(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowMyTripRecurring.onFailureShowMyTripRecurring();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<RecurringSchema>> apiResponse) {
                        iShowMyTripRecurring.onSuccesShowMyTripRecurring(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Fetches the places for id as LocationSchema entries. Server errors, network failures and
     * success each map to one IShowPlaces method.
     */
    public static void showPlaces(final Activity activity, final IShowPlaces iShowPlaces, CompositeSubscription compositeSubscription, String id, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<LocationSchema>>> response = RestClient.api(context).getPlaces(id, token, "ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<LocationSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowPlaces.onErrorShowPlaces(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowPlaces.onFailureShowPlaces();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<LocationSchema>> apiResponse) {
                        iShowPlaces.onSuccessShowPlaces(apiResponse.getResult());
                    }
                }));
    }

    //----- Event places -----//
    public static void showEventPlaces(final Activity activity, final IShowEventPlaces iShowEventPlaces, CompositeSubscription compositeSubscription, String token) {
        // showEventPlaces needs only token and the platform string. The EventSchema list is
        // delivered as received.
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<EventSchema>>> response = RestClient.api(context).showEventPlaces(token, "ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<EventSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowEventPlaces.onErrorShowEventPlaces(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowEventPlaces.onFailureShowEventPlaces();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<EventSchema>> apiResponse) {
                        iShowEventPlaces.onSuccessShowEventPlaces(apiResponse.getResult());
                    }
                }));
    }

    //----- Area places -----//
    public static void showAreaPlaces(final Activity activity, final IPlacesArea iPlacesArea, CompositeSubscription compositeSubscription, Map<String, String> pick_places, String token) {
        // The pick_places map is sent as the area query, and the AreaSchema list reaches
        // onSuccessShowAreaPlaces.
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<AreaSchema>>> response = RestClient.api(context).showAreaPlaces(pick_places, token, "ANDROID");
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<AreaSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iPlacesArea.onErrorShowAreaPlaces(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iPlacesArea.onFailureShowAreaPlaces();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<AreaSchema>> apiResponse) {
                        iPlacesArea.onSuccessShowAreaPlaces(apiResponse.getResult());
                    }
                }));
    }

    //----- Show profile of another user -----//
    public static void showProfileOtherPeople(final Activity activity, final IShowProfileOtherPeople iShowProfileOtherPeople,  String id, String token) {
        // Loads another user's profile by id. It takes no CompositeSubscription, so this request
        // cannot be cancelled by the caller.
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<UserSchema>> response = RestClient.api(context).showProfilePeople(id, token, "ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<UserSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowProfileOtherPeople.onErrorShowProfileOtherPeople(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowProfileOtherPeople.onFailureShowProfileOtherPeople();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<UserSchema> apiResponse) {
                        iShowProfileOtherPeople.onSucessShowProfileOtherPeople(apiResponse.getResult());
                    }
                });
    }

    //----- Show Message (messaging trip) -----//
    public static void showMessageTrip(final Activity activity, final IShowMessageTrip iShowMessageTrip, CompositeSubscription compositeSubscription, Map<String, String> pickStartTrip, String token) {
        // The pickStartTrip map selects the trip whose messages are loaded; no platform string is
        // sent. The TripMessageSchema list goes to the listener.
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<List<TripMessageSchema>>> response = RestClient.api(context).getMessages(pickStartTrip, token);
        compositeSubscription.add(response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<TripMessageSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iShowMessageTrip.onErrorShowMessageTrip(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iShowMessageTrip.onFailureShowMessageTrip();
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<TripMessageSchema>> apiResponse) {
                        iShowMessageTrip.onSuccessShowMessageTrip(apiResponse.getResult());
                    }
                }));
    }

    /**
     * Sends tripMessageSchema and returns the message from the reply. A network failure calls only
     * onFailureSendMessageTrip and opens no dialog, just as sendChatMessage does.
     */
    public static void sendMessageTrip(final Activity activity, final ISendMessageTrip iSendMessageTrip, TripMessageSchema tripMessageSchema, String token) {
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse<TripMessageSchema>> response = RestClient.api(context).sendMessage(tripMessageSchema, token);
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<TripMessageSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iSendMessageTrip.onErrorSendMessageTrip(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            iSendMessageTrip.onFailureSendMessageTrip();
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<TripMessageSchema> apiResponse) {
                        iSendMessageTrip.onSuccessSendMessageTrip(apiResponse.getResult());
                    }
                });
    }

    /**
     * Sends the fcm map for id using a plain Context. The call is not kept in any composite, and
     * only a successful reply reaches the listener, through the argument-free onSuccessUpdateFCM.
     */
    public static void updateFCM(final Context context, final IUpdateFCM iUpdateFCM, String id, Map<String, String> fcm, String token) {
        RestClient.api(context).updateFCM(id, fcm, token, "ANDROID")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                        }

                        if (wrappedException instanceof IOException) {
                        }
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        iUpdateFCM.onSuccessUpdateFCM();
                    }
                });
    }

    /**
     * Looks up a place from the distance map with a plain Retrofit Callback rather than
     * ApiCallback, so the raw Response is examined here. On Android, Retrofit runs both callbacks
     * on the main thread.
     */
    public static void getGoogleLocation(final Activity activity, final IGoogleLocation iGoogleLocation, Map<String, String> distance, final int FLAG_ACTION) {
        RestClient.api(activity.getApplicationContext()).getGoogleLocation(distance).enqueue(new Callback<GoogleLocation>() {
            @Override
            public void onResponse(Response<GoogleLocation> response, Retrofit retrofit) {
                // onResponse fires for every HTTP reply, error statuses included. A reply without
                // a place (an error status, or Google's NOT_FOUND) goes to onErrorGoogleLocation.
                // FLAG_ACTION is passed back unchanged so the caller can tell which of its
                // requests this reply belongs to.
                if (response.body() == null || response.body().result == null) {
                    // The message comes from the place_not_found string resource of the activity,
                    // so it follows the device's language. FLAG_ACTION is not passed on this path.
                    iGoogleLocation.onErrorGoogleLocation(activity.getString(R.string.place_not_found));
                } else {
                    iGoogleLocation.onSuccesGoogleLocation(FLAG_ACTION,response.body());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A transport failure carries only FLAG_ACTION, so the caller knows which of its
                // lookups failed; the Throwable is not passed on.
                iGoogleLocation.onFailureGoogleLocation(FLAG_ACTION);
            }
        });
    }

    //ActiveTrip
    public static void showActiveTrip(final Activity activity, final IShowActiveTrip iShowActiveTrip, CompositeSubscription compositeSubscription, String id, String token) {
        // Fetches the active trips for id as a list of strings and passes that list to
        // onSuccessShowActiveTrip. The subscription is registered with compositeSubscription.
        final Context context = activity.getApplicationContext();

        compositeSubscription.add((RestClient.api(context).showActiveTrip(id, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<String>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {

                    }

                    @Override
                    public void onNext(ApiResponse<List<String>> apiResponse) {
                        iShowActiveTrip.onSuccessShowActiveTrip(apiResponse.getResult());
                    }
                })));
    }

    //Trip Wizard
    public static void saveWizard(final Activity activity, final IWizard iWizard, RecurringWizardSchema recurringWizardSchema, String token) {
        // Posts the RecurringWizardSchema with token and "ANDROID". This helper calls only
        // onErrorWizard and onSuccessWizard on IWizard.
        final Context context = activity.getApplicationContext();

        final Observable<ApiResponse> response = RestClient.api(context).saveWizard(recurringWizardSchema, token, "ANDROID");
        response.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable wrappedException) {
                        if (wrappedException instanceof HttpException) {
                            final ApiError error = RxJavaError.requestApiError(wrappedException);
                            iWizard.onErrorWizard(error.getMessage());
                        }

                        if (wrappedException instanceof IOException) {
                            // A network failure here opens ConnectionDialog with the save request
                            // and does not notify the listener, so the caller learns of it only
                            // through the dialog.
                            ConnectionDialog.dialog(activity, response);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        iWizard.onSuccessWizard(apiResponse);
                    }
                });
    }
}
