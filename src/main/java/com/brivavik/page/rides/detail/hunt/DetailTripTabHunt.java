/*
 * Shows one hunt ride (a trip request) in a tabbed screen and lets the user act on it through
 * server calls. onCreate takes either the deep-link path, which reads the ride type and id from
 * the URI path, or the in-app path, which reads them from intent extras; both ask
 * PresenterHuntRide to fetch the ride. The presenter's callbacks fill myRideSchema, then build the
 * tab adapter, show the pages and request badge counts. A broadcast receiver turns action codes
 * into confirmation dialogs that call ServiceHunt; this class receives the results and dismisses
 * dialogs, switches tabs, broadcasts refreshes or reloads. When a request fails with the
 * insufficient-cost message, a custom-fare dialog sends a check, and its success retries the
 * original action.
 */
package com.brivavik.page.rides.detail.hunt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.MyReceiver;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.lib.layout.TypefacedTextView;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.TripDetailReceiver;
import com.brivavik.page.tj.ShareActivity;
import com.brivavik.presenter.rides.detail.share.detail.hunt.PresenterHuntRide;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceHunt;
import com.brivavik.webservice.interfaceHunt.IAcceptOfferTrip;
import com.brivavik.webservice.interfaceHunt.ICancelRequestTrip;
import com.brivavik.webservice.interfaceHunt.ICountHuntTrip;
import com.brivavik.webservice.interfaceHunt.IIkutanTrip;
import com.brivavik.webservice.interfaceHunt.ILastCheckTripDetailHunt;
import com.brivavik.webservice.interfaceHunt.IRejectOfferTrip;
import com.brivavik.webservice.interfaceView.rides.detail.share.detail.hunt.IViewHuntRide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.subscriptions.CompositeSubscription;

/**
 * ServiceHunt and the presenter are handed this activity both as the Context and as the listener,
 * so each implemented interface is a result channel for one kind of request.
 */
