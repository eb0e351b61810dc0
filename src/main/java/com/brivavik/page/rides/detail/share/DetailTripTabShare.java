/*
 * Shows one shared ride as a tabbed detail screen and lets its users respond to ride requests,
 * send and cancel invitations, and start or finish the ride. onCreate picks one of two entry
 * paths. A deep link (ACTION_VIEW with a data URI) goes through accessDeepLink and requests the
 * ride by the id in the URI path. An in-app launch goes through accessApp and requests the ride by
 * the id in the "viewed_data" JSON extra. The presenter answers through setItemShareRide and the
 * viewSuccess/Error/Failure callbacks, which lead to showData, initTab and showTab; these build
 * the pager adapter and choose a tab from the "notificationType" extra. A receiver registered in
 * onResume turns action-code broadcasts into dialogs whose ServiceOffer callbacks dismiss the
 * shared dialogInterface and then reload the ride or update the badges.
 */
package com.brivavik.page.rides.detail.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.brivavik.helper.MyStaticVar;
import com.brivavik.lib.layout.TypefacedTextView;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.TripDetailReceiver;
import com.brivavik.page.tj.ShareActivity;
import com.brivavik.presenter.rides.detail.share.PresenterShareRide;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceOffer;
import com.brivavik.webservice.interfaceShare.IAcceptRequestTrip;
import com.brivavik.webservice.interfaceShare.ICancelUndangHuntRide;
import com.brivavik.webservice.interfaceShare.ICountShareTrip;
import com.brivavik.webservice.interfaceShare.IFinishRide;
import com.brivavik.webservice.interfaceShare.ILastCheckTripDetailShare;
import com.brivavik.webservice.interfaceShare.IRejectRequestTrip;
import com.brivavik.webservice.interfaceShare.IStartRide;
import com.brivavik.webservice.interfaceShare.IUndangHuntRide;
import com.brivavik.webservice.interfaceView.rides.detail.share.IViewShareRide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.subscriptions.CompositeSubscription;

/**
 * Activity for the ride-detail screen; it is also the view for PresenterShareRide and the callback
 * target for every ServiceOffer request it sends.
 */
public class DetailTripTabShare extends MyActivity implements IViewShareRide,
        MyFragment.BackHandlerInterface,IAcceptRequestTrip,IRejectRequestTrip,ICancelUndangHuntRide,IFinishRide,IStartRide,ICountShareTrip, IUndangHuntRide,
