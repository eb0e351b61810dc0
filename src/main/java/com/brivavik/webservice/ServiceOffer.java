/*
 * Static helpers that send share-ride requests through RestClient and report each outcome to a
 * caller-supplied callback interface. Every method builds an Observable from RestClient.api(...),
 * subscribes on a new background thread and observes on the Android main thread, so callback
 * methods run on the UI thread. Methods that take a CompositeSubscription add their subscription
 * to it. In most methods, an HttpException is turned into an ApiError message for the onError
 * callback, and an IOException triggers the onFailure callback plus ConnectionDialog. No method
 * returns a value: every result reaches the caller only through its interface.
 */
package com.brivavik.webservice;

import android.app.Activity;

import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.webservice.interfaceShare.IAcceptRequestTrip;
import com.brivavik.webservice.interfaceShare.ICancelUndangHuntRide;
import com.brivavik.webservice.interfaceShare.ICountShareTrip;
import com.brivavik.webservice.interfaceShare.IDisableSubscriber;
import com.brivavik.webservice.interfaceShare.IEnableSubscriber;
import com.brivavik.webservice.interfaceShare.IFinishRide;
import com.brivavik.webservice.interfaceShare.IKickHuntRide;
import com.brivavik.webservice.interfaceShare.ILastCheckTripDetailShare;
import com.brivavik.webservice.interfaceShare.IProfileShareRide;
import com.brivavik.webservice.interfaceShare.IRatePassanger;
import com.brivavik.webservice.interfaceShare.IRejectRequestTrip;
import com.brivavik.webservice.interfaceShare.ISearahShareRide;
import com.brivavik.webservice.interfaceShare.IShareRide;
import com.brivavik.webservice.interfaceShare.IStartRide;
import com.brivavik.webservice.interfaceShare.IUndangHuntRide;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import retrofit.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds no per-call state, so the methods can be called in any order and from any activity. Each
 * call creates its own Observable and anonymous Subscriber, and every Subscriber closes over the
 * activity and callback it was given.
 */
public class ServiceOffer {
	private static String pathEndpoint;

