/*
 * Shows the user's trips in a two-page tab pager (active and finished) and handles deleting trips
 * and broadcasting list changes. onCreate injects dependencies, wires the toolbar button to the
 * recurring-trip screen and builds the pager. onStart then registers a receiver that turns trip
 * events into list refreshes. The delete methods call the REST API off the main thread and report
 * back on the main thread through small callback interfaces, while the BroadcastReceiver methods
 * send the affected row position to the list screens. Static fields hold the tab layout and
 * selected fragment across instances, and onDestroy clears them.
 */
package com.brivavik.page.mytrip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.extension.MyApplication;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.receiver.TripReceiver;
import com.brivavik.page.DashboardTab;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.webservice.API;
import com.brivavik.webservice.ApiError;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.RestClient;
import com.brivavik.webservice.RxJavaError;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import retrofit.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyTripActivity extends MyActivity implements MyFragment.BackHandlerInterface {
    /**
     * Used both as the adapter page count and as the offscreen limit, so both pages stay alive
     * while switching tabs.
     */
    private int Numboftabs = 2;
    private ViewPager pager;
    /**
     * Static, so it outlives this instance; onDestroy clears it only when it still points at this
     * activity's own view.
     */
    public static TabLayout tabs;
    private Activity activity;
    private Context context;
    /**
     * Page indices in the pager; only 0 and 1 have pages, since the adapter is built with two
     * titles and Numboftabs of 2.
     */
    public static int TAB_AKTIF = 0;
    public static int TAB_SELESAI = 1;
    public static int TAB_RUTIN = 2;

    /**
     * Set by fragments through setSelectedFragment; because it is static, the last caller on any
     * instance wins until onDestroy resets it.
     */
    public static MyFragment selectedFragment;

    public static int TRIP_SEDANG_BERJALAN = 0;
    public static int TRIP_HARI_INI = 1;
    public static int TRIP_MENDATANG = 2;

    /**
     * Section values are negative, so none of them equals a trip value in the range 0 to 2.
     */
    public static int TRIP_SECTION_SEDANG_BERJALAN = -1;
    public static int TRIP_SECTION_HARI_INI = -2;
    public static int TRIP_SECTION_MENDATANG = -3;

    /**
     * Launches this screen with the given id in the "_id" extra that onCreate reads back.
     */
    public static void openTripSaya(Activity activity, String _id){
        Intent intent = new Intent( activity, MyTripActivity.class );
        intent.putExtra("_id", _id);
        activity.startActivity(intent);
    }

    private String _id;
    MyTripPagerAdapter adapter;

    /**
     * Public, so the injector in this package can assign it directly during onCreate.
     */
    @Inject public API apiClient;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ( (MyApplication) getApplication()).appComponent().inject(this);
        setContentView(R.layout.profile_activity_trip);
        // Marks this as the current activity; onResume sets it again after another screen has
        // taken it.
        MyStaticVar.CUR_ACTIVITY = this;
        activity = this;
        context = getApplicationContext();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar.setTitleTextAppearance(this, R.style.titleAppBar);
            TextView text_title = ( (TextView) findViewById(R.id.textview_title) );
            text_title.setText( getResources().getString(R.string.title_activity_trip) );
            setSupportActionBar(toolbar);

            ImageView img_toolbar_action = (ImageView) findViewById(R.id.img_action_toolbar);
            img_toolbar_action.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the _id field at click time, so it sees the value assigned further
                    // down in onCreate even though the listener is created first.
                    MyTripRutinActivity.openTripRutin(MyTripActivity.this, _id);
                }
            });
        }

        // getExtras() must be non-null, as it is when the screen is launched through openTripSaya;
        // a missing "_id" key yields an empty string.
        _id = getIntent().getExtras().getString("_id","");

        initPage();

        getSupportActionBar().setDisplayHomeAsUpEnabled( false );
    }

    private void initPage(){
        CharSequence Titles[] = { getResources().getString(R.string.profile_trip_tab_aktif), getResources().getString(R.string.profile_trip_tab_selesai) };
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (TabLayout) findViewById(R.id.tabs);

        adapter = new MyTripPagerAdapter(getSupportFragmentManager(),Titles,Numboftabs,tabs);
        pager.setAdapter(adapter);
        // With a limit of 2 and only 2 pages, neither page fragment is destroyed while off screen.
        pager.setOffscreenPageLimit(Numboftabs);

        // Swiping updates the selected tab, and the tab listener below moves the pager, so the two
        // stay in sync in both directions.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * onError gets the parsed API message for HTTP error responses. onFailure gets the message of
     * any other error. Callbacks run on the main thread.
     */
    public interface IDeleteTrip {
        public void onSuccess(MyRideSchema tripModel, int position, String code);
        public void onError(String message);
        public void onFailure(String message);
    }
    /**
     * tripTipe picks the endpoint: 1 deletes a share ride by "sharerideId" and 0 a hunt ride by
     * "huntrideId"; any other value sends nothing and no callback fires. tripModel and position
     * are not sent; they are only handed back in onSuccess so the caller can find the row. The
     * activity argument is used only for its application context.
     */
    public void deleteTrip(final IDeleteTrip iDeleteTrip, final Activity activity, final int tripTipe, final String tripId , final MyRideSchema tripModel, final int position ){
        Map<String, String> data = new HashMap<String, String>();
        if( tripTipe == 1 ) {
            data.put("sharerideId", tripId);

            Observable<ApiResponse> observable = RestClient.api(activity.getApplicationContext()).deleteTripShareRide(data, AuthenticationPreference.getAccessToken(activity.getApplicationContext()), "ANDROID");

            // The request runs on a new thread and results arrive on the main thread; the
            // subscription is added to the dashboard's shared composite subscription.
            DashboardTab.compositeSubscription.add(
                    observable.subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ApiResponse>() {
                                @Override
                                public void onCompleted() {}

                                @Override
                                public void onError(Throwable e) {
                                    // Any throwable other than an HttpException is passed to
                                    // onFailure.
                                    if (e instanceof HttpException) {
                                        ApiError error = RxJavaError.requestApiError(e);

                                        iDeleteTrip.onError( error.getMessage() );
                                    }
                                    else {
                                        // The message can be null for exceptions created without
                                        // one.
                                        iDeleteTrip.onFailure(e.getMessage());
                                    }
                                }

                                @Override
                                public void onNext(ApiResponse response) {
                                    // The response code is forwarded unchanged; the caller decides
                                    // what a given code means.
                                    iDeleteTrip.onSuccess(tripModel, position, response.getCode());
                                }
                            })
            );
        }
        else if( tripTipe == 0 ) {
            data.put("huntrideId", tripId);

            Observable<ApiResponse> observable = RestClient.api(activity.getApplicationContext()).deleteTripHuntRide(data, AuthenticationPreference.getAccessToken(activity.getApplicationContext()), "ANDROID");

            DashboardTab.compositeSubscription.add(
                    observable.subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ApiResponse>() {
                                @Override
                                public void onCompleted() {}

                                @Override
                                public void onError(Throwable e) {
                                    if (e instanceof HttpException) {
                                        ApiError error = RxJavaError.requestApiError(e);

                                        iDeleteTrip.onError( error.getMessage() );
                                    }
                                    else {
                                        iDeleteTrip.onFailure(e.getMessage());
                                    }
                                }

                                @Override
                                public void onNext(ApiResponse response) {
                                    iDeleteTrip.onSuccess(tripModel, position, response.getCode());
                                }
                            })
            );
        }

    }

    public interface IDeleteRecurringTrip {
        public void onSuccess(int position, String code);
        public void onError(String message);
        public void onFailure(String message);
    }
    /**
     * Same flow as deleteTrip, but with a single endpoint keyed by "recurringId"; onSuccess
     * returns only the position and the response code.
     */
    public void deleteTripRecurring(final IDeleteRecurringTrip iDeleteTrip, final Activity activity, final String tripId , final int position ){
        Map<String, String> data = new HashMap<String, String>();

        data.put("recurringId", tripId);

        //RECURRING
        Observable<ApiResponse> observable = RestClient.api(activity.getApplicationContext()).deleteTripRecurring(data, AuthenticationPreference.getAccessToken(activity.getApplicationContext()), "ANDROID");

        DashboardTab.compositeSubscription.add(
                observable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ApiResponse>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                // As in deleteTrip, only HTTP errors get the parsed API message;
                                // everything else goes to onFailure.
                                if (e instanceof HttpException) {
                                    ApiError error = RxJavaError.requestApiError(e);

                                    iDeleteTrip.onError( error.getMessage() );
                                }
                                else {
                                    iDeleteTrip.onFailure(e.getMessage());
                                }
                            }

                            @Override
                            public void onNext(ApiResponse response) {
                                iDeleteTrip.onSuccess(position, response.getCode());
                            }
                        })
        );
    }

    @Override
    public void setSelectedFragment(MyFragment selectedFragment) {
        MyTripActivity.selectedFragment = selectedFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens only for the "TJMyTrip" action; the delete broadcasts below use other actions
        // and are not handled here.
        IntentFilter i = new IntentFilter( "TJMyTrip" );
        // The receiver's debug-unregister flag serves as a registered marker, so repeated onStart
        // calls after onStop do not register it twice; it stays registered until onDestroy.
        if( !broadcastReceiver.getDebugUnregister() ) {
            registerReceiver(broadcastReceiver, i);
            broadcastReceiver.setDebugUnregister(true);
        }
    }

    /**
     * The broadcast action depends on the runtime type of the activity passed. For MyTripActivity,
     * tabPosition 0 targets the active list and 1 the finished list. Any other value sends an intent
     * with no action. A null tabPosition throws on unboxing.
     */
    public void BroadcastReceiverDeleteTrip(Activity fragment, Integer tabPosition, int position) {
        Bundle bd = new Bundle();
        // The position travels as a string extra, so row 3 is sent as "3".
        bd.putString("position", String.valueOf(position));
        if( fragment instanceof MyTripActivity ){
            Intent i = new Intent();
            if( tabPosition.intValue() == TAB_AKTIF )
                i.setAction("TJFragmentMyTripAktif");
            else if( tabPosition.intValue() == TAB_SELESAI )
                i.setAction("TJFragmentMyTripSelesai");
            // Restricting the intent to this package limits delivery to receivers inside the app.
            i.setPackage(fragment.getPackageName());
            i.putExtras(bd);
            fragment.sendBroadcast(i);
        } else if( fragment instanceof MyTripRutinActivity ){
            Intent i = new Intent();
            i.setAction("TjMyTripRecurring");
            i.setPackage(fragment.getPackageName());
            i.putExtras(bd);
            fragment.sendBroadcast(i);
        }
    }

    /**
     * Always targets the active-list action and tags the intent with DELETE_TRIP. A
     * ShareRideSchema or HuntRideSchema is added as JSON of its concrete subclass; any other ride,
     * or null, is sent without the schema extra.
     */
    public void BroadcastReceiverDeleteTripActive(Activity fragment, MyRideSchema ride,  int position) {
        Bundle bd = new Bundle();
        bd.putString(TripReceiver.KEY_ACTION_RECEIVER, TripReceiver.DELETE_TRIP);
        bd.putString("position", String.valueOf(position));
        Intent i = new Intent();
        i.setAction("TJFragmentMyTripAktif");

        if( ride instanceof ShareRideSchema ){
            ShareRideSchema myRide = (ShareRideSchema) ride;
            bd.putString(TripReceiver.KEY_MYRIDE_SCHEMA, new Gson().toJson(myRide));
        }else if( ride instanceof HuntRideSchema ){
            HuntRideSchema myRide = (HuntRideSchema) ride;
            bd.putString(TripReceiver.KEY_MYRIDE_SCHEMA, new Gson().toJson(myRide));
        }

        i.setPackage(fragment.getPackageName());
        i.putExtras(bd);
        fragment.sendBroadcast(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyStaticVar.CUR_ACTIVITY = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyStaticVar.CUR_ACTIVITY = null;
        // findViewById returns this instance's view, so a newer instance that has replaced the
        // static field keeps its TabLayout.
        if( tabs == findViewById(R.id.tabs) )
            tabs = null;
        selectedFragment = null;

        if( broadcastReceiver != null && broadcastReceiver.getDebugUnregister() ){
            // Exceptions from unregisterReceiver are swallowed; when one occurs, the flag stays
            // set.
            try {
                unregisterReceiver( broadcastReceiver );
                broadcastReceiver.setDebugUnregister(false);
            }catch( Exception e ){}
        }
    }

    /**
     * Each branch refreshes lists through TripReceiver helpers; the action key is read with an
     * empty default, so a missing key matches no branch.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent ) {

            // Intents without extras are ignored. Only the action key decides which lists get refreshed.
            if( intent.getExtras() == null )
                return;
            if( intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER, "").equals( TripReceiver.CREATE_TRIP )){

                // A new trip refreshes the active list, and the pager also jumps to that tab.
                TripReceiver.createTripMyAktifFragment(context, null);

                if(pager!=null)
                    pager.setCurrentItem(TAB_AKTIF);

            } else if( intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER, "").equals( TripReceiver.CREATE_RECURRING )){

                // A new recurring trip refreshes both the active list and the recurring list.
                TripReceiver.createTripMyAktifFragment(context, null);
                TripReceiver.createTripMyTripRutin(context, null);

                if(pager!=null)
                    pager.setCurrentItem(TAB_AKTIF);

            } else if( intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER, "").equals( TripReceiver.FINISH_TRIP )){

                // A finished trip refreshes both the active and the finished lists.
                TripReceiver.finishTripMyAktifFragment(context, null);
                TripReceiver.finishTripMySelesaiFragment(context, null);

            } else if( intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER, "").equals( TripReceiver.DELETE_RECURRING )){
                // For DELETE_RECURRING only the active list is refreshed.
                TripReceiver.deleteRecurringMyAktifFragment(context, null);
            }
        }
    };

}