ILastCheckTripDetailShare{

    /**
     * Points at the most recently created screen; onCreate sets it and finish() clears it, but a
     * destroy without finish() leaves it set.
     */
    public static DetailTripTabShare instance = null;

    /**
     * Application context set in onCreate; onResume uses it to read the logged-in user.
     */
    private Context context;
    /**
     * Instance built by reflection from the class name in the "prev_act" extra and handed to the
     * adapter; it stays null in deep-link mode or when that class cannot be loaded.
     */
    private Activity prevActivity;
    public TabLayout tabs;
    private ViewPager pager;
    private ActionBar toolbar;
    private Toolbar theToolbar;
    private ProgressActivity progressActivity;
    private RelativeLayout relativeLayout_tab;
    /**
     * Holds at most one entry, the current ride, because setItemShareRide clears the list before
     * adding; the adapter and the single-page fragment both read it.
     */
    private List<MyRideSchema> myRideSchema;
    /**
     * Current ride. It starts from the "viewed_data" extra, is replaced by presenter data and by
     * start/finish responses, and its id drives every reload and badge request.
     */
    private ShareRideSchema shareRideSchema;
    /**
     * huntRideSchemaSearch comes from the "search" extra and is null when that extra is missing,
     * since Gson returns null for a null string.
     */
    private HuntRideSchema huntRideSchema,huntRideSchemaSearch;
    private DetailTripAdapterShare adapter;
    private PresenterShareRide presenterShareRide;
    public TabLayout.Tab tab;
    /**
     * Comes from the "fare" extra and defaults to 0 in both entry paths.
     */
    private int fare;
    /**
     * One-shot flag that tells showTab to return to MyStaticVar.CUR_TAB_ACTIVITY after the next
     * reload; showTab resets it to false.
     */
    private boolean setReloadDataTabPosition = false;
    /**
     * Latest loading dialog. Every service callback dismisses it, so each request has to show its
     * dialog before it is sent, which the onShow listeners guarantee.
     */
    private DialogInterface dialogInterface;

    //deeplink
    private String data,action, uriId, _typeUser;
    /**
     * The activity itself, handed to checkVerication in onResume.
     */
    private Activity activity;
    /**
     * Path segments of the deep link. The path starts with "/", so index 0 is empty:
     * "/x/offer/abc" gives ["", "x", "offer", "abc"], which makes index 2 "offer" and index 3
     * "abc".
     */
    private String[] uriArray;
    private Class<?> prevActivityClass;
    private String prevActivityString;
    /**
     * Index of the segment that reads "request" or "offer".
     */
    private int URI_ARRAY_USER_TYPE = 2; //request/offer
    /**
     * Index of the segment that holds the ride id sent to requestShareRideByURI.
     */
    private int URI_ARRAY_USER_ID = 3;
    /**
     * Static and recreated in each onCreate. Every presenter request of this screen is added to
     * the one this instance created (ownSubscription), and onDestroy unsubscribes that one.
     */
    public static CompositeSubscription subscription;
    /**
     * Subscription owned by this instance; a newer instance can replace the static field, so
     * onDestroy uses this one to cancel its own requests.
     */
    private CompositeSubscription ownSubscription;


    /**
     * Set by the fragments through BackHandlerInterface.
     */
    private MyFragment selectedFragment;
    public int countMatch = 0;
    /**
     * Pager positions. With four tabs, notifications sit at position two; with fewer, they sit at
     * position one (see onSuccessCountShareTrip).
     */
    public static int TAB_POSITION_ZERO = 0, TAB_POSITION_ONE = 1, TAB_POSITION_TWO = 2, TAB_POSITION_THREE = 3;
    /**
     * Action codes the receiver compares with the TripDetailReceiver.KEY_ACTION_SHARE extra; the
     * code strings are compared with equals, not parsed as numbers.
     */
    public static String OFFER_ACCEPT_REQUEST_TRIP = "0",
    OFFER_REJECT_REQUEST_TRIP = "1",
    OFFER_UNDANG_TRIP = "2",
    OFFER_CANCEL_UNDANG_TRIP = "3",
    OFFER_START_TRIP = "4",
    OFFER_FINISH_TRIP = "5",
    OFFER_KICK_HUNTRIDE_TRIP = "6",
    OFFER_MESSAGE = "7",
      OFFER_HUNT_IKUTAN_TRIP = "8",
      OFFER_HUNT_ONBOARD = "9",
      OFFER_MATCH_MAKING = "10",
      OFFER_COUNT_MATCH = "11";




    /**
     * Starts this screen in deep-link mode: ACTION_VIEW plus a data URI makes onCreate take
     * accessDeepLink. The ride type comes from the URI path, while showTab reads notifType to
     * choose the opening tab.
     */
    public static void openDetailByURI(Activity currActivity, String uriUsers, String typeUser, Integer notifType){

        Intent intent = new Intent(currActivity, DetailTripTabShare.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriUsers));
        intent.putExtra("_typeUser", typeUser);
        intent.putExtra("notificationType", notifType);
        currActivity.startActivity(intent);

    }

    /**
     * Same as the shorter overload, plus a fare and extra arguments. The bundle is merged last, so
     * its keys override any same-named extras; a "search" entry in it is what accessDeepLink
     * parses.
     */
    public static void openDetailByURI(Activity currActivity, String uriUsers, String typeUser, Integer notifType,int fare,Bundle bundle){

        Intent intent = new Intent(currActivity, DetailTripTabShare.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriUsers));
        intent.putExtra("_typeUser", typeUser);
        intent.putExtra("notificationType", notifType);
        intent.putExtra("fare",fare);
        intent.putExtras(bundle);
        currActivity.startActivity(intent);

    }

    /**
     * Appends an icon and HTML-formatted text to the given layout, then sets that layout's
     * background and padding and returns the same layout. Each call adds two more children without
     * removing earlier ones. Margins and padding are in pixels; the text size of 14 is in sp.
     */
    public static LinearLayout addLayout(Activity activity,LinearLayout linearLayout,Drawable background,Drawable image,int textColor,String text){


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        params.setMargins(16, 16, 16, 16);

        LinearLayout.LayoutParams paramstext = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        paramstext.setMargins(6, 6, 6, 6);

        ImageView imageView = new ImageView(activity);
        imageView.setBackground(image);
        imageView.setLayoutParams(params);
        // The shared params start as MATCH_PARENT; setting width and height to WRAP_CONTENT here
        // keeps only their 16 px margins for the icon.
        imageView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        imageView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Escaped angle brackets are turned back into real ones so Html.fromHtml renders them as
        // markup. For example, "&lt;b&gt;Hi&lt;/b&gt;" ends up as a bold "Hi".
        text = text.replace("&lt;", "<");
        text = text.replace("&gt;", ">");

        Spanned result = Html.fromHtml(text);

        SpannableString spannableString = new SpannableString(result);

        TypefacedTextView editText = new TypefacedTextView(activity);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextSize(14);
        editText.setText(spannableString);
        editText.setTextColor(textColor);
        editText.setLayoutParams(paramstext);

        linearLayout.addView(imageView);
        linearLayout.addView(editText);

        linearLayout.setBackground(background);
        linearLayout.setPadding(15, 15, 5, 15);

        return linearLayout;

    }

    /**
     * Jumps the pager to tab one.
     */
    View.OnClickListener clickListenerTabNotif = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pager.setCurrentItem(TAB_POSITION_ONE);
        }
    };

    /**
     * Jumps the pager to tab two.
     */
    View.OnClickListener clickListenerTabSearah = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pager.setCurrentItem(TAB_POSITION_TWO);
        }
    };

    /**
     * Dispatches broadcasts by their action code. Codes 0–3 parse ride and hunt JSON from the
     * extras and start the accept, reject, invite or cancel-invite flow. Codes 4 and 5 take only a
     * ride id and open the start or finish dialog. Codes 6, 8 and 9 reload the ride, and codes 7
     * and 10 refresh only the badges.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_SHARE).equals(OFFER_ACCEPT_REQUEST_TRIP)){

                // Both schemas are rebuilt from JSON extras, so the request body uses the
                // broadcast's ids, not this screen's current ride.
                ShareRideSchema partesShare = new Gson().fromJson(intent.getExtras().getString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA), ShareRideSchema.class);
                HuntRideSchema partesHunt = new Gson().fromJson(intent.getExtras().getString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA), HuntRideSchema.class);

                // A missing token becomes an empty string, and that empty string is sent with the
                // request.
                String accessToken = intent.getExtras().getString(TripDetailReceiver.KEY_ACCESS_TOKEN,"");

                acceptRequest(partesShare,partesHunt,accessToken);

            }else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_SHARE).equals(OFFER_REJECT_REQUEST_TRIP)){

                ShareRideSchema partesShare = new Gson().fromJson(intent.getExtras().getString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA), ShareRideSchema.class);
                HuntRideSchema partesHunt = new Gson().fromJson(intent.getExtras().getString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA), HuntRideSchema.class);

                String accessToken = intent.getExtras().getString(TripDetailReceiver.KEY_ACCESS_TOKEN,"");

                rejectRequest(partesShare,partesHunt,accessToken);

            }else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_SHARE).equals(OFFER_UNDANG_TRIP)){

                ShareRideSchema partesShare = new Gson().fromJson(intent.getExtras().getString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA), ShareRideSchema.class);
                HuntRideSchema partesHunt = new Gson().fromJson(intent.getExtras().getString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA), HuntRideSchema.class);

                String accessToken = intent.getExtras().getString(TripDetailReceiver.KEY_ACCESS_TOKEN,"");
                undangHuntRide(partesShare,partesHunt,accessToken);

            }else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_SHARE).equals(OFFER_CANCEL_UNDANG_TRIP)){

                ShareRideSchema partesShare = new Gson().fromJson(intent.getExtras().getString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA), ShareRideSchema.class);
                HuntRideSchema partesHunt = new Gson().fromJson(intent.getExtras().getString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA), HuntRideSchema.class);

                String accessToken = intent.getExtras().getString(TripDetailReceiver.KEY_ACCESS_TOKEN,"");
                cancelUndangHuntRide(partesShare,partesHunt,accessToken);

            }else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_SHARE).equals(OFFER_START_TRIP)){
                String shareRideId = intent.getExtras().getString(TripDetailReceiver.KEY_SHARERIDE_ID,"");
                String accessToken = intent.getExtras().getString(TripDetailReceiver.KEY_ACCESS_TOKEN,"");
                // The id comes from the broadcast, but startRideDialog checks the onboard list of
                // the ride loaded on this screen.
                startRideDialog(shareRideId,accessToken);

            }
            else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_SHARE).equals(OFFER_FINISH_TRIP)){
                String shareRideId = intent.getExtras().getString(TripDetailReceiver.KEY_SHARERIDE_ID,"");
                String accessToken = intent.getExtras().getString(TripDetailReceiver.KEY_ACCESS_TOKEN,"");
                finishRideDialog(shareRideId,accessToken);

            }else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_SHARE).equals(OFFER_KICK_HUNTRIDE_TRIP)){

                loadData();

            }
            else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_SHARE).equals(OFFER_HUNT_IKUTAN_TRIP)){

                loadData();

                // Saves the open tab so that showTab returns to it once the reload finishes.
                MyStaticVar.CUR_TAB_ACTIVITY = pager.getCurrentItem();
                setReloadDataTabPosition = true;

            }else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_SHARE).equals(OFFER_HUNT_ONBOARD)){

                loadData();

            }
            else if(intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_SHARE).equals(OFFER_MESSAGE) || intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_SHARE).equals(OFFER_MATCH_MAKING)){

                // A new message or match only refreshes the badge counts; the ride itself is not
                // reloaded. It is skipped until shareRideSchema is loaded.
                if (shareRideSchema != null) {
                    ServiceOffer.getCheckShareRideNotif(DetailTripTabShare.this,DetailTripTabShare.this, shareRideSchema.getId(), AuthenticationPreference.getAccessToken(DetailTripTabShare.this));
                }

            }
        }
    };


    /**
     * Registers the receiver only when the getDebugUnregister flag is false, then sets the flag.
     * The flag serves as a "registered" marker so that repeated resumes never register twice, and
     * onDestroy clears it. The logged-in user's verification check then runs on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Senders must use this exact action string.
        IntentFilter filter = new IntentFilter("TJDetailShareTrip");
        if (!broadcastReceiver.getDebugUnregister()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the receiver is registered as not exported, so broadcasts from other
                // apps do not reach it.
                registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver, filter);
            }
            broadcastReceiver.setDebugUnregister(true);
        }

        UserSchema loggedInUser;
        loggedInUser= AuthenticationPreference.getLoggedInUser(context);
        loggedInUser.checkVerication(activity, loggedInUser);
    }

    /**
     * Unregisters the receiver only if the marker shows it was registered, and ignores any
     * exception from that call. It then cancels this instance's pending presenter requests and
     * clears MyStaticVar.CUR_ACTIVITY.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try {
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            }catch (Exception e){

            }
        }

        ownSubscription.unsubscribe();
        MyStaticVar.CUR_ACTIVITY=null;
    }

    /**
     * Clears the static instance only when the screen finishes through finish().
     */
    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    /**
     * The order matters here. The toolbar is looked up before either entry path sets its title,
     * and the presenter and subscription exist before the path sends its first request.
     * setSupportActionBar runs last, after the title is already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ridedetail_shareride_activity);
        activity = this;
        context = getApplicationContext();

        // Set up Toolbar.
        theToolbar = (Toolbar) findViewById(R.id.toolbar);
        theToolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));
        presenterShareRide  = new PresenterShareRide(DetailTripTabShare.this,DetailTripTabShare.this,true);

        // The static field and the instance field receive the same new subscription; the static
        // one is overwritten by the next instance created.
        subscription = ownSubscription = new CompositeSubscription();
        MyStaticVar.CUR_ACTIVITY=this;

        instance = this;

        action = getIntent().getAction();
        data = getIntent().getDataString();


        // Deep-link mode requires both ACTION_VIEW and a data string; this same test recurs in
        // showData, initTab and showTab to tell the two modes apart.
        if (Intent.ACTION_VIEW.equals(action) && data != null){

            accessDeepLink();

        }else {

            accessApp();

        }

        setSupportActionBar(theToolbar);
        toolbar = getSupportActionBar();
        toolbar.setDisplayHomeAsUpEnabled(true);


    }

    /* check const URI_ARRAY to know what's your url structure for deep linking app */
    private void accessDeepLink(){
        //extract data from deep link app
        Uri uri = Uri.parse(data);

        uriArray = uri.getPath().split("/");

        // "request" maps the screen to type "0" (hunt) and "offer" to type "1" (share), and each
        // sets its title; any other segment leaves _typeUser and the title unchanged.
        if(uriArray[URI_ARRAY_USER_TYPE].equals("request")){
            _typeUser = String.valueOf(0);
            theToolbar.setTitle(getResources().getString(R.string.title_mapshunt));

        }else if(uriArray[URI_ARRAY_USER_TYPE].equals("offer")){
            _typeUser = String.valueOf(1);
            theToolbar.setTitle(getResources().getString(R.string.title_mapsshare));
        }


        //WARNING: change this uri Id if your uri array is not same with this case
        uriId = uriArray[URI_ARRAY_USER_ID];




        // Fare and search data come from the extras added by openDetailByURI, so a deep link
        // without them gets 0 and null.
        fare = getIntent().getIntExtra("fare", 0);
        huntRideSchemaSearch = new Gson().fromJson(getIntent().getStringExtra("search"), HuntRideSchema.class);

        // Sends nothing when uriId is null.
        loadDataByUri();
    }

    /**
     * In-app entry path. It sets the title from the "_typeUser" extra ("0" means hunt, anything
     * else share), then restores the previous-activity object, the ride, the search data and the
     * fare from extras before loading.
     */
    private void accessApp(){

        if (theToolbar != null) {
            if(getIntent().getExtras().getString("_typeUser", "").equals(String.valueOf(0))){

                theToolbar.setTitle(getResources().getString(R.string.title_mapshunt));

            }else{
                theToolbar.setTitle(getResources().getString(R.string.title_mapsshare));
            }

        }

        // An empty or unknown class name only prints a stack trace and leaves prevActivity null.
        // An instance created with newInstance is a bare object, not a running activity.
        prevActivityString = getIntent().getExtras().getString("prev_act", "");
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

        // If "viewed_data" is missing, shareRideSchema is null and loadData sends no request.
        shareRideSchema = new Gson().fromJson(getIntent().getExtras().getString("viewed_data"), ShareRideSchema.class);

        huntRideSchemaSearch = new Gson().fromJson(getIntent().getExtras().getString("search"), HuntRideSchema.class);

        fare = getIntent().getExtras().getInt("fare", 0);

        loadData();
    }

    /**
     * Requests the ride again by the current ride's id; it does nothing without a ride or an id.
     * Accept success, start/finish success and several broadcasts all refresh through it.
     */
    private void loadData(){

        if (shareRideSchema != null) {
            if(shareRideSchema.getId() != null) {
                presenterShareRide.requestShareRide(shareRideSchema.getId(),ownSubscription);
            }
        }
    }

    /**
     * Deep-link counterpart of loadData that requests the ride by the id taken from the URI.
     */
    private void loadDataByUri(){

        if (uriId != null) {
            presenterShareRide.requestShareRideByURI(uriId,ownSubscription);
        }
    }

    /**
     * Links pager and tabs in both directions: swipes move the tab indicator and tab taps move the
     * pager. Selecting tab one, two or three stamps exactly one of the message, notification or
     * match check times with the current time, nulls the other two and posts the ride; tab zero
     * sends nothing. The success callback then removes that tab's badge.
     */
    @Override
    public void initView() {
        relativeLayout_tab = (RelativeLayout) findViewById(R.id.relativeLayout_content_tab);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());


                if(tab.getPosition() == TAB_POSITION_ONE){

                    DateTime dt = new DateTime();
                    shareRideSchema.setLastNotifCheck(null);
                    shareRideSchema.setLastMatchCheck(null);
                    // Joda's DateTime.toString gives an ISO-8601 timestamp with the local offset.
                    shareRideSchema.setLastMessageCheck(dt.toString());

                    ServiceOffer.lastCheckTripDetail(DetailTripTabShare.this, DetailTripTabShare.this, shareRideSchema, AuthenticationPreference.getAccessToken(DetailTripTabShare.this));

                }else  if(tab.getPosition() == TAB_POSITION_TWO){

                    DateTime dt = new DateTime();
                    shareRideSchema.setLastMessageCheck(null);
                    shareRideSchema.setLastMatchCheck(null);
                    shareRideSchema.setLastNotifCheck(dt.toString());

                    ServiceOffer.lastCheckTripDetail(DetailTripTabShare.this, DetailTripTabShare.this, shareRideSchema, AuthenticationPreference.getAccessToken(DetailTripTabShare.this));

                }else  if(tab.getPosition() == TAB_POSITION_THREE){

                    DateTime dt = new DateTime();
                    shareRideSchema.setLastMessageCheck(null);
                    shareRideSchema.setLastNotifCheck(null);
                    shareRideSchema.setLastMatchCheck(dt.toString());

                    ServiceOffer.lastCheckTripDetail(DetailTripTabShare.this, DetailTripTabShare.this, shareRideSchema, AuthenticationPreference.getAccessToken(DetailTripTabShare.this));

                }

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
     * Looks up the progress view on every call; hideProgress, showData and showTab use the stored
     * reference, so showProgress must run before them.
     */
    @Override
    public void showProgress() {
        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        progressActivity.setVisibility(View.VISIBLE);

        ProgressHandler.OnProgressHandlerLoading(progressActivity);
    }

    @Override
    public void hideProgress() {
        progressActivity.setVisibility(View.GONE);
    }

    /**
     * Keeps the list at exactly one entry and also makes the ride the current shareRideSchema. It
     * must run before viewSuccessShareRide, because showData reads this list.
     */
    @Override
    public void setItemShareRide(Object data) {

        if (myRideSchema == null){
            myRideSchema = new ArrayList<MyRideSchema>();
        }else {
            myRideSchema.clear();
        }

        shareRideSchema = (ShareRideSchema) data;
        myRideSchema.add(shareRideSchema);

    }

    /**
     * 2 is the success code in showData.
     */
    @Override
    public void viewSuccessShareRide() {
        showData(2,null);

    }

    /**
     * 1 is the error code; the message is shown in the empty/error state.
     */
    @Override
    public void viewErrorShareRide(String message) {

        showData(1,message);
    }

    /**
     * 0 is the failure code, shown with the generic connection message.
     */
    @Override
    public void viewFailureShareRide() {

        showData(0,getResources().getString(R.string.failure_connection_empty_data));
    }

    // status: 2 = success, 1 = error, 0 = failure
    private void showData(int status,String message){

        if(status == 2 && !myRideSchema.isEmpty()){
            showDataSuccess();

        }else if(status == 2 && myRideSchema.isEmpty()){

            if (Intent.ACTION_VIEW.equals(action) && data != null){

                accessDeepLink();

            }else {

                accessApp();
            }

        }else if (status == 1 || status == 0 ) {
            ProgressHandler.OnProgressHandlerEmptyOrError(DetailTripTabShare.this, progressActivity,message);

        }

    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again now that the ride is loaded, so
     * the owner's share action can appear.
     */
    private void showDataSuccess(){
        initTab();
        invalidateOptionsMenu();
    }

    /**
     * Replaces any previous adapter with a new one built from the single-ride list. The ride type
     * comes from _typeUser in deep-link mode and from the "_typeUser" extra otherwise. After
     * showTab has attached the adapter, it asks the server for the badge counts, which arrive in
     * onSuccessCountShareTrip.
     */
    private void initTab() {
        if (adapter != null) {
            adapter = null;
        }

        // The old adapter was just nulled, so this detaches it from the pager before showTab
        // attaches the new one.
        if (pager.getAdapter() != null) pager.setAdapter(adapter);


            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                if (_typeUser.equals(String.valueOf(0))) { //hunt
                    adapter = new DetailTripAdapterShare(getSupportFragmentManager(), prevActivity, this, tabs, myRideSchema, huntRideSchemaSearch, _typeUser,fare);
                } else {//share

                    adapter = new DetailTripAdapterShare(getSupportFragmentManager(), prevActivity, this, tabs, myRideSchema, huntRideSchemaSearch, _typeUser,fare);
                }
            } else {
                if (getIntent().getExtras().getString("_typeUser", "").equals(String.valueOf(0))) { //hunt
                    adapter = new DetailTripAdapterShare(getSupportFragmentManager(), prevActivity, this, tabs, myRideSchema, huntRideSchemaSearch, getIntent().getExtras().getString("_typeUser", ""),fare);
                } else { //share
                    adapter = new DetailTripAdapterShare(getSupportFragmentManager(), prevActivity, this, tabs, myRideSchema, huntRideSchemaSearch, getIntent().getExtras().getString("_typeUser", ""),fare);
                }
            }

            showTab();



        if(Intent.ACTION_VIEW.equals(action) && data != null){
            ServiceOffer.getCheckShareRideNotif(DetailTripTabShare.this,DetailTripTabShare.this, shareRideSchema.getId(), AuthenticationPreference.getAccessToken(DetailTripTabShare.this));
        }else{
            ServiceOffer.getCheckShareRideNotif(DetailTripTabShare.this,DetailTripTabShare.this, shareRideSchema.getId(), AuthenticationPreference.getAccessToken(DetailTripTabShare.this));
        }

    }

    /**
     * In deep-link mode with at most one page, hides the tabs and puts the detail fragment
     * straight into the content container. Otherwise every page stays alive, because the offscreen
     * limit equals the page count: 4 pages give a limit of 4. It then restores a saved tab, shows
     * the content, and chooses a tab from "notificationType".
     */
    private void showTab() {
        adapter.notifyDataSetChanged();

        tabs.setVisibility(View.VISIBLE);


        if (Intent.ACTION_VIEW.equals(action) && data != null) {


            if (adapter.getCount() <= 1) {
                tabs.setVisibility(View.GONE);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = new DetailTripShareRincianFragment();
                fragment = DetailTripShareRincianFragment.newInstance(myRideSchema, huntRideSchemaSearch, fare);
                fragmentTransaction.replace(R.id.relativeLayout_content_tab, fragment).commit();
            } else {
                pager.setOffscreenPageLimit(adapter.getCount());
                pager.setAdapter(adapter);
            }
        } else {
            pager.setOffscreenPageLimit(adapter.getCount());
            pager.setAdapter(adapter);
        }


        // Restores the tab saved before a reload once, then clears the flag. The notification-type
        // choice below runs afterwards and can still move the pager.
        if (setReloadDataTabPosition) {
            pager.setCurrentItem(MyStaticVar.CUR_TAB_ACTIVITY);
            setReloadDataTabPosition = false;
        }

        progressActivity.setVisibility(View.GONE);
        relativeLayout_tab.setVisibility(View.VISIBLE);

        // open the tab that matches the notification type that started this screen
        if (getIntent().getExtras() != null) {
            // A missing extra reads as -1, which skips the tab choice entirely.
            if (getIntent().getExtras().getInt("notificationType", -1) != -1) {
                int notificationType = getIntent().getExtras().getInt("notificationType", -1);
                switch (getIntent().getExtras().getInt("notificationType", -1)) {
                    // Types 5 and 21 open tab one; the if-chain below has no case for them, so
                    // this choice stands.
                    case 5:
                        pager.setCurrentItem(TAB_POSITION_ONE);
                        break;
                    case 21:
                        pager.setCurrentItem(TAB_POSITION_ONE);
                        break;
                    default:
                        break;
                }
                // Types 6–8 and 14–16 follow the same rule. If the ride status is below 1, they
                // open the notification tab: position two with four tabs, else position one.
                // Otherwise they open tab zero. Example: type 7 with status 0 and three tabs opens
                // tab one.
                if (notificationType == 6
                        || notificationType == 7
                        || notificationType == 8) {
                    if (shareRideSchema.getStatus()<1) {
                        if (tabs.getTabCount() == 4) {
                            pager.setCurrentItem(TAB_POSITION_TWO);
                        } else {
                            pager.setCurrentItem(TAB_POSITION_ONE);
                        }
                    }else{
                        pager.setCurrentItem(TAB_POSITION_ZERO);
                    }
                }else if(notificationType == 14
                        || notificationType == 15
                        || notificationType == 16){

                    if (shareRideSchema.getStatus()<1) {
                        if (tabs.getTabCount() == 4) {
                            pager.setCurrentItem(TAB_POSITION_TWO);
                        } else {
                            pager.setCurrentItem(TAB_POSITION_ONE);
                        }
                    }else{
                        pager.setCurrentItem(TAB_POSITION_ZERO);
                    }

                }else if(notificationType == 9
                        || notificationType == 10
                        || notificationType == 11){

                    pager.setCurrentItem(TAB_POSITION_ZERO);

                }else if(notificationType == 17
                        || notificationType == 18
                        || notificationType == 19){

                    pager.setCurrentItem(TAB_POSITION_ZERO);

                }else if(notificationType == 12
                        || notificationType == 20){

                    // Types 12 and 20 open the match tab: position three with four tabs, else
                    // position two.
                    if (tabs.getTabCount() == 4) {
                        pager.setCurrentItem(TAB_POSITION_THREE);
                    } else {
                        pager.setCurrentItem(TAB_POSITION_TWO);
                    }

                }
            }
        }

    }

    /**
     * Asks for confirmation, then on "yes" shows a loading dialog whose onShow listener sends the
     * accept request with the ride and hunt ids.
     */
    public void acceptRequest(final ShareRideSchema shareRideSchema,final HuntRideSchema huntRideSchema, final String accessToken){

        MaterialDialog.Builder materialDialog = MyMaterialDialog.createConfirmation(DetailTripTabShare.this,
                getResources().getString(R.string.trips_respondrequest),
                getResources().getString(R.string.confirmation_yes),
                getResources().getString(R.string.confirmation_no));

        materialDialog.callback(new MaterialDialog.ButtonCallback(){
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {

                                        MaterialDialog.Builder loadingDialog = MyMaterialDialog.createLoading(DetailTripTabShare.this, getResources().getString(R.string.trips_canceling), true);
                                        loadingDialog.showListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialog) {

                                                // The dialog is stored for the callbacks and
                                                // dismissed at once, so no loading dialog stays on
                                                // screen while the request runs.
                                                dialogInterface = dialog;
                                                dialogInterface.dismiss();

                                                Map<String, String> body = new HashMap<String, String>();
                                                body.put("sharerideId", shareRideSchema.getId());
                                                body.put("huntrideId", huntRideSchema.getId());

                                                ServiceOffer.acceptRequestTrip(DetailTripTabShare.this, DetailTripTabShare.this, body, accessToken);


                                            }
                                        });

                                        MyMaterialDialog.show(loadingDialog.build());

                                    }
                                }
        );
        MyMaterialDialog.show(materialDialog.build());

    }

    /**
     * Same confirm-then-send flow as acceptRequest, but it posts the reject request, whose
     * callbacks are the onXxxRejectRequestTrip methods.
     */
    public void rejectRequest(final ShareRideSchema shareRideSchema,final HuntRideSchema huntRideSchema, final String accessToken){

        MaterialDialog.Builder materialDialog = MyMaterialDialog.createConfirmation(DetailTripTabShare.this,
                getResources().getString(R.string.trips_respondinvitation_reject_share),
                getResources().getString(R.string.trips_do_reject),
                getResources().getString(R.string.confirmation_cancel));

        materialDialog.callback(new MaterialDialog.ButtonCallback(){
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {

                                        MaterialDialog.Builder loadingDialog = MyMaterialDialog.createLoading(DetailTripTabShare.this, getResources().getString(R.string.riderequest_rejecting), true);
                                        loadingDialog.showListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialog) {

                                                // As in acceptRequest, the loading dialog closes as
                                                // soon as it appears.
                                                dialogInterface = dialog;
                                                dialogInterface.dismiss();

                                                Map<String, String> body = new HashMap<String, String>();
                                                body.put("sharerideId", shareRideSchema.getId());
                                                body.put("huntrideId", huntRideSchema.getId());

                                                ServiceOffer.rejectRequestTrip(DetailTripTabShare.this, DetailTripTabShare.this, body, accessToken);

                                            }
                                        });

                                        MyMaterialDialog.show(loadingDialog.build());



                                    }
                                }
        );
        MyMaterialDialog.show(materialDialog.build());

    }

    /**
     * Sends the invite with no confirmation. The request goes out from onShow, so dialogInterface
     * is already set when a callback dismisses it; this loading dialog stays open until then.
     */
    public void undangHuntRide(final ShareRideSchema shareRideSchema,final HuntRideSchema huntRideSchema, final String accessToken){
        MaterialDialog.Builder materialDialog = MyMaterialDialog.createLoading(DetailTripTabShare.this, getResources().getString(R.string.loading_text), true);
        materialDialog.showListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                dialogInterface = dialog;

                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("huntrideId", huntRideSchema.getId());
                parameters.put("sharerideId", shareRideSchema.getId());

                ServiceOffer.undangHuntRide(DetailTripTabShare.this,DetailTripTabShare.this, parameters, accessToken);

            }
        });

        MyMaterialDialog.show(materialDialog.build());


    }

    /**
     * Sends the invite cancellation with no confirmation, using the same loading-dialog pattern as
     * undangHuntRide.
     */
    public void cancelUndangHuntRide(final ShareRideSchema shareRideSchema,final HuntRideSchema huntRideSchema,final String accessToken){

        MaterialDialog.Builder materialDialog = MyMaterialDialog.createLoading(DetailTripTabShare.this, getResources().getString(R.string.riderequest_canceling), true);
        materialDialog.showListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                dialogInterface = dialog;

                Map<String, String> body = new HashMap<String, String>();
                body.put("sharerideId", shareRideSchema.getId());
                body.put("huntrideId", huntRideSchema.getId());

                ServiceOffer.cancelUndangHuntRide(DetailTripTabShare.this,DetailTripTabShare.this, body, accessToken);

            }
        });

        MyMaterialDialog.show(materialDialog.build());

    }

    /**
     * With no onboard passengers it shows only an explanation whose single button has no callback,
     * so nothing is sent. With one or more passengers, confirming calls startRide.
     */
    public void startRideDialog(final String shareRideId,final String accessToken){

        if(shareRideSchema.getOnboard().size() <= 0) {

            MaterialDialog.Builder materialDialog = MyMaterialDialog.createConfirmation(DetailTripTabShare.this,
                    getResources().getString(R.string.ridedetails_start_errmessage),
                    getResources().getString(R.string.confirmation_dismiss),
                    "");

            materialDialog.title(getResources().getString(R.string.ridedetails_start_errtitle));
            MyMaterialDialog.show(materialDialog.build());

        }else{
            MaterialDialog.Builder materialDialog = MyMaterialDialog.createConfirmation(DetailTripTabShare.this,
                    getResources().getString(R.string.ridedetails_start_message),
                    getResources().getString(R.string.ridedetails_start_yes),
                    getResources().getString(R.string.confirmation_cancel));

            materialDialog.title(getResources().getString(R.string.ridedetails_start_title));
            materialDialog.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    startRide(shareRideId, accessToken);

                }
            });

            MyMaterialDialog.show(materialDialog.build());
        }
    }

    /**
     * Asks for confirmation before finishRide only when the current ride's status is not 2; at
     * status 2 nothing is shown and nothing is sent.
     */
    public void finishRideDialog(final String shareRideId,final String accessToken){

        if(shareRideSchema.getStatus() != 2) {
            MaterialDialog.Builder materialDialog = MyMaterialDialog.createConfirmation(DetailTripTabShare.this,
                    getResources().getString(R.string.ridedetails_finish_message),
                    getResources().getString(R.string.ridedetails_finish_yes),
                    getResources().getString(R.string.confirmation_cancel));

            materialDialog.title(getResources().getString(R.string.ridedetails_finish_title));
            materialDialog.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    finishRide(shareRideId, accessToken);

                }
            });

            MyMaterialDialog.show(materialDialog.build());
        }
    }

    /**
     * Shows a loading dialog and sends the start request from its onShow; the result arrives in
     * onSuccessStartRide or its error/failure counterparts.
     */
    private void startRide(final String shareRideId, final String accessToken){
        MaterialDialog.Builder materialDialog = MyMaterialDialog.createLoading(DetailTripTabShare.this, getResources().getString(R.string.ridedetails_starting), true);
        materialDialog.showListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                dialogInterface = dialog;

                Map<String, String> body = new HashMap<String, String>();
                body.put("sharerideId", shareRideId);

                ServiceOffer.startRide(DetailTripTabShare.this, DetailTripTabShare.this, body, accessToken);

            }
        });

        MyMaterialDialog.show(materialDialog.build());



    }

    /**
     * Finish counterpart of startRide; the result arrives in onSuccessFinishRide or its
     * error/failure counterparts.
     */
    public void finishRide(final String shareRideId, final String accessToken){
        MaterialDialog.Builder materialDialog = MyMaterialDialog.createLoading(DetailTripTabShare.this, getResources().getString(R.string.ridedetails_finishing), true);
        materialDialog.showListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                dialogInterface = dialog;


                Map<String, String> body = new HashMap<String, String>();
                body.put("sharerideId", shareRideId);

                ServiceOffer.finishRide(DetailTripTabShare.this, DetailTripTabShare.this, body, accessToken);

            }
        });

        MyMaterialDialog.show(materialDialog.build());


    }

    /**
     * Reloads the ride and saves tab one so that showTab returns there after the reload.
     */
    @Override
    public void onSuccessAcceptRequestTrip(String result,String accessToken) {
        dialogInterface.dismiss();
        loadData();
        MyStaticVar.CUR_TAB_ACTIVITY = TAB_POSITION_ONE;
        setReloadDataTabPosition = true;
    }

    @Override
    public void onErrorAcceptRequestTrip(String message) {
        // The server's message is shown as a long toast.
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailurAcceptRequestTrip() {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }

    /**
     * Moves to the match tab (position three with four tabs, else two), then calls
     * TripDetailReceiver.shareSearah without arguments and shareNotifikasi with the ride id and
     * token.
     */
    @Override
    public void onSuccessCancelUndangHuntRide(String sharerideId, String accessToken) {
        dialogInterface.dismiss();

        if (tabs.getTabCount()==4){
            pager.setCurrentItem(TAB_POSITION_THREE);
        }else
            pager.setCurrentItem(TAB_POSITION_TWO);

        TripDetailReceiver.shareSearah(getApplicationContext(), null);

        Bundle args = new Bundle();
        args.putString("shareride_id", sharerideId);
        args.putString("accessToken", accessToken);
        TripDetailReceiver.shareNotifikasi(getApplicationContext(), args);

    }

    @Override
    public void onErrorCancelUndangHuntRide(String message) {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureCancelUndangHuntRide() {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }

    /**
     * Counts are parsed through toString into Double, so both 3 and 3.0 are accepted. Badges are
     * placed only when the logged-in user owns the ride. Before the start (status below 1), a ride
     * with onboard passengers has four tabs: chat at one, notifications at two, matches at three.
     * Without passengers it has notifications at one and matches at two. Once started, only chat
     * at one gets a badge.
     */
    @Override
    public void onSuccessCountShareTrip(Map<String, ?> countShareTripResponse) {

        Double notif, match, chat;

        chat = Double.parseDouble(countShareTripResponse.get("countMessage").toString());
        notif = Double.parseDouble(countShareTripResponse.get("countNotif").toString());
        match = Double.parseDouble(countShareTripResponse.get("countMatch").toString());

        if(shareRideSchema.getUserId().equals(AuthenticationPreference.getLoggedInUser(getApplicationContext()).getId())) {
            if (shareRideSchema.getStatus() < 1) {

                if (shareRideSchema.getOnboard().size() > 0) {
                    updateBadgeTab(chat, tabs, tab, getResources().getDrawable(R.drawable.ic_trip_diskusi),TAB_POSITION_ONE);
                    updateBadgeTab(notif, tabs, tab, getResources().getDrawable(R.drawable.ic_trip_tab_notifikasi),TAB_POSITION_TWO);
                    updateBadgeTab(match, tabs, tab, getResources().getDrawable(R.drawable.ic_trip_tab_steer),TAB_POSITION_THREE);

                } else {
                    updateBadgeTab(notif, tabs, tab, getResources().getDrawable(R.drawable.ic_trip_tab_notifikasi),TAB_POSITION_ONE);
                    updateBadgeTab(match, tabs, tab, getResources().getDrawable(R.drawable.ic_trip_tab_steer),TAB_POSITION_TWO);

                }

            } else {

                updateBadgeTab(chat, tabs, tab, getResources().getDrawable(R.drawable.ic_trip_diskusi),TAB_POSITION_ONE);
            }
        }
    }

    /**
     * Acts only when the count, truncated to int, is above zero, so 0.9 adds no badge; a zero
     * count also leaves an existing badge in place. It replaces the tab's custom view with the
     * badge layout carrying the given icon; the count itself is not displayed and the tab argument
     * is not read.
     */
    public void updateBadgeTab(Double countNotif,TabLayout tabs,TabLayout.Tab tab,Drawable getDrawable,int position){

        if(countNotif.intValue() > 0){//show

            TabLayout.Tab tabAt = tabs.getTabAt(position);

            ViewGroup viewGroupTab = (ViewGroup) tabAt.getCustomView();

            if (viewGroupTab != null && viewGroupTab.getChildCount() > 0) {
                viewGroupTab.removeAllViews();
            }

            View badgeView = View.inflate(this, R.layout.tj_tab_layout_badge, null);
            ImageView imageView = (ImageView) badgeView.findViewById(R.id.tab_icon);
            imageView.setImageDrawable(getDrawable);

            tabAt.setCustomView(badgeView);


        }
    }

    @Override
    public void onSuccessFinishRide(ShareRideSchema response) {
        // The returned ride replaces the current one, and loadData then requests it again by its
        // id.
        dialogInterface.dismiss();
        shareRideSchema = response;
        loadData();
    }

    @Override
    public void onErrorFinishRide(String message) {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureFinishRide() {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.failure_connection_empty_data), Toast.LENGTH_LONG).show();
    }

    /**
     * Removes the second child (index 1) of the current tab's custom view and keeps the first; a
     * view with fewer children is left unchanged. It acts on whichever tab is current when the
     * response arrives.
     */
    @Override
    public void onSucessLashCheckTripDetail() {

        TabLayout.Tab tabAt = tabs.getTabAt(pager.getCurrentItem());

        ViewGroup viewGroupTab = (ViewGroup) tabAt.getCustomView();

        if (viewGroupTab != null && viewGroupTab.getChildAt(1) != null) {

            viewGroupTab.removeViewAt(1);

        }
    }

    /**
     * A rejection does not reload the ride; it only calls TripDetailReceiver.shareNotifikasi with
     * the ride id and token.
     */
    @Override
    public void onSuccessRejectRequestTrip(String shareRideId, String accessToken) {

        dialogInterface.dismiss();

        Bundle args = new Bundle();
        args.putString("shareride_id", shareRideId);
        args.putString("accessToken", accessToken);
        TripDetailReceiver.shareNotifikasi(getApplicationContext(), args);
    }

    @Override
    public void onErrorRejectRequestTrip(String message) {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureRejectRequestTrip() {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }

    /**
     * Same handling as onSuccessFinishRide: the returned ride replaces the current one, then
     * reloads.
     */
    @Override
    public void onSuccessStartRide(ShareRideSchema response) {
        dialogInterface.dismiss();
        shareRideSchema = response;
        loadData();
    }

    @Override
    public void onErrorStartRide(String message) {
        dialogInterface.dismiss();
        // Start errors use short toasts, unlike the long ones used by the other actions.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailureStartRide() {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.failure_connection_empty_data), Toast.LENGTH_SHORT).show();
    }

    /**
     * Moves to the notification tab (position two with four tabs, else one) and calls
     * TripDetailReceiver.shareNotifikasi and shareSearah.
     */
    @Override
    public void onSuccessUndangHuntRide(String sharrideId, String accessToken) {

        dialogInterface.dismiss();
        if (tabs.getTabCount()==4){
            pager.setCurrentItem(TAB_POSITION_TWO);
        }else {
            pager.setCurrentItem(TAB_POSITION_ONE);
        }


        Bundle args = new Bundle();
        args.putString("shareride_id", sharrideId);
        args.putString("accessToken", accessToken);
        TripDetailReceiver.shareNotifikasi(getApplicationContext(), args);

        TripDetailReceiver.shareSearah(getApplicationContext(), null);

    }

    @Override
    public void onErrorUndangHuntRide(String message) {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureUndangHuntRide() {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setSelectedFragment(MyFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    /**
     * Starts with every action hidden. Only when the loaded ride's user id equals the logged-in
     * user's id does the share action become visible; before the ride loads, all stay hidden until
     * showDataSuccess invalidates the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ridedetails, menu);

        MenuItem menuShare = menu.findItem(R.id.action_share);
        MenuItem menuRequests = menu.findItem(R.id.action_requests);
        MenuItem menuCancel = menu.findItem(R.id.action_cancel);

        menuShare.setVisible(false);
        menuRequests.setVisible(false);
        menuCancel.setVisible(false);

        // only the owner of the ride gets the share action
        if(shareRideSchema != null && shareRideSchema.getUser() != null) {
            if (shareRideSchema.getUser().getId().equals(AuthenticationPreference.getLoggedInUser(getApplicationContext()).getId())) {

                menuShare.setVisible(true);
                menuRequests.setVisible(false);
                menuCancel.setVisible(false);

            } else if (!shareRideSchema.getUser().getId().equals(AuthenticationPreference.getLoggedInUser(getApplicationContext()).getId())) {
                menuShare.setVisible(false);
                menuRequests.setVisible(false);
                menuCancel.setVisible(false);

            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        else if (item.getItemId() == R.id.action_share) {
            // Which schema is shared depends on the link's type in deep-link mode, else on the
            // "_typeUser" extra.
            if (String.valueOf(0).equals(_typeUser != null ? _typeUser : getIntent().getStringExtra("_typeUser"))) {
                ShareActivity.share(DetailTripTabShare.this, huntRideSchema);
            } else {
                ShareActivity.share(DetailTripTabShare.this, shareRideSchema);
            }
        }

        // Every item counts as handled, including ones not matched above, so none reaches the
        // superclass.
        return true;
    }
}