	//share ride
	public static void getShareRide(final Activity activity, final IShareRide iShareRide, CompositeSubscription compositeSubscription, String shareRidId, String tokenKey){
		// Requests one share ride by id and passes "ANDROID" as the third argument. The observable
		// is kept in a final local because the error handler hands this same instance to
		// ConnectionDialog.
		final Observable<ApiResponse<ShareRideSchema>> observable = RestClient.api(activity.getApplicationContext()).getShareRide(shareRidId, tokenKey, "ANDROID");

		// subscribeOn runs the request on a fresh thread from Schedulers.newThread(); observeOn
		// moves every callback onto the main thread. Without observeOn, the callback
		// implementations would run off the UI thread. Adding the subscription to
		// compositeSubscription lets the caller unsubscribe it together with the others it holds,
		// which stops any later callback.
		compositeSubscription.add(observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// Stays empty unless the error is an HttpException. An error of neither
						// type checked below reaches no callback at all.
						String errorMessage = "";
						// An HttpException gets its body decoded by RxJavaError.requestApiError,
						// and only the resulting message text goes to the callback.
						if(e instanceof HttpException){
							ApiError apiError = RxJavaError.requestApiError(e);
							errorMessage = apiError.getMessage();
							iShareRide.onErrorGetShareRide(errorMessage);
						}
						// An IOException produces a message-free failure callback.
						// ConnectionDialog is then given the activity and the same observable that
						// failed.
						if(e instanceof IOException){
							iShareRide.onFailureGetShareRide();
							ConnectionDialog.dialog(activity, observable);
						}
					}

					@Override
					public void onNext(ApiResponse<ShareRideSchema> apiResponse) {
						// Unwraps the ApiResponse and passes only its result schema to the
						// callback. The response envelope is not forwarded.
						iShareRide.onSuccessGetShareRide(apiResponse.getResult());
					}
				})
		);
	}

	/**
	 * Works like getShareRide but asks RestClient.getShareRideByUri with a uri instead of an id.
	 * It reports to the same three IShareRide callbacks, so a caller cannot tell which of the two
	 * lookups produced a result.
	 */
	public static void getShareRideByUri(final Activity activity, final IShareRide iShareRide, CompositeSubscription compositeSubscription, String uri, String tokenKey){
        Observable<ApiResponse<ShareRideSchema>> observable = RestClient.api(activity.getApplicationContext()).getShareRideByUri(uri, tokenKey, "ANDROID");

		compositeSubscription.add(observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						String errorMessage = "";
						if(e instanceof HttpException){
							ApiError apiError = RxJavaError.requestApiError(e);
							errorMessage = apiError.getMessage();
							iShareRide.onErrorGetShareRide(errorMessage);
						}
						if(e instanceof IOException){
							iShareRide.onFailureGetShareRide();
							ConnectionDialog.dialog(activity, observable);
						}
					}

					@Override
					public void onNext(ApiResponse<ShareRideSchema> apiResponse) {
						iShareRide.onSuccessGetShareRide(apiResponse.getResult());
					}
				})

		);
	}

	/**
	 * Calls checkNotificationShareTrip and hands the raw result to ICountShareTrip. Its
	 * subscription goes into no CompositeSubscription, so the caller has no handle to cancel it.
	 */
	public static void getCheckShareRideNotif(final Activity activity, final ICountShareTrip iCountShareTrip, String shareRideId, String token){
        RestClient.api(activity.getApplicationContext()).checkNotificationShareTrip(shareRideId, token, "ANDROID")
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<ApiResponse>() {
            @Override
            public void onCompleted() {

            }

            // Nothing is done here, so an HTTP or network failure of this check produces neither a
            // callback nor a dialog.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ApiResponse apiResponse) {

                // The untyped result is treated as a string-keyed map. The generic part of this
                // cast is not checked at runtime, so a value of the wrong type only shows up when
                // an entry is read.
                Map<String,Object> object = (Map<String, Object>) apiResponse.getResult();

                iCountShareTrip.onSuccessCountShareTrip(object);
            }
        });
	}

	public static void lastCheckTripDetail(final Activity activity, final ILastCheckTripDetailShare iLastCheckTripDetailShare, ShareRideSchema shareRideSchema, String token){
        // Sends the schema's id together with the whole ShareRideSchema as the body, so the schema
        // must not be null and should carry its id. Success is signalled with no data, and errors
        // are dropped by the empty onError.
        RestClient.api(activity.getApplicationContext()).lastCheckTripDetailShare(shareRideSchema.getId(), shareRideSchema, token, "ANDROID")
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<ApiResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ApiResponse apiResponse) {

                // Fires on any successful response, whatever the response contains.
                iLastCheckTripDetailShare.onSucessLashCheckTripDetail();
            }
        });
	}

	public static void searahShareRide(final Activity activity, final ISearahShareRide iSearahShareRide, CompositeSubscription compositeSubscription, String shareRideId, String tokenKey){
		// Asks getSearahShare with the share ride id. Unlike the other lookups here, the result is
		// a list of HuntRideSchema, which is handed to the callback as is.
		final Observable<ApiResponse<List<HuntRideSchema>>> observable = RestClient.api(activity.getApplicationContext()).getSearahShare(shareRideId, tokenKey, "ANDROID");

		compositeSubscription.add(observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse<List<HuntRideSchema>>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						String errorMessage = "";
						if(e instanceof HttpException){
							ApiError apiError = RxJavaError.requestApiError(e);
							errorMessage = apiError.getMessage();
							iSearahShareRide.onErrorSearah(errorMessage);
						}
						if(e instanceof IOException){
							iSearahShareRide.onFailureSearah();
							ConnectionDialog.dialog(activity, observable);
						}
					}

					@Override
					public void onNext(ApiResponse<List<HuntRideSchema>> apiResponse) {
						// The list is passed straight through. Whether it can be empty or null
						// depends on the server response.
						iSearahShareRide.onSuccessSearah(apiResponse.getResult());
					}
				})

		);
	}

	/**
	 * Uses the same getShareRide endpoint as getShareRide, but reports to IProfileShareRide and
	 * keeps no subscription handle.
	 */
	public static void profileShareRide(final Activity activity, final IProfileShareRide iProfileShareRide, String shareRideId, final String tokenKey){
		final Observable<ApiResponse<ShareRideSchema>>
			observable = RestClient.api(activity.getApplicationContext()).getShareRide(shareRideId, tokenKey, "ANDROID");

        // Not added to any CompositeSubscription, so a request that is still running keeps its
        // callback and activity referenced until it ends.
        observable.subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                String errorMessage = "";
                if(e instanceof HttpException){
                    ApiError apiError = RxJavaError.requestApiError(e);
                    errorMessage = apiError.getMessage();

                    iProfileShareRide.onErrorProfileShareRide(errorMessage);
                }

                if(e instanceof IOException){
                    iProfileShareRide.onFailureProfileShareRide();
                    ConnectionDialog.dialog(activity, observable);
                }
            }

            @Override
            public void onNext(ApiResponse<ShareRideSchema> apiResponse) {
                // Returns the tokenKey it was given together with the schema, so the callback can
                // make a follow-up request without storing the token itself.
                iProfileShareRide.onSuccessProfileShareRide(apiResponse.getResult(), tokenKey);
            }
        });
	}

	/**
	 * Posts the acceptrequestTrip map to acceptRequest with the token. This call and the other
	 * map-based actions below send no "ANDROID" argument.
	 */
	public static void acceptRequestTrip(final Activity activity, final IAcceptRequestTrip iAcceptRequestTrip, final Map<String, String> acceptrequestTrip, final String tokenKey){
		final Observable< ApiResponse<ShareRideSchema>> observable = RestClient.api(activity.getApplicationContext()).acceptRequest(acceptrequestTrip, tokenKey);

		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						String errorMessage = "";


						if(e instanceof HttpException){
							ApiError apiError = RxJavaError.requestApiError(e);
							errorMessage = apiError.getMessage();

							iAcceptRequestTrip.onErrorAcceptRequestTrip(errorMessage);
						}

						if(e instanceof IOException){
							iAcceptRequestTrip.onFailurAcceptRequestTrip();
							// Like the other IOException branches, this reuses the final
							// observable captured above, so the dialog works with this exact
							// accept request.
							ConnectionDialog.dialog(activity, observable);
						}
					}

					@Override
					public void onNext(ApiResponse<ShareRideSchema> apiResponse) {
						// The response body is ignored. The callback gets the value under the key
						// "sharerideId" from the caller's own map plus the token. For example, a
						// map holding sharerideId=42 leads to onSuccessAcceptRequestTrip("42",
						// tokenKey). If the key is missing, null is passed.
						iAcceptRequestTrip.onSuccessAcceptRequestTrip(acceptrequestTrip.get("sharerideId"), tokenKey);
					}
				});
	}

	/**
	 * Same flow as acceptRequestTrip, but it sends reqTrip to rejectRequest and reports to
	 * IRejectRequestTrip.
	 */
	public static void rejectRequestTrip(final Activity activity, final IRejectRequestTrip iRejectRequestTrip, final Map<String, String> reqTrip, final String tokenKey){
		final Observable< ApiResponse<ShareRideSchema>> observable = RestClient.api(activity.getApplicationContext()).rejectRequest(reqTrip, tokenKey);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						String errorMessage = "";

						if(e instanceof HttpException){
							ApiError apiError = RxJavaError.requestApiError(e);
							errorMessage = apiError.getMessage();

							iRejectRequestTrip.onErrorRejectRequestTrip(errorMessage);
						}

						if(e instanceof IOException){
							iRejectRequestTrip.onFailureRejectRequestTrip();
							ConnectionDialog.dialog(activity, observable);
						}
					}

					@Override
					public void onNext(ApiResponse<ShareRideSchema> shareRideSchemaApiResponse) {
						// As with accept, success echoes reqTrip's "sharerideId" entry and the
						// token rather than reading the response.
						iRejectRequestTrip.onSuccessRejectRequestTrip(reqTrip.get("sharerideId"), tokenKey);
					}
				});
	}

	public static void kickHuntRide(final Activity activity, final IKickHuntRide iKickHuntRide, final Map<String, String> kickHuntRide, final String tokenKey){
		// Posts the map to kickPassenger. The callback interface is named IKickHuntRide, while the
		// endpoint is named kickPassenger.
		final Observable< ApiResponse<ShareRideSchema>> observable = RestClient.api(activity.getApplicationContext()).kickPassenger(kickHuntRide, tokenKey);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						String errorMessage = "";

						if(e instanceof HttpException){
							ApiError apiError = RxJavaError.requestApiError(e);
							errorMessage = apiError.getMessage();

							iKickHuntRide.onErrorKickHuntRide(errorMessage);
						}

						if(e instanceof IOException){
							iKickHuntRide.onFailureKickHuntRide();
							ConnectionDialog.dialog(activity, observable);
						}
					}

					@Override
					public void onNext(ApiResponse<ShareRideSchema> shareRideSchemaApiResponse) {
						// The caller must put "sharerideId" in kickHuntRide, because that entry is
						// what the success callback receives.
						iKickHuntRide.onSuccessKickHuntRide(kickHuntRide.get("sharerideId"), tokenKey);
					}
				});
	}

	public static void undangHuntRide(final Activity activity, final IUndangHuntRide iUndangHuntRide, final Map<String, String> undangHuntRide, final String tokenKey){
		// Posts undangHuntRide to offerSeat and reports to IUndangHuntRide, following the same
		// error split as the other actions.
		final Observable< ApiResponse<ShareRideSchema>> observable = RestClient.api(activity.getApplicationContext()).offerSeat(undangHuntRide, tokenKey);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						String errorMessage = "";

						if(e instanceof HttpException){
							ApiError apiError = RxJavaError.requestApiError(e);
							errorMessage = apiError.getMessage();

							iUndangHuntRide.onErrorUndangHuntRide(errorMessage);
						}

						if(e instanceof IOException){
							iUndangHuntRide.onFailureUndangHuntRide();
							ConnectionDialog.dialog(activity, observable);
						}
					}

					@Override
					public void onNext(ApiResponse<ShareRideSchema> shareRideSchemaApiResponse) {
						// Echoes the request map's "sharerideId" and the token. The returned
						// ShareRideSchema is not used.
						iUndangHuntRide.onSuccessUndangHuntRide(undangHuntRide.get("sharerideId"), tokenKey);
					}
				});
	}

	public static void cancelUndangHuntRide(final Activity activity, final ICancelUndangHuntRide iCancelUndangHuntRide, final Map<String, String> cancelUndangHuntRide, final String tokenKey){
		// Posts the map to cancelOffer. It pairs with undangHuntRide, and its success callback has
		// the same "sharerideId"-plus-token shape.
		final Observable< ApiResponse<ShareRideSchema>> observable = RestClient.api(activity.getApplicationContext()).cancelOffer(cancelUndangHuntRide, tokenKey);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						String errorMessage = "";

						if(e instanceof HttpException){
							ApiError apiError = RxJavaError.requestApiError(e);
							errorMessage = apiError.getMessage();

							iCancelUndangHuntRide.onErrorCancelUndangHuntRide(errorMessage);
						}

						if(e instanceof IOException){
							iCancelUndangHuntRide.onFailureCancelUndangHuntRide();
							ConnectionDialog.dialog(activity, observable);
						}
					}

					@Override
					public void onNext(ApiResponse<ShareRideSchema> shareRideSchemaApiResponse) {

						// The value comes from the caller's map, so it is whatever id the caller
						// sent, not one confirmed by the server.
						iCancelUndangHuntRide.onSuccessCancelUndangHuntRide(cancelUndangHuntRide.get("sharerideId"), tokenKey);
					}
				});
	}

	public static void startRide(final Activity activity, final IStartRide iStartRide, final Map<String, String> startriDEParams, final String tokenKey){
		// Posts the start parameters to startRide. Unlike the accept/reject family, success hands
		// back the server's ShareRideSchema.
		final Observable< ApiResponse<ShareRideSchema>> observable = RestClient.api(activity.getApplicationContext()).startRide(startriDEParams, tokenKey);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						String errorMessage = "";

						if(e instanceof HttpException){
							ApiError apiError = RxJavaError.requestApiError(e);
							errorMessage = apiError.getMessage();

							iStartRide.onErrorStartRide(errorMessage);
						}

						if(e instanceof IOException){
							iStartRide.onFailureStartRide();
							ConnectionDialog.dialog(activity, observable);
						}
					}

					@Override
					public void onNext(ApiResponse<ShareRideSchema> shareRideSchemaApiResponse) {

						// The callback gets the result from the response, so it sees the server's
						// version of the ride after the start.
						iStartRide.onSuccessStartRide(shareRideSchemaApiResponse.getResult());
					}
				});
	}

	public static void finishRide(final Activity activity, final IFinishRide iFinishRide, final Map<String, String> finishRide, final String tokenKey){
		// Posts finishRide's map and reports to IFinishRide. Its structure matches startRide.
		final Observable< ApiResponse<ShareRideSchema>> observable = RestClient.api(activity.getApplicationContext()).finishRide(finishRide, tokenKey);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						String errorMessage = "";

						if(e instanceof HttpException){
							ApiError apiError = RxJavaError.requestApiError(e);
							errorMessage = apiError.getMessage();

							iFinishRide.onErrorFinishRide(errorMessage);
						}

						if(e instanceof IOException){
							iFinishRide.onFailureFinishRide();
							ConnectionDialog.dialog(activity, observable);
						}
					}

					@Override
					public void onNext(ApiResponse<ShareRideSchema> shareRideSchemaApiResponse) {

						// Passes on the schema returned by the server. The finishRide map is not
						// consulted after sending.
						iFinishRide.onSuccessFinishRide(shareRideSchemaApiResponse.getResult());
					}
				});
	}

	public static void ratePassanger(final Activity activity, final IRatePassanger iRatePassanger, final Map<String, Object> ratePassanger, final String tokenKey){
		// The only action whose body map is Map<String, Object>, so non-string values can be sent
		// with the rating. Otherwise it follows the startRide pattern.
		final Observable< ApiResponse<ShareRideSchema>> observable = RestClient.api(activity.getApplicationContext()).ratePassenger(ratePassanger, tokenKey);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						String errorMessage = "";

						if(e instanceof HttpException){
							ApiError apiError = RxJavaError.requestApiError(e);
							errorMessage = apiError.getMessage();

							iRatePassanger.onErrorRatePassanger(errorMessage);
						}

						if(e instanceof IOException){
							iRatePassanger.onFailureRatePassanger();
							ConnectionDialog.dialog(activity, observable);
						}
					}

					@Override
					public void onNext(ApiResponse<ShareRideSchema> shareRideSchemaApiResponse) {

						// Forwards the result schema of the rating response to the callback.
						iRatePassanger.onSuccessRatePassanger(shareRideSchemaApiResponse.getResult());
					}
				});
	}

    public static void enableSubscriber(final Activity activity, final IEnableSubscriber iEnableSubscriber, final Map<String, String> enable, final String tokenKey){
        // Posts the enable map to enableSubscriber with the token. Errors follow the same
        // HttpException/IOException split as the other actions.
        final Observable< ApiResponse<ShareRideSchema>> observable = RestClient.api(activity.getApplicationContext()).enableSubscriber(enable, tokenKey);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String errorMessage = "";

                        if(e instanceof HttpException){
                            ApiError apiError = RxJavaError.requestApiError(e);
                            errorMessage = apiError.getMessage();

                            iEnableSubscriber.onErrorEnableSubscriber(errorMessage);
                        }

                        if(e instanceof IOException){
                            iEnableSubscriber.onFailureEnableSubscriber();
                            ConnectionDialog.dialog(activity, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<ShareRideSchema> shareRideSchemaApiResponse) {

                        // Unlike the other actions, the whole ApiResponse is passed, not
                        // getResult(), so the callback receives the envelope as well as the
                        // schema.
                        iEnableSubscriber.onSuccessEnableSubscriber(shareRideSchemaApiResponse);
                    }
                });
    }


    public static void disableSubscriber(final Activity activity, final IDisableSubscriber iDisableSubscriber, final Map<String, String> disable, final String tokenKey){
        // Mirrors enableSubscriber for the disableSubscriber endpoint, with its own
        // IDisableSubscriber callbacks.
        final Observable< ApiResponse<ShareRideSchema>> observable = RestClient.api(activity.getApplicationContext()).disableSubscriber(disable, tokenKey);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String errorMessage = "";

                        if(e instanceof HttpException){
                            ApiError apiError = RxJavaError.requestApiError(e);
                            errorMessage = apiError.getMessage();

                            iDisableSubscriber.onErrorDisableSubscriber(errorMessage);
                        }

                        if(e instanceof IOException){
                            iDisableSubscriber.onFailureDisableSubscriber();
                            ConnectionDialog.dialog(activity, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<ShareRideSchema> shareRideSchemaApiResponse) {

                        // The full ApiResponse is handed over here too, matching
                        // onSuccessEnableSubscriber, so both handlers unwrap the result
                        // themselves.
                        iDisableSubscriber.onSuccessDisableSubscriber(shareRideSchemaApiResponse);
                    }
                });
    }

	
}
