/*
 * Runs each hunt-ride server call from the RestClient API off the main thread and reports its
 * outcome to a listener that the caller supplies. Every method except createRequestTrip subscribes
 * to an RxJava Observable: the request runs on a new thread and the results come back on the
 * Android main thread. An HTTP error becomes an ApiError through RxJavaError, and its message goes
 * to the listener's error method. An IOException goes to the listener's failure method and then
 * opens ConnectionDialog with the same observable. Methods that take a CompositeSubscription add
 * their subscription to it so the caller can cancel them together, and createRequestTrip enqueues
 * a call with an ApiCallback instead.
 */
package com.brivavik.webservice;

import android.app.Activity;

import com.brivavik.R;
import com.brivavik.page.rides.newride.RecurringHuntRideActivity;
import com.brivavik.schema.BaseFareSchema;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.webservice.interfaceHunt.IAcceptOfferTrip;
import com.brivavik.webservice.interfaceHunt.IBaseFareTrip;
import com.brivavik.webservice.interfaceHunt.ICancelRequestTrip;
import com.brivavik.webservice.interfaceHunt.IConfirmDropoff;
import com.brivavik.webservice.interfaceHunt.IConfirmPickup;
import com.brivavik.webservice.interfaceHunt.ICountAvailableTrip;
import com.brivavik.webservice.interfaceHunt.ICountHuntTrip;
import com.brivavik.webservice.interfaceHunt.ICreateRequestTrip;
import com.brivavik.webservice.interfaceHunt.IDiscoverOfferTrip;
import com.brivavik.webservice.interfaceHunt.IFareTrip;
import com.brivavik.webservice.interfaceHunt.IGetOfferTrip;
import com.brivavik.webservice.interfaceHunt.IHuntRide;
import com.brivavik.webservice.interfaceHunt.IIkutanTrip;
import com.brivavik.webservice.interfaceHunt.ILastCheckTripDetailHunt;
import com.brivavik.webservice.interfaceHunt.ILeaveTrip;
import com.brivavik.webservice.interfaceHunt.IProfileHuntRide;
import com.brivavik.webservice.interfaceHunt.IRateDriver;
import com.brivavik.webservice.interfaceHunt.IRecurringHuntRide;
import com.brivavik.webservice.interfaceHunt.IRejectOfferTrip;
import com.brivavik.webservice.interfaceHunt.ISearahHuntRide;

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
 * Each method uses the Activity for two things: to reach its application context for RestClient
 * and, on a connection failure, to show ConnectionDialog. For each outcome handled below, the
 * listener gets at most one of its success, error or failure callbacks per call.
 */
public class ServiceHunt {

    private static String pathEndpoint;