public class DetailTripTabHunt extends MyActivity implements MyFragment.BackHandlerInterface,
        IAcceptOfferTrip, ICancelRequestTrip, ICountHuntTrip, IIkutanTrip, ILastCheckTripDetailHunt, IRejectOfferTrip, IViewHuntRide {

    /* Adapter */
    private DetailTripAdapterHunt adapter;
    /**
     * Set only in initView; the click listeners, the receiver and every tab switch dereference it,
     * so they rely on initView having run first.
     */
    private ViewPager pager;
    public TabLayout tabs;
    /**
     * Passed to updateBadgeTab, but that method reassigns its own parameter, so the tab it badges
     * comes from the position argument.
     */
    public TabLayout.Tab tab;
    private ProgressActivity progressActivity;
    private RelativeLayout relativeLayout_tab;

    /* Subscription */
    public static CompositeSubscription subscription;
    /**
     * onCreate assigns one new CompositeSubscription to both this field and the static one. Every
     * presenter request here is given ownSubscription, and onDestroy unsubscribes it.
     */
    private CompositeSubscription ownSubscription;

    private ActionBar toolbar;
    private Toolbar theToolbar;
    /**
     * Set in onCreate and cleared in finish, so it is non-null only while this screen has not
     * finished.
     */
    public static DetailTripTabHunt instance = null;

    /**
     * Fully qualified class name from the "prev_act" extra. It is read only on the in-app path.
     */
    private String prevActivityString;
    private Class<?> prevActivityClass;
    /**
     * Built by reflection in accessApp and passed to the tab adapter. It stays null on the
     * deep-link path or when reflection fails.
     */
    private Activity prevActivity;
    /**
     * Page indexes passed to pager.setCurrentItem; initView and showTab also compare a selected
     * tab against them.
     */
    public static int TAB_POSITION_ZERO = 0;
    public static int TAB_POSITION_ONE = 1;
    public static int TAB_POSITION_TWO = 2;
    public static int TAB_POSITION_THREE = 3;

    /**
     * The ride on screen. The presenter result replaces it in setItemShareRide, and the receiver's
     * ikutan and accept branches also overwrite it.
     */
    private HuntRideSchema huntRideSchema;
    private ShareRideSchema shareRideSchema;
    private UserSchema userSchema;
    /**
     * Holds at most one element, the fetched ride, and is the list the adapter and the single-page
     * fragment receive.
     */
    private List<MyRideSchema> myRideSchema;

    /*Helper*/
    private MaterialDialog md;
    /**
     * Created in onCreate before either load path runs, because both paths call it immediately.
     */
    private PresenterHuntRide presenterHuntRide;
    /**
     * Each loading dialog stores itself here in onShow and is dismissed at once. Result callbacks
     * dismiss it again, and some do so without a null check, so they expect one of the dialog
     * flows to have set it.
     */
    private DialogInterface dialogInterface;
    /**
     * "0" or "1", set only by accessDeepLink; on the in-app path it stays null and the "_typeUser"
     * extra is used instead.
     */
    private String _typeUser;
    /**
     * Holds a dialog that must stay visible until a result arrives: the outer loading dialog of a
     * *WithLoading call, or the confirmation dialog in acceptOfferTrip.
     */
    private DialogInterface dialogInterfaceLoading;
    /**
     * Records which action hit the insufficient-cost error: 1 (parsed HUNT_IKUTAN_TRIP) or 2
     * (parsed HUNT_ACCEPT_OFFER_TRIP). onSucessLashCheckTripDetail uses it to pick the retry.
     */
    private Integer enableCustomFareFrom;

    /**
     * Action codes compared against the KEY_ACTION_HUNT extra in the receiver. HUNT_MATCH_MAKING
     * and HUNT_COUNT_MATCH share the value "8", so either name matches the same broadcasts.
     */
    public static String HUNT_CANCEL_REQUEST = "0";
    public static String HUNT_IKUTAN_TRIP = "1";
    public static String HUNT_ACCEPT_OFFER_TRIP = "2";
    public static String HUNT_REJECT_OFFER_TRIP = "3";
    public static String HUNT_LEAVE_TRIP = "4";
    public static String HUNT_MESSAGE = "5";
    public static String HUNT_MATCH_MAKING = "8";
    public static String HUNT_DIUNDANG_TRIP = "6";
    public static String HUNT_OFFER_ONBOARD = "7";
    public static String HUNT_COUNT_MATCH = "8";
    public int countMatch = 0;

    /* Selected Fragment*/
    private MyFragment selectedFragment;

    /*Uri*/
    private String action, data;
    /**
     * The last path segment of the deep link, which loadDataByUri sends as the ride id.
     */
    private String uriId;
    private String[] uriArray;
    /**
     * Indexes into uriArray. For a path "/x/request/42", split("/") gives ["", "x", "request",
     * "42"]: the leading slash yields an empty first element, so index 2 is "request" and index 3
     * is "42".
     */
    private int URI_ARRAY_USER_TYPE = 2, URI_ARRAY_USER_ID = 3;

    /**
     * Set by the HUNT_DIUNDANG_TRIP broadcast after it saves the current page. showTab consumes it
     * once to return the user to that page after the reload.
     */
    private boolean setReloadDataTabPosition = false;

    /**
     * Switches the pager to page 1 when clicked.
     */
    View.OnClickListener clickListenerTabNotif = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pager.setCurrentItem(TAB_POSITION_ONE);
        }
    };

    /**
     * Switches the pager to page 2 when clicked.
     */
    View.OnClickListener clickListenerTabSearah = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pager.setCurrentItem(TAB_POSITION_TWO);
        }
    };

    /* Broadcast Receiver */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch re-reads KEY_ACTION_HUNT and compares it to one code. The cancel and
            // reject branches decode the payload into locals, so the fields keep describing the
            // ride on screen.
            if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_HUNT).equals(HUNT_CANCEL_REQUEST)){
                ShareRideSchema resultShareRideSchema = new Gson().fromJson(
                        intent.getExtras().getString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA),
                        ShareRideSchema.class);

                HuntRideSchema resultHuntRideSchema = new Gson().fromJson(
                        intent.getExtras().getString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA),
                        HuntRideSchema.class);

                // An absent token becomes "" rather than null before it is passed to the service
                // call.
                String accessToken = intent.getExtras().getString(TripDetailReceiver.KEY_ACCESS_TOKEN, "");
                cancelRequest(resultShareRideSchema, resultHuntRideSchema, accessToken);
            }else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_HUNT).equals(HUNT_IKUTAN_TRIP)) {
                /* match making => ikutan permintaan pergi */
                shareRideSchema = new Gson().fromJson(
                        intent.getExtras().getString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA),
                        ShareRideSchema.class);

                // The ikutan and accept branches write the fields rather than locals. If the
                // request fails for insufficient cost, the custom-fare retry in
                // onSucessLashCheckTripDetail sends these fields again.
                huntRideSchema = new Gson().fromJson(
                        intent.getExtras().getString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA),
                        HuntRideSchema.class);

                String accessToken = intent.getExtras().getString(TripDetailReceiver.KEY_ACCESS_TOKEN, "");
                doRequest(shareRideSchema, huntRideSchema, accessToken);
            }else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_HUNT).equals(HUNT_ACCEPT_OFFER_TRIP)) {
                /* accept offer */
                shareRideSchema = new Gson().fromJson(
                        intent.getExtras().getString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA),
                        ShareRideSchema.class);
                huntRideSchema = new Gson().fromJson(
                        intent.getExtras().getString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA),
                        HuntRideSchema.class);

                String accessToken = intent.getExtras().getString(TripDetailReceiver.KEY_ACCESS_TOKEN, "");
                acceptOfferTrip(shareRideSchema, huntRideSchema, accessToken);
            }else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_HUNT).equals(HUNT_REJECT_OFFER_TRIP)) {
                ShareRideSchema resultShareRideSchema = new Gson().fromJson(
                        intent.getExtras().getString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA),
                        ShareRideSchema.class);

                HuntRideSchema resultHuntRideSchema = new Gson().fromJson(
                        intent.getExtras().getString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA),
                        HuntRideSchema.class);

                String accessToken = intent.getExtras().getString(TripDetailReceiver.KEY_ACCESS_TOKEN, "");
                rejectOfferTrip(resultShareRideSchema, resultHuntRideSchema, accessToken);
            }else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_HUNT).equals(HUNT_LEAVE_TRIP)) {
                // Leaving a trip only needs a fresh fetch of the same ride id.
                loadData();
            }else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_HUNT).equals(HUNT_DIUNDANG_TRIP)) {
                loadData();
                // Save the page before loadData rebuilds the adapter; showTab reads it back
                // because setReloadDataTabPosition is now true.
                MyStaticVar.CUR_TAB_ACTIVITY = pager.getCurrentItem();
                setReloadDataTabPosition = true;
            }else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_HUNT).equals(HUNT_OFFER_ONBOARD)) {
                loadData();
            }else if((intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_HUNT).equals(HUNT_MESSAGE) || intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_HUNT).equals(HUNT_MATCH_MAKING)) && (huntRideSchema != null && huntRideSchema.getId() != null) ){
                /*update badge*/
                ServiceHunt.getCheckHuntRideNotif(DetailTripTabHunt.this, DetailTripTabHunt.this, huntRideSchema.getId(), AuthenticationPreference.getAccessToken(DetailTripTabHunt.this));
            }
        }
    };

    /**
     * Appends an icon ImageView and an HTML-styled text view to viewParent, gives the parent a
     * background and padding, and returns that same parent. The margins and padding are raw pixel
     * values, not dp.
     */
    public static LinearLayout addLayout(Activity activity, LinearLayout viewParent, Drawable drawableBase, Drawable drawableLeft, int textColor, String text) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(16, 16, 16, 16);

        LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsTextView.setMargins(6, 6, 6, 6);

        ImageView imageView = new ImageView(activity);
        imageView.setBackground(drawableLeft);
        imageView.setLayoutParams(params);
        imageView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        imageView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Escaped tags are turned back into real tags before parsing: "&lt;b&gt;Hi&lt;/b&gt;"
        // becomes "<b>Hi</b>", which Html.fromHtml renders as bold "Hi".
        SpannableString string = new SpannableString(Html.fromHtml(text.replace("&lt;", "<").replace("&gt;", ">")));

        TypefacedTextView textView = new TypefacedTextView(activity);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(14);
        textView.setText(string);
        textView.setTextColor(textColor);
        textView.setLayoutParams(paramsTextView);

        viewParent.addView(imageView);
        viewParent.addView(textView);

        viewParent.setBackground(drawableBase);
        viewParent.setPadding(15, 15, 5, 15);

        return viewParent;
    }

    @Override
    protected void onResume() {
        /* Receiver, the debug-unregister flag tracks whether it is registered */
        IntentFilter filter = new IntentFilter("TJDetailHuntTrip");
        // onResume runs on every return to the screen; the flag stops the same receiver from being
        // registered twice.
        if (!broadcastReceiver.getDebugUnregister()) {
            MyReceiver.registerNotExported(this, broadcastReceiver, filter);
            broadcastReceiver.setDebugUnregister(true);
        }

        /* Identify the user */
        UserSchema userSchema = AuthenticationPreference.getLoggedInUser(this);
        userSchema.checkVerication(this, userSchema);
        super.onResume();
    }

    /**
     * Dismisses the custom-fare loading dialog, unregisters the receiver (any exception is
     * ignored), and stops pending presenter requests so they cannot reach views that no longer
     * exist.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(md != null){
            md.dismiss();
        }

        // Unregister Receiver if needed.
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try {
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {
            }
        }

        ownSubscription.unsubscribe();
        // Clears the reference that onCreate stored in MyStaticVar.CUR_ACTIVITY.
        MyStaticVar.CUR_ACTIVITY = null;
    }

    /**
     * Builds an ACTION_VIEW intent with the URI as data, so onCreate takes the deep-link path and
     * takes the ride type from the URI path rather than from the "_typeUser" extra. A null
     * notificationType is stored as null, and showTab then reads -1 and skips tab routing.
     */
    public static void openDetailByURI(Activity sourceActivity, String uriString, String typeUser, Integer notificationType) {
        Intent intent = new Intent(sourceActivity, DetailTripTabHunt.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriString));
        intent.putExtra("_typeUser", typeUser);
        intent.putExtra("notificationType", notificationType);
        sourceActivity.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared here as well as being replaced in onCreate, so a finishing screen no longer
        // counts as the current instance.
        instance = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ridedetail_huntride_activity);

        /*Toolbar*/
        theToolbar = (Toolbar) findViewById(R.id.toolbar);
        theToolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));

        presenterHuntRide = new PresenterHuntRide(DetailTripTabHunt.this, DetailTripTabHunt.this, true);
        // Must exist before accessDeepLink or accessApp, which pass ownSubscription to the
        // presenter.
        subscription = ownSubscription = new CompositeSubscription();
        MyStaticVar.CUR_ACTIVITY = this;
        instance = DetailTripTabHunt.this;

        action = getIntent().getAction();
        data = getIntent().getDataString();

        // A deep link needs both the VIEW action and a data string; any other launch uses the
        // extras path.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            accessDeepLink();
        }else{
            accessApp();
        }

        // The load paths set the toolbar title before the toolbar becomes the action bar.
        setSupportActionBar(theToolbar);
        toolbar = getSupportActionBar();
        toolbar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reads the ride type from path segment 2: "request" gives type "0" and the hunt title,
     * "offer" gives type "1" and the share title. Any other segment leaves _typeUser and the title
     * as they were. The id from segment 3 is then fetched.
     */
    private void accessDeepLink(){
        Uri uri = Uri.parse(data);

        uriArray = uri.getPath().split("/");
        if(uriArray[URI_ARRAY_USER_TYPE].equals("request")){
            _typeUser = String.valueOf(0);
            theToolbar.setTitle(getResources().getString(R.string.title_mapshunt));
        }else if(uriArray[URI_ARRAY_USER_TYPE].equals("offer")){
            _typeUser = String.valueOf(1);
            theToolbar.setTitle(getResources().getString(R.string.title_mapsshare));
        }

        uriId = uriArray[URI_ARRAY_USER_ID];
        loadDataByUri();
    }

    /**
     * Uses the "_typeUser" extra only to choose the title: "0" gives the hunt title, and any other
     * value, including a missing extra, gives the share title. The ride to fetch comes from the
     * "viewed_data" JSON extra.
     */
    private void accessApp(){
        if(theToolbar != null){
            if(getIntent().getExtras().getString("_typeUser", "").equals(String.valueOf(0))){
                theToolbar.setTitle(getResources().getString(R.string.title_mapshunt));
            }else{
                theToolbar.setTitle(getResources().getString(R.string.title_mapsshare));
            }
        }

        // Initialize the value and view
        prevActivityString = getIntent().getExtras().getString("prev_act", "");
        // A missing or non-instantiable class only prints a stack trace and leaves prevActivity
        // null; loading continues either way.
        try {
            prevActivityClass = Class.forName(prevActivityString);
            prevActivity = (Activity) prevActivityClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        huntRideSchema = new Gson().fromJson(getIntent().getExtras().getString("viewed_data"), HuntRideSchema.class);
        loadData();
    }

    /**
     * Fetches the ride again by the id of the current huntRideSchema, so that field must already
     * be set.
     */
    private void loadData() {
        presenterHuntRide.requestHuntRide(huntRideSchema.getId(), ownSubscription);
    }

    private void loadDataByUri(){
        presenterHuntRide.requestHuntRideByURI(uriId, ownSubscription);
    }

    /**
     * Called back from the view interface. The page-change listener keeps the tab indicator in
     * step with swipes, and the tab listener moves the pager when a tab is tapped.
     */
    @Override
    public void initView() {
        relativeLayout_tab = (RelativeLayout) findViewById(R.id.relativeLayout_content_tab);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (TabLayout) findViewById(R.id.tabs);

        /* Tab */
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
                // Page 1 records "checked now" for messages when the ride has an onboard entry,
                // and for notifications otherwise; page 2 records matches. The other two
                // timestamps are nulled so only one is sent. Pages 0 and 3 send nothing. The final
                // false argument differs from showCustomFare, which passes true.
                if(tab.getPosition() == TAB_POSITION_ONE && huntRideSchema.getOnboard() != null){
                    DateTime dateTime = new DateTime();
                    huntRideSchema.setLastNotifCheck(null);
                    huntRideSchema.setLastMatchCheck(null);
                    huntRideSchema.setLastMessageCheck(dateTime.toString());
                    ServiceHunt.lastCheckTripDetail(DetailTripTabHunt.this, DetailTripTabHunt.this, huntRideSchema, AuthenticationPreference.getAccessToken(DetailTripTabHunt.this), false);
                }else if(tab.getPosition() == TAB_POSITION_ONE){
                    DateTime dateTime = new DateTime();
                    huntRideSchema.setLastMessageCheck(null);
                    huntRideSchema.setLastMatchCheck(null);
                    huntRideSchema.setLastNotifCheck(dateTime.toString());
                    ServiceHunt.lastCheckTripDetail(DetailTripTabHunt.this, DetailTripTabHunt.this, huntRideSchema, AuthenticationPreference.getAccessToken(DetailTripTabHunt.this), false);
                }else if(tab.getPosition() == TAB_POSITION_TWO){
                    DateTime dateTime = new DateTime();
                    huntRideSchema.setLastMessageCheck(null);
                    huntRideSchema.setLastNotifCheck(null);
                    huntRideSchema.setLastMatchCheck(dateTime.toString());
                    ServiceHunt.lastCheckTripDetail(DetailTripTabHunt.this, DetailTripTabHunt.this, huntRideSchema, AuthenticationPreference.getAccessToken(DetailTripTabHunt.this), false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    @Override
    public void showProgress() {
        // The view is looked up here, and hideProgress and showTab use the stored reference, so
        // showProgress has to run before either of them.
        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerLoading(progressActivity);
    }

    @Override
    public void hideProgress() {
        progressActivity.setVisibility(View.GONE);
    }

    /**
     * The list is created once and cleared on each later result, so it always holds just the
     * latest ride. The object is cast to HuntRideSchema, and any other type throws
     * ClassCastException.
     */
    @Override
    public void setItemShareRide(Object object) {
        if (myRideSchema == null)
            myRideSchema = new ArrayList<MyRideSchema>();
        else
            myRideSchema.clear();

        huntRideSchema = (HuntRideSchema) object;
        myRideSchema.add(huntRideSchema);
    }

    @Override
    public void viewSuccessShareRide() {
        // The codes passed to showData are 2 for success, 1 for a server error message and 0 for a
        // connection failure.
        showData(2, null);
    }

    @Override
    public void viewErrorShareRide(String error) {
        showData(1, error);
    }

    @Override
    public void viewFailureShareRide() {
        showData(0, getResources().getString(R.string.failure_connection_empty_data));
    }

    /**
     * A success with an empty list reruns the whole load path, which sends another request. Codes
     * 1 and 0 show the message in the progress view instead of the tabs.
     */
    private void showData(int progressHandler, String message) {
        if ((progressHandler == 2) && (!myRideSchema.isEmpty())) {
            showDataSuccess();

        }else if((progressHandler == 2) && (myRideSchema.isEmpty())){
            if(Intent.ACTION_VIEW.equals(action) && data != null){
                accessDeepLink();
            }else{
                accessApp();
            }
        }else if ((progressHandler == 1) || (progressHandler == 0)) {
            ProgressHandler.OnProgressHandlerEmptyOrError(DetailTripTabHunt.this, progressActivity, message);
        }
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again against the newly loaded
     * huntRideSchema.
     */
    private void showDataSuccess() {
        /*Init tab*/
        initTab();

        /*Refresh option menu*/
        invalidateOptionsMenu();
    }

    /**
     * The adapter reference is dropped first, so setAdapter(adapter) passes null and detaches the
     * old pages before a new adapter is built from the latest myRideSchema.
     */
    private void initTab() {
        if (adapter != null)
            adapter = null;

        if (pager.getAdapter() != null)
            pager.setAdapter(adapter);

        /*Set Adapter*/
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            if(_typeUser.equals(String.valueOf(0))){
                adapter = new DetailTripAdapterHunt(getSupportFragmentManager(), prevActivity, DetailTripTabHunt.this, tabs, myRideSchema, _typeUser);
            }else{
                adapter = new DetailTripAdapterHunt(getSupportFragmentManager(), prevActivity, DetailTripTabHunt.this, tabs, myRideSchema, _typeUser);
            }
        } else {
            if (getIntent().getExtras().getString("_typeUser", "").equals(String.valueOf(0))) {
                adapter = new DetailTripAdapterHunt(getSupportFragmentManager(), prevActivity, DetailTripTabHunt.this, tabs, myRideSchema, getIntent().getExtras().getString("_typeUser", ""));
            } else {
                adapter = new DetailTripAdapterHunt(getSupportFragmentManager(), prevActivity, DetailTripTabHunt.this, tabs, myRideSchema, getIntent().getExtras().getString("_typeUser", ""));
            }
        }

        /*Show Tab*/
        showTab();

        // The badge counts are requested after the pages exist; onSuccessCountHuntTrip writes into
        // tabs that showTab has just populated.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            /*update badge*/
            ServiceHunt.getCheckHuntRideNotif(DetailTripTabHunt.this, DetailTripTabHunt.this, huntRideSchema.getId(), AuthenticationPreference.getAccessToken(DetailTripTabHunt.this));
        }else{
            /*update badge*/
            ServiceHunt.getCheckHuntRideNotif(DetailTripTabHunt.this, DetailTripTabHunt.this, huntRideSchema.getId(), AuthenticationPreference.getAccessToken(DetailTripTabHunt.this));
        }
    }

    /**
     * On a deep link with at most one page, the tab strip is hidden and a details fragment
     * replaces the tab container directly. Otherwise the offscreen limit equals the page count, so
     * every page stays alive while the user switches.
     */
    private void showTab() {
        adapter.notifyDataSetChanged();
        tabs.setVisibility(View.VISIBLE);

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            if(adapter.getCount() <= 1 ){
                tabs.setVisibility(View.GONE);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                DetailTripHuntRincianFragment detailTripHuntRincianFragment = new DetailTripHuntRincianFragment();
                fragmentTransaction.replace(R.id.relativeLayout_content_tab, detailTripHuntRincianFragment.newInstance(myRideSchema)).commit();
            }else{
                pager.setOffscreenPageLimit(adapter.getCount());
                pager.setAdapter(adapter);
            }
        } else {
            pager.setOffscreenPageLimit(adapter.getCount());
            pager.setAdapter(adapter);
        }

        // A page saved by the HUNT_DIUNDANG_TRIP broadcast is restored before notification
        // routing, so a notificationType choice below overrides it.
        if(setReloadDataTabPosition){
            pager.setCurrentItem(MyStaticVar.CUR_TAB_ACTIVITY);
            setReloadDataTabPosition = false;
        }

        progressActivity.setVisibility(View.GONE);
        relativeLayout_tab.setVisibility(View.VISIBLE);

        // -1 means no notification type was supplied. Otherwise, 6 to 11 and 14 to 19 select page
        // 0, 12 and 20 select page 3, and any other value keeps the current page. Example: 20
        // falls to the default branch and matches the last test, which selects TAB_POSITION_THREE.
        if(getIntent().getExtras() != null && getIntent().getExtras().getInt("notificationType", -1) != -1){
            int notificationType = getIntent().getExtras().getInt("notificationType", -1);
            switch (getIntent().getExtras().getInt("notificationType", -1)) {
                /*Message*/
                case 13:
                    pager.setCurrentItem(TAB_POSITION_ONE);
                    break;
                default:
                    if(notificationType ==  6
                            || notificationType == 7
                            || notificationType == 8){
                        pager.setCurrentItem(TAB_POSITION_ZERO);
                    }else if(notificationType ==  14
                            || notificationType == 15
                            || notificationType == 16){
                        pager.setCurrentItem(TAB_POSITION_ZERO);
                    }else if(notificationType ==  9
                            || notificationType == 10
                            || notificationType == 11){
                        pager.setCurrentItem(TAB_POSITION_ZERO);
                    }else if(notificationType ==  17
                            || notificationType == 18
                            || notificationType == 19){
                        pager.setCurrentItem(TAB_POSITION_ZERO);
                    }else if(notificationType ==  12
                            || notificationType == 20){
                        pager.setCurrentItem(TAB_POSITION_THREE);
                    }
                    break;
            }
        }
    }


    /**
     * Every item starts hidden. Only the ride owner can see share. Cancel appears only when the
     * ride has an onboard entry, its status is at most 1, and that entry has a shareride whose
     * status is below 1; a missing shareride or a status of 1 or more hides both share and cancel.
     * Example: owner, ride status 1, onboard shareride status 0 shows share and cancel. Nothing
     * here makes the requests item visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ridedetails, menu);

        MenuItem actionitem_share = menu.findItem(R.id.action_share);
        MenuItem actionitem_request = menu.findItem(R.id.action_requests);
        MenuItem actionitem_cancel = menu.findItem(R.id.action_cancel);

        actionitem_share.setVisible(false);
        actionitem_request.setVisible(false);
        actionitem_cancel.setVisible(false);

        if (huntRideSchema != null) {
            if (huntRideSchema.getUser() != null) {
                if (huntRideSchema.getUser().getId().equals(AuthenticationPreference.getLoggedInUser(getApplicationContext()).getId())) {
                    actionitem_share.setVisible(true);

                    if(huntRideSchema.getOnboard() != null && huntRideSchema.getStatus() <= 1) {
                        if(huntRideSchema.getOnboard().getShareride() == null) {
                            actionitem_cancel.setVisible(false);
                            actionitem_share.setVisible(false);
                        }
                        else{
                            if(huntRideSchema.getOnboard().getShareride().getStatus() >= 1) {
                                actionitem_cancel.setVisible(false);
                                actionitem_share.setVisible(false);
                            }
                            else
                                actionitem_cancel.setVisible(true);
                        }

                    }else
                        actionitem_cancel.setVisible(false);

                }else if(huntRideSchema.getUser().getId().equals(AuthenticationPreference.getLoggedInUser(getApplicationContext()).getId()) == false) {
                    actionitem_share.setVisible(false);
                    actionitem_request.setVisible(false);
                    actionitem_cancel.setVisible(false);
                }
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_share) { // Open "Bagi Tumpangan"
            // _typeUser decides the branch when set (deep link); otherwise the "_typeUser" extra
            // does. "0" shares the hunt ride.
            if(String.valueOf(0).equals(_typeUser != null ? _typeUser : getIntent().getStringExtra("_typeUser"))){
                ShareActivity.share(this, huntRideSchema);
            }else{
                ShareActivity.share(this, shareRideSchema);
            }
        } else if (item.getItemId() == R.id.action_cancel) {
            DetailTripHuntLeaveActivity.openLeave(this, huntRideSchema);
        }
        return true;
    }

    @Override
    public void setSelectedFragment(MyFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    /**
     * Asks for confirmation first. On yes, a loading dialog is shown; its onShow stores it in
     * dialogInterface, dismisses it, and sends both ids. The map uses the method parameters, not
     * the fields, because the parameters shadow them inside the callbacks.
     */
    public void cancelRequest(ShareRideSchema shareRideSchema, HuntRideSchema huntRideSchema, String accessToken){
        MyMaterialDialog.show(MyMaterialDialog.createConfirmation(DetailTripTabHunt.this, getResources().getString(R.string.trips_confirm_cancel),
                getResources().getString(R.string.confirmation_yes),
                getResources().getString(R.string.confirmation_no))

                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        MaterialDialog loading = MyMaterialDialog.createLoading(DetailTripTabHunt.this, getResources().getString(R.string.trips_canceling), true)
                                .showListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        dialogInterface = dialog;
                                        dialogInterface.dismiss();
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("sharerideId", shareRideSchema.getId());
                                        map.put("huntrideId", huntRideSchema.getId());
                                        ServiceHunt.cancelRequestTrip(DetailTripTabHunt.this, DetailTripTabHunt.this, map, accessToken);
                                    }
                                }).build();

                        MyMaterialDialog.show(loading);
                    }
                })

                .build());
    }

    /* Match Making => ikutan permintaan pergi */
    public void doRequest(ShareRideSchema shareRideSchema, HuntRideSchema huntRideSchema, String accessToken){
        // Same confirm-then-send flow as cancelRequest, but it calls ikutanTripShareRide, and the
        // result arrives in the ikutan callbacks.
        MyMaterialDialog.show(MyMaterialDialog.createConfirmation(DetailTripTabHunt.this, getResources().getString(R.string.trips_confirm_request),
                getResources().getString(R.string.trips_confirm_request_yes),
                getResources().getString(R.string.confirmation_cancel))

                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        MaterialDialog loading = MyMaterialDialog.createLoading(DetailTripTabHunt.this, getResources().getString(R.string.requesting_text), true)
                                .showListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        /*Send Request*/
                                        dialogInterface = dialog;
                                        dialogInterface.dismiss();
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("sharerideId", shareRideSchema.getId());
                                        map.put("huntrideId", huntRideSchema.getId());
                                        ServiceHunt.ikutanTripShareRide(DetailTripTabHunt.this, DetailTripTabHunt.this, map, accessToken);
                                    }
                                }).build();

                        MyMaterialDialog.show(loading);
                    }
                })

                .build());
    }

    /*Match Making trip with loading*/
    public void doRequestWithLoading(ShareRideSchema shareRideSchema, HuntRideSchema huntRideSchema, String accessToken){
        // Skips confirmation, for the retry after a custom fare is entered. The outer loading
        // dialog stays open in dialogInterfaceLoading, and an inner one sends the request and
        // closes at once. The ikutan result callbacks dismiss the outer dialog.
        MaterialDialog loading = MyMaterialDialog.createLoading(DetailTripTabHunt.this, getResources().getString(R.string.requesting_text), true)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        dialogInterfaceLoading = dialog;

                        MaterialDialog loading = MyMaterialDialog.createLoading(DetailTripTabHunt.this, getResources().getString(R.string.requesting_text), true)
                                .showListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        dialogInterface = dialog;
                                        dialogInterface.dismiss();

                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("sharerideId", shareRideSchema.getId());
                                        map.put("huntrideId", huntRideSchema.getId());
                                        ServiceHunt.ikutanTripShareRide(DetailTripTabHunt.this, DetailTripTabHunt.this, map, accessToken);
                                    }
                                }).build();

                        MyMaterialDialog.show(loading);
                    }
                }).build();

        MyMaterialDialog.show(loading);
    }

    public void acceptOfferTrip(ShareRideSchema shareRideSchema, HuntRideSchema huntRideSchema, String accessToken){
        MyMaterialDialog.show(MyMaterialDialog.createConfirmation(DetailTripTabHunt.this, getResources().getString(R.string.trips_respondinvitation),
                getResources().getString(R.string.trips_do_accept),
                getResources().getString(R.string.confirmation_cancel))

                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The confirmation dialog is kept in dialogInterfaceLoading, so the accept
                        // result callbacks can dismiss it if it is still open.
                        dialogInterfaceLoading = dialog;

                        MaterialDialog loading = MyMaterialDialog.createLoading(DetailTripTabHunt.this, getResources().getString(R.string.riderequest_accepting), true)
                                .showListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        dialogInterface = dialog;
                                        dialogInterface.dismiss();

                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("sharerideId", shareRideSchema.getId());
                                        map.put("huntrideId", huntRideSchema.getId());
                                        ServiceHunt.acceptOfferTrip(DetailTripTabHunt.this, DetailTripTabHunt.this, map, accessToken);
                                    }
                                }).build();

                        MyMaterialDialog.show(loading);
                    }
                })

                .build());
    }

    public void acceptOfferTripWithLoading(ShareRideSchema shareRideSchema, HuntRideSchema huntRideSchema, String accessToken){
        // The accept counterpart of doRequestWithLoading: it has no confirmation, and the outer
        // dialog stays until an accept callback dismisses dialogInterfaceLoading.
        MaterialDialog loading = MyMaterialDialog.createLoading(DetailTripTabHunt.this, getResources().getString(R.string.riderequest_accepting), true)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        dialogInterfaceLoading = dialog;

                        MaterialDialog loading = MyMaterialDialog.createLoading(DetailTripTabHunt.this, getResources().getString(R.string.riderequest_accepting), true)
                                .showListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        dialogInterface = dialog;
                                        dialogInterface.dismiss();

                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("sharerideId", shareRideSchema.getId());
                                        map.put("huntrideId", huntRideSchema.getId());
                                        ServiceHunt.acceptOfferTrip(DetailTripTabHunt.this, DetailTripTabHunt.this, map, accessToken);
                                    }
                                }).build();

                        MyMaterialDialog.show(loading);
                    }
                }).build();

        MyMaterialDialog.show(loading);
    }

    public void rejectOfferTrip(ShareRideSchema shareRideSchema, HuntRideSchema huntRideSchema, String accessToken){
        // Same confirm-then-send flow as cancelRequest; the reject callbacks dismiss
        // dialogInterface without a null check.
        MyMaterialDialog.show(MyMaterialDialog.createConfirmation(DetailTripTabHunt.this, getResources().getString(R.string.trips_respondinvitation_reject_hunt),
                getResources().getString(R.string.trips_do_reject),
                getResources().getString(R.string.confirmation_cancel))

                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        MaterialDialog loading = MyMaterialDialog.createLoading(DetailTripTabHunt.this, getResources().getString(R.string.riderequest_rejecting), true)
                                .showListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        dialogInterface = dialog;
                                        dialogInterface.dismiss();
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("sharerideId", shareRideSchema.getId());
                                        map.put("huntrideId", huntRideSchema.getId());
                                        ServiceHunt.rejectOfferTrip(DetailTripTabHunt.this, DetailTripTabHunt.this, map, accessToken);
                                    }
                                }).build();

                        MyMaterialDialog.show(loading);
                    }
                })

                .build());
    }

    /**
     * After a cancel, the app moves to page 2 and broadcasts two refreshes: one with no payload,
     * and one carrying the ride id and token under "huntride_id" and "accessToken".
     */
    @Override
    public void onSuccessCancelRequest(String huntRideId, String accesToken) {
        dialogInterface.dismiss();

        /* Reload Search => Rides Request Fragment */
        pager.setCurrentItem(TAB_POSITION_TWO);

        TripDetailReceiver.huntSearah(getApplicationContext(), null);

        Bundle bundle = new Bundle();
        bundle.putString("huntride_id", huntRideId);
        bundle.putString("accessToken", accesToken);
        TripDetailReceiver.huntNotifikasi(getApplicationContext(), bundle);
    }

    @Override
    public void onErrorCancelRequest(String message) {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureCancelRequest() {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }

    /**
     * Null checks are needed because the request can come from doRequest (no outer dialog),
     * doRequestWithLoading (outer dialog), or after the custom-fare check (md set).
     */
    @Override
    public void onSuccessIkutanTrip(String huntRideId, String accessToken) {
        if(dialogInterface != null)
            dialogInterface.dismiss();

        if(md != null)
            md.dismiss();

        if(dialogInterfaceLoading != null)
            dialogInterfaceLoading.dismiss();

        /* Refresh Data dari tab notifikasi saya dan mengikuti => shareride */
        pager.setCurrentItem(TAB_POSITION_ONE);

        // Refreshes are sent through TripDetailReceiver broadcasts, so the pages can reload
        // without this activity holding references to them.
        Bundle bundle = new Bundle();
        bundle.putString("huntride_id", huntRideId);
        bundle.putString("accessToken", accessToken);
        TripDetailReceiver.huntNotifikasi(getApplicationContext(), bundle);

        /* Refresh Data dari tab pencari => sharerequest*/
        TripDetailReceiver.huntSearah(getApplicationContext(), null);
    }

    @Override
    public void onErrorIkutanTrip(String message) {
        if(dialogInterface != null)
            dialogInterface.dismiss();

        if(md != null)
            md.dismiss();

        if(dialogInterfaceLoading != null)
            dialogInterfaceLoading.dismiss();

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

        // Only this exact server message starts the custom-fare flow. It records origin 1 so that
        // a successful check retries the ikutan request.
        if(message.equals(getResources().getString(R.string.create_cost_endpoint_message_unsufficient))){
            enableCustomFareFrom = Integer.parseInt(HUNT_IKUTAN_TRIP);
            showCustomFare();
        }
    }

    @Override
    public void onFailureIkutanTrip() {
        if(dialogInterface != null)
            dialogInterface.dismiss();

        if(md != null)
            md.dismiss();

        if(dialogInterfaceLoading != null)
            dialogInterfaceLoading.dismiss();

        Toast.makeText(getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessAcceptOfferTrip(String huntRideId, String accessToken) {
        if(dialogInterface != null)
            dialogInterface.dismiss();

        if(md != null)
            md.dismiss();

        if(dialogInterfaceLoading != null)
            dialogInterfaceLoading.dismiss();

        /* reload rincian trip */
        loadData();
    }

    @Override
    public void onErrorAcceptOfferTrip(String message) {
        if(dialogInterface != null)
            dialogInterface.dismiss();

        if(md != null)
            md.dismiss();

        if(dialogInterfaceLoading != null)
            dialogInterfaceLoading.dismiss();

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

        // Same custom-fare trigger as the ikutan error, but it records origin 2 so the accept
        // request is retried.
        if(message.equals(getResources().getString(R.string.create_cost_endpoint_message_unsufficient))){
            enableCustomFareFrom = Integer.parseInt(HUNT_ACCEPT_OFFER_TRIP);
            showCustomFare();
        }
    }

    @Override
    public void onFailurAcceptOfferTrip() {
        if(dialogInterface != null)
            dialogInterface.dismiss();

        if(md != null)
            md.dismiss();

        if(dialogInterfaceLoading != null)
            dialogInterfaceLoading.dismiss();

        Toast.makeText(getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessRejectOfferTrip(String huntRideId, String accessToken) {
        dialogInterface.dismiss();
        /*Tarik data*/
        loadData();
    }

    @Override
    public void onErrorRejectOfferTrip(String message) {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailurRejectOfferTrip() {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessCountHuntTrip(Map<String, ?> map) {
        // Each value is parsed through toString, so a number sent as 3 or as "3.0" both work. A
        // missing key would throw before any badge is changed.
        Double countMessage = Double.parseDouble(map.get("countMessage").toString());
        Double countNotif = Double.parseDouble(map.get("countNotif").toString());
        Double countMatch = Double.parseDouble(map.get("countMatch").toString());

        // Badges are only drawn for the ride's owner. With an onboard entry, only the message
        // count goes on page 1; without one, the notification count goes on page 1 and the match
        // count on page 2.
        if(huntRideSchema.getUserId().equals(AuthenticationPreference.getLoggedInUser(getApplicationContext()).getId())){
            if(huntRideSchema.getOnboard() != null){
                updateBadgeTab(countMessage, tabs, tab, getResources().getDrawable(R.drawable.ic_trip_diskusi), 1);
            }else if(huntRideSchema.getOnboard() == null){
                updateBadgeTab(countNotif, tabs, tab, getResources().getDrawable(R.drawable.ic_trip_tab_notifikasi), 1);
                updateBadgeTab(countMatch, tabs, tab, getResources().getDrawable(R.drawable.ic_trip_tab_seat), 2);
            }
        }
    }

    /**
     * The count only decides whether the badge layout is applied. Values whose integer part is 0
     * or less do nothing (0.7 truncates to 0), so an existing badge is kept. For a positive count,
     * the tab's old custom views are cleared and a newly inflated badge layout with the given icon
     * replaces them.
     */
    public void updateBadgeTab(Double countBadge, TabLayout tabLayout, TabLayout.Tab tab, Drawable drawableTab, int position){
        if(countBadge.intValue() > 0){
            /*Remove badge first*/
            tab = tabLayout.getTabAt(position);
            if(tab.getCustomView() != null && ((ViewGroup) tab.getCustomView()).getChildCount() > 0){
                ((ViewGroup) tab.getCustomView()).removeAllViews();
            }

            View view = View.inflate(DetailTripTabHunt.this, R.layout.tj_tab_layout_badge, null);
            ((ImageView) view.findViewById(R.id.tab_icon)).setImageDrawable(drawableTab);
            tab.setCustomView(view);
        }
    }

    @Override
    public void onSucessLashCheckTripDetail(boolean isEnableCustomFare) {
        // true comes after a custom fare was checked: origin 1 retries the ikutan request and
        // origin 2 retries the accept, both with the current fields and a freshly read token.
        // false removes the second child of the current tab's custom view, if it has one;
        // getChildAt returns null past the last child.
        if(isEnableCustomFare){
            /*enable custom fare and do request again*/
            if(enableCustomFareFrom == Integer.parseInt(HUNT_IKUTAN_TRIP)){
                doRequestWithLoading(shareRideSchema, huntRideSchema, AuthenticationPreference.getAccessToken(getApplicationContext()));
            }else if(enableCustomFareFrom == Integer.parseInt(HUNT_ACCEPT_OFFER_TRIP)){
                acceptOfferTripWithLoading(shareRideSchema, huntRideSchema, AuthenticationPreference.getAccessToken(getApplicationContext()));
            }
        }else{
            /*remove badge view of the current tab*/
            TabLayout.Tab tab = tabs.getTabAt(pager.getCurrentItem());
            if(tab.getCustomView() != null && ((ViewGroup) tab.getCustomView()).getChildAt(1) != null){
                ((ViewGroup) tab.getCustomView()).removeViewAt(1);
            }
        }
    }

    @Override
    public void onErrorLastCheckTripDetail(String message) {
        // md is the loading dialog shown while the custom-fare check runs.
        if(md != null)
            md.dismiss();

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The title shows the user's coin count and the helper line shows the ride fare, or "-" when
     * it is null. Both go through the same entity unescaping as addLayout. Because allowEmptyInput
     * is false, blank input cannot be confirmed.
     */
    private void showCustomFare() {
        userSchema = AuthenticationPreference.getLoggedInUser(getApplicationContext());
        SpannableString styledText = new SpannableString(Html.fromHtml(getResources().getString(
                R.string.create_cost_customoffer_title, userSchema.getCoins()).replace("&lt;", "<")
                .replace("&gt;", ">")));

        String huntRideFare = huntRideSchema.getFare() == null ? "-" : huntRideSchema.getFare().toString();
        SpannableString styledText2 = new SpannableString(Html.fromHtml(getResources().getString(
                R.string.create_cost_customoffer_helper, huntRideFare).replace("&lt;", "<")
                .replace("&gt;", ">")));

        MyMaterialDialog.show(MyMaterialDialog.createInput(DetailTripTabHunt.this, styledText.toString(), styledText2.toString(),
                getResources().getString(R.string.create_confirm_set), "")
                .input("", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        md = MyMaterialDialog.createLoading(DetailTripTabHunt.this, getResources().getString(R.string.loading_text), false).build();
                        MyMaterialDialog.show(md);
                        // The text is stored as entered, for example "15000", with no numeric
                        // check here. The check call passes true, and its success handler then
                        // retries the action recorded in enableCustomFareFrom.
                        huntRideSchema.setCustomFare(""+input);
                        ServiceHunt.lastCheckTripDetail(DetailTripTabHunt.this, DetailTripTabHunt.this, huntRideSchema, AuthenticationPreference.getAccessToken(DetailTripTabHunt.this), true);
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).build());
    }
}