    /**
     * Fetches one hunt ride by searahId and typeRequest. The subscription goes into
     * compositeSubscription, so unsubscribing or clearing that composite stops these callbacks
     * from being delivered.
     */
    public static void getHuntRide(final Activity act, final IHuntRide iGHR, final CompositeSubscription compositeSubscription, String searahId, String typeRequest) {
        // The observable is kept in a local so that onError can hand the same request to
        // ConnectionDialog.
        Observable<ApiResponse<HuntRideSchema>> observable = RestClient.api(act.getApplicationContext()).getHuntRide(searahId, typeRequest);
        // The request starts as soon as subscribe runs. If compositeSubscription was already
        // unsubscribed, RxJava's add unsubscribes this new subscription at once, so no callback
        // arrives.
        compositeSubscription.add(
                observable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ApiResponse<HuntRideSchema>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // HttpException signals a non-success HTTP status.
                                // RxJavaError.requestApiError reads an ApiError out of it, so the
                                // listener gets the server's message instead of the raw exception.
                                if (e instanceof HttpException) {
                                    ApiError apiError = RxJavaError.requestApiError(e);
                                    iGHR.onErrorGetHuntRide(apiError.getMessage());
                                }
                                // Only an IOException opens the connection dialog, and the
                                // listener hears of the failure before the dialog is shown. A
                                // throwable of any other type matches neither branch, so the
                                // listener gets no callback at all.
                                if (e instanceof IOException) {
                                    iGHR.onFailureGetHuntRide();
                                    ConnectionDialog.dialog(act, observable);
                                }
                            }

                            @Override
                            public void onNext(ApiResponse<HuntRideSchema> response) {
                                // The unwrapped result is passed straight through, so a null
                                // result reaches onSuccessGetHuntRide as null.
                                iGHR.onSuccessGetHuntRide(response.getResult());
                            }
                        }));
    }


    /**
     * Works like getHuntRide but looks the ride up with a combined ride/trip id through
     * getHuntRideByURI, adding the platform tag "ANDROID". Both methods report through the same
     * IHuntRide callbacks, so a listener cannot tell which lookup produced a result.
     */
    public static void getHuntRideByUri(final Activity act, final IHuntRide iGHR, final CompositeSubscription compositeSubscription, String rideIdTripId, String typeRequest) {
        Observable<ApiResponse<HuntRideSchema>> observable = RestClient.api(act.getApplicationContext()).getHuntRideByURI(rideIdTripId, typeRequest, "ANDROID");
        compositeSubscription.add(
                observable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ApiResponse<HuntRideSchema>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof HttpException) {
                                    ApiError apiError = RxJavaError.requestApiError(e);
                                    iGHR.onErrorGetHuntRide(apiError.getMessage());
                                }
                                if (e instanceof IOException) {
                                    iGHR.onFailureGetHuntRide();
                                    ConnectionDialog.dialog(act, observable);
                                }
                            }

                            @Override
                            public void onNext(ApiResponse<HuntRideSchema> response) {
                                iGHR.onSuccessGetHuntRide(response.getResult());
                            }
                        }));
    }


    /**
     * Asks the server for hunt-trip notification counts. The subscription is not tracked in any
     * CompositeSubscription, so closing the screen does not cancel it.
     */
    public static void getCheckHuntRideNotif(final Activity act, final ICountHuntTrip iCACT, String searahId, String typeRequest) {
        RestClient.api(act.getApplicationContext()).checkNotificationHuntTrip(searahId, typeRequest, "ANDROID")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Every error ends here with no callback and no connection dialog, so the
                    // listener hears nothing when the check fails.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        // The raw ApiResponse result is cast to Map<String, String> without a
                        // check. Because of erasure, only a result that is not a Map fails here,
                        // with a ClassCastException. A map holding non-String values passes this
                        // cast and fails later, where a caller reads a value as a String.
                        Map<String, String> response2 = (Map<String, String>) response.getResult();
                        iCACT.onSuccessCountHuntTrip(response2);
                    }
                });
    }

    /**
     * Sends the whole huntRideSchema, keyed by its own id, along with the token. fixedPrice does
     * not change the request; it only decides whether errors are reported and is echoed back on
     * success.
     */
    public static void lastCheckTripDetail(final Activity act, final ILastCheckTripDetailHunt iLCTDH, HuntRideSchema huntRideSchema, String token, final boolean fixedPrice) {
        RestClient.api(act.getApplicationContext()).lastCheckTripDetailHunt(huntRideSchema.getId(), huntRideSchema, token, "ANDROID")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Only the custom fare waits for this check, behind a loading dialog, so only
                    // it hears of a failure.
                    @Override
                    public void onError(Throwable e) {
                        // Worked cases with fixedPrice true: an HttpException delivers the
                        // server's ApiError message, and any other throwable, IOException
                        // included, delivers the string failure_connection_empty_data. Unlike the
                        // other methods, no ConnectionDialog is shown.
                        if (fixedPrice) {
                            iLCTDH.onErrorLastCheckTripDetail(e instanceof HttpException
                                    ? RxJavaError.requestApiError(e).getMessage()
                                    : act.getString(R.string.failure_connection_empty_data));
                        }
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        // The response body is ignored. The callback only receives the fixedPrice
                        // flag that the caller passed in, echoed back unchanged.
                        iLCTDH.onSucessLashCheckTripDetail(fixedPrice);
                    }
                });
    }

    /**
     * Fetches a list of ShareRideSchema for the token and id. The subscription is tracked in
     * compositeSubscription, so the caller can cancel it with the rest.
     */
    public static void searahHuntRide(final Activity act, final ISearahHuntRide iSR, final CompositeSubscription compositeSubscription, String token, String id) {
        Observable<ApiResponse<List<ShareRideSchema>>> observable = RestClient.api(act.getApplicationContext()).getSearahHunt(token, id, "ANDROID");
        compositeSubscription.add(
                observable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ApiResponse<List<ShareRideSchema>>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof HttpException) {
                                    ApiError apiError = RxJavaError.requestApiError(e);
                                    iSR.onErrorSearah(apiError.getMessage());
                                }
                                if (e instanceof IOException) {
                                    iSR.onFailureSearah();
                                    ConnectionDialog.dialog(act, observable);
                                }
                            }

                            @Override
                            public void onNext(ApiResponse<List<ShareRideSchema>> response) {
                                // The list arrives unchanged from getResult; an empty or null list
                                // is passed to onSuccessSearah as it is.
                                iSR.onSuccessSearah(response.getResult());
                            }
                        }));
    }


    /**
     * Calls the same getHuntRide endpoint as getHuntRide, but the subscription is not tracked, and
     * success echoes typeRequest back. One listener can therefore tell apart results fetched for
     * different request types.
     */
    public static void profileHuntRide(final Activity act, final IProfileHuntRide iPHR, String id, final String typeRequest) {
        // Declared final so the anonymous subscriber can pass it to ConnectionDialog.
        final Observable<ApiResponse<HuntRideSchema>> observable = RestClient.api(act.getApplicationContext()).getHuntRide(id, typeRequest);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<HuntRideSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ApiError apiError = RxJavaError.requestApiError(e);
                            iPHR.onErrorProfileHuntRide(apiError.getMessage());
                        }
                        if (e instanceof IOException) {
                            iPHR.onFailureProfileHuntRide();
                            ConnectionDialog.dialog(act, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<HuntRideSchema> response) {
                        iPHR.onSuccessProfileHuntRide(response.getResult(), typeRequest);
                    }
                });
    }

    /**
     * Asks how many trips match the filter values in data for the given typeRequest, and reports
     * the count as an int.
     */
    public static void getCountAvailableTrip(final Activity act, final ICountAvailableTrip iCAT, Map<String, String> data, String typeRequest) {
        final Observable<ApiResponse> observable = RestClient.api(act.getApplicationContext()).countAvailableTrip(data, typeRequest);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ApiError apiError = RxJavaError.requestApiError(e);
                            iCAT.onErrorAvailableTrip(apiError.getMessage());
                        }
                        if (e instanceof IOException) {
                            iCAT.onFailureAvailableTrip();
                            ConnectionDialog.dialog(act, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        // The untyped result is read through toString and Double.parseDouble, so
                        // it works whether the body holds a number or a numeric string. For
                        // example, 3.0 becomes "3.0", then 3.0, then 3, and 2.9 truncates to 2. A
                        // null result throws NullPointerException here, and non-numeric text
                        // throws NumberFormatException.
                        Double data = Double.parseDouble(response.getResult().toString());
                        iCAT.onSuccessAvailableTrip(data.intValue());
                    }
                });
    }

    /**
     * Asks the server for a fare, computed from the trip values in data, and tracks the request in
     * compositeSubscription.
     */
    public static void getFareTrip(final Activity act, final IFareTrip iFT, final CompositeSubscription compositeSubscription, Map<String, String> data, String typeRequest) {
        final Observable<ApiResponse<Integer>> observable = RestClient.api(act.getApplicationContext()).getFare(data, typeRequest);
        compositeSubscription.add(
                observable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ApiResponse<Integer>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof HttpException) {
                                    ApiError apiError = RxJavaError.requestApiError(e);
                                    iFT.onErrorGetFareTrip(apiError.getMessage());
                                }
                                if (e instanceof IOException) {
                                    iFT.onFailureGetFareTrip();
                                    ConnectionDialog.dialog(act, observable);
                                }
                            }

                            @Override
                            public void onNext(ApiResponse<Integer> response) {
                                // intValue unboxes the Integer result, so a response with no
                                // result throws NullPointerException here instead of reaching the
                                // listener.
                                iFT.onSuccessGetFareTrip(response.getResult().intValue());
                            }
                        }));
    }

    /**
     * Fetches the base fare settings for typeRequest alone. No trip data is sent, and the
     * BaseFareSchema is passed through untouched.
     */
    public static void getBaseFareTrip(final Activity act, final IBaseFareTrip iBFT, final CompositeSubscription compositeSubscription, String typeRequest) {
        final Observable<ApiResponse<BaseFareSchema>> observable = RestClient.api(act.getApplicationContext()).getBaseFare(typeRequest);
        compositeSubscription.add(
                observable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ApiResponse<BaseFareSchema>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof HttpException) {
                                    ApiError apiError = RxJavaError.requestApiError(e);
                                    iBFT.onErrorGetBaseFareTrip(apiError.getMessage());
                                }
                                if (e instanceof IOException) {
                                    iBFT.onFailureGetBaseFareTrip();
                                    ConnectionDialog.dialog(act, observable);
                                }
                            }

                            @Override
                            public void onNext(ApiResponse<BaseFareSchema> response) {
                                iBFT.onSuccessGetBaseFareTrip(response.getResult());
                            }
                        }));
    }


    /**
     * Searches for offers with preChunk as the query values through doSearchForHunter. The
     * subscription is not tracked, so it keeps running after the screen closes.
     */
    public static void getOfferTrip(final Activity act, final IGetOfferTrip iGOT, final Map<String, String> preChunk, String typeRequest) {
        final Observable<ApiResponse<List<ShareRideSchema>>> observable = RestClient.api(act.getApplicationContext()).doSearchForHunter(preChunk, typeRequest);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<ShareRideSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ApiError apiError = RxJavaError.requestApiError(e);
                            iGOT.onErrorGetOfferTrip(apiError.getMessage());
                        }
                        if (e instanceof IOException) {
                            iGOT.onFailureGetOfferTrip();
                            ConnectionDialog.dialog(act, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<ShareRideSchema>> response) {
                        iGOT.onSuccessGetOfferTrip(response.getResult());
                    }
                });
    }

    /**
     * Same flow as getOfferTrip, with params sent to the discoverOfferTrip endpoint; results go to
     * the IDiscoverOfferTrip callbacks.
     */
    public static void discoverOfferTrip(final Activity act, final IDiscoverOfferTrip iDOT, Map<String, String> params, String typeRequest) {
        final Observable<ApiResponse<List<ShareRideSchema>>> observable = RestClient.api(act.getApplicationContext()).discoverOfferTrip(params, typeRequest);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<List<ShareRideSchema>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ApiError apiError = RxJavaError.requestApiError(e);
                            iDOT.onErrorDiscoverOfferTrip(apiError.getMessage());
                        }
                        if (e instanceof IOException) {
                            iDOT.onFailureDiscoverOfferTrip();
                            ConnectionDialog.dialog(act, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<List<ShareRideSchema>> response) {
                        iDOT.onSuccessDiscoverOfferTrip(response.getResult());
                    }
                });
    }

    /**
     * Posts the recurring hunt-ride definition built by RecurringHuntRideActivity for typeRequest.
     */
    public static void createRecurringHunt(final Activity act, final IRecurringHuntRide iRH, final RecurringHuntRideActivity.RecurringHuntRides params, final String typeRequest) {
        final Observable<ApiResponse> observable = RestClient.api(act.getApplicationContext()).createRecurringHuntRide(params, typeRequest);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ApiError apiError = RxJavaError.requestApiError(e);
                            iRH.onErrorCreateRecurring(apiError.getMessage());
                        }
                        if (e instanceof IOException) {
                            iRH.onFailureCreateRecurring();
                            ConnectionDialog.dialog(act, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        // The response body is ignored. Success carries no data, so callers that
                        // need the created rides must fetch them separately.
                        iRH.onSuccessCreateRecurring();
                    }
                });
    }


    /**
     * Unlike the other methods, this one enqueues a call, and ApiCallback has already split the
     * outcome into success, ApiError and failure. Nothing here can cancel it through a
     * CompositeSubscription.
     */
    public static void createRequestTrip(final Activity activity, final ICreateRequestTrip iCRT, HuntRideSchema chunk, String typeRequest) {
        RestClient.api(activity.getApplicationContext()).createHuntRide(chunk, typeRequest).enqueue(new ApiCallback<ApiResponse<HuntRideSchema>>() {
            @Override
            public void onSuccess(ApiResponse<HuntRideSchema> response) {
                iCRT.onSuccessCreateRequestTrip(response.getResult());
            }

            @Override
            public void onError(ApiError error) {
                iCRT.onErrorCreateRequestTrip(error.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                // A failure here does not open ConnectionDialog, so any retry is left to the
                // listener.
                iCRT.onFailureCreateRequestTrip();
            }
        });
    }

    /**
     * Cancels a hunt request described by the cancelRequest map for typeRequest.
     */
    public static void cancelRequestTrip(final Activity act, final ICancelRequestTrip iCRT, final Map<String, String> cancelRequest, final String typeRequest) {
        Observable<ApiResponse<HuntRideSchema>> observable = RestClient.api(act.getApplicationContext()).cancelRequest(cancelRequest, typeRequest);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<HuntRideSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ApiError apiError = RxJavaError.requestApiError(e);
                            iCRT.onErrorCancelRequest(apiError.getMessage());
                        }
                        if (e instanceof IOException) {
                            iCRT.onFailureCancelRequest();
                            ConnectionDialog.dialog(act, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<HuntRideSchema> response) {
                        // The id reported on success is read from the request map's "huntrideId"
                        // entry, not from the response. If the map lacks that key, the listener
                        // receives null.
                        iCRT.onSuccessCancelRequest(cancelRequest.get("huntrideId"), typeRequest);
                    }
                });
    }

    /**
     * Asks for a seat on a shared ride through requestSeat, using the values in ikutanTrip.
     */
    public static void ikutanTripShareRide(final Activity act, final IIkutanTrip iIT, final Map<String, String> ikutanTrip, final String typeRequest) {
        Observable<ApiResponse<HuntRideSchema>> observable = RestClient.api(act.getApplicationContext()).requestSeat(ikutanTrip, typeRequest);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<HuntRideSchema>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ApiError apiError = RxJavaError.requestApiError(e);
                            iIT.onErrorIkutanTrip(apiError.getMessage());
                        }
                        if (e instanceof IOException) {
                            iIT.onFailureIkutanTrip();
                            ConnectionDialog.dialog(act, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<HuntRideSchema> response) {
                        // As with cancelRequestTrip, success echoes the "huntrideId" sent in the
                        // request together with typeRequest, and the returned HuntRideSchema is
                        // not used.
                        iIT.onSuccessIkutanTrip(ikutanTrip.get("huntrideId"), typeRequest);
                    }
                });
    }

    /**
     * Accepts an offer described by the acceptOfferTrip map. The error and failure callbacks
     * mirror the other methods, with IOException also opening the connection dialog.
     */
    public static void acceptOfferTrip(final Activity act, final IAcceptOfferTrip iAOT, final Map<String, String> acceptOfferTrip, final String typeRequest) {
        Observable<ApiResponse<HuntRideSchema>> observable = RestClient.api(act.getApplicationContext()).acceptOffer(acceptOfferTrip, typeRequest);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<HuntRideSchema>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ApiError apiError = RxJavaError.requestApiError(e);
                            iAOT.onErrorAcceptOfferTrip(apiError.getMessage());
                        }
                        if (e instanceof IOException) {
                            iAOT.onFailurAcceptOfferTrip();
                            ConnectionDialog.dialog(act, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<HuntRideSchema> response) {
                        // The listener learns which hunt ride was accepted only from the
                        // "huntrideId" in the request map; the response body is not read.
                        iAOT.onSuccessAcceptOfferTrip(acceptOfferTrip.get("huntrideId"), typeRequest);
                    }
                });
    }

    /**
     * Rejects an offer. The flow is the same as acceptOfferTrip, only the endpoint and listener
     * differ.
     */
    public static void rejectOfferTrip(final Activity act, final IRejectOfferTrip iROT, final Map<String, String> rejectOfferTrip, final String typeRequest) {
        Observable<ApiResponse<HuntRideSchema>> observable = RestClient.api(act.getApplicationContext()).rejectOffer(rejectOfferTrip, typeRequest);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<HuntRideSchema>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ApiError apiError = RxJavaError.requestApiError(e);
                            iROT.onErrorRejectOfferTrip(apiError.getMessage());
                        }
                        if (e instanceof IOException) {
                            iROT.onFailurRejectOfferTrip();
                            ConnectionDialog.dialog(act, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<HuntRideSchema> response) {
                        // Echoes the request map's "huntrideId" and typeRequest back; a missing
                        // key yields null.
                        iROT.onSuccessRejectOfferTrip(rejectOfferTrip.get("huntrideId"), typeRequest);
                    }
                });
    }

    /**
     * Leaves a ride through leaveRide with the values in params.
     */
    public static void leaveTrip(final Activity act, final ILeaveTrip iLT, final Map<String, String> params, final String typeRequest) {
        Observable<ApiResponse<HuntRideSchema>> observable = RestClient.api(act.getApplicationContext()).leaveRide(params, typeRequest);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<HuntRideSchema>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ApiError apiError = RxJavaError.requestApiError(e);
                            iLT.onErrorLeaveTrip(apiError.getMessage());
                        }
                        if (e instanceof IOException) {
                            iLT.onFailureLeaveTrip();
                            ConnectionDialog.dialog(act, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<HuntRideSchema> response) {
                        // No data is passed on success, so the listener must refresh its own state
                        // after leaving.
                        iLT.onSuccessLeaveTrip();
                    }
                });
    }

    /**
     * Confirms pickup with the values in params for typeRequest.
     */
    public static void confirmPickup(final Activity act, final IConfirmPickup iCP, final Map<String, String> params, final String typeRequest) {
        Observable<ApiResponse<HuntRideSchema>> observable = RestClient.api(act.getApplicationContext()).confirmPickup(params, typeRequest);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<HuntRideSchema>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ApiError apiError = RxJavaError.requestApiError(e);
                            iCP.onErrorConfirmPickup(apiError.getMessage());
                        }
                        if (e instanceof IOException) {
                            iCP.onFailureConfirmPickup();
                            ConnectionDialog.dialog(act, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<HuntRideSchema> response) {
                        // Unlike most methods here, success forwards both the server's message and
                        // the updated HuntRideSchema, so the listener can show the server text and
                        // refresh the ride.
                        iCP.onSuccessConfirmPickup(response.getMessage(), response.getResult());
                    }
                });
    }

    /**
     * Confirms dropoff. The flow matches confirmPickup, with its own endpoint and listener.
     */
    public static void confirmDropoff(final Activity act, final IConfirmDropoff iCD, final Map<String, String> params, final String typeRequest) {
        Observable<ApiResponse<HuntRideSchema>> observable = RestClient.api(act.getApplicationContext()).confirmDropoff(params, typeRequest);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<HuntRideSchema>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ApiError apiError = RxJavaError.requestApiError(e);
                            iCD.onErrorConfirmDropoff(apiError.getMessage());
                        }
                        if (e instanceof IOException) {
                            iCD.onFailureConfirmDropoff();
                            ConnectionDialog.dialog(act, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<HuntRideSchema> response) {
                        // Passes the server's message and the updated ride, the same way
                        // confirmPickup does.
                        iCD.onSuccessConfirmDropoff(response.getMessage(), response.getResult());
                    }
                });
    }

    /**
     * Sends a driver rating. params is a Map<String, Object>, unlike the String maps elsewhere, so
     * values of any type can be sent.
     */
    public static void ratingDriver(final Activity act, final IRateDriver iRD, final Map<String, Object> params, final String typeRequest) {
        Observable<ApiResponse<HuntRideSchema>> observable = RestClient.api(act.getApplicationContext()).rateDriver(params, typeRequest);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<HuntRideSchema>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ApiError apiError = RxJavaError.requestApiError(e);
                            iRD.onErrorRateDriver(apiError.getMessage());
                        }
                        if (e instanceof IOException) {
                            iRD.onFailureRateDriver();
                            ConnectionDialog.dialog(act, observable);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<HuntRideSchema> response) {
                        // Only the result HuntRideSchema is forwarded, and the response message is
                        // dropped.
                        iRD.onSuccessRateDriver(response.getResult());

                    }
                });
    }


}
