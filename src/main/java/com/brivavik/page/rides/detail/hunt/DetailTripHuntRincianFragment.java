/*
 * Shows the detail tab of one hunt ride, and drives the owner through the pickup, drop-off and
 * rating steps for it. The view methods all read the single HuntRideSchema field. newInstance sets
 * that field and also stores it as JSON in the arguments, so onCreate can rebuild it. onCreateView
 * hands off to loadView, which creates the presenter, decides isOwner and calls
 * displayDataHuntRide; that fills the trip, rider, passenger and action sections and fits the map
 * once the MapView has been measured. Pull-to-refresh and a successful rating call loadData to
 * fetch the ride again, and setItemShareRide plus viewSuccessShareRide then replace the schema and
 * redraw the screen. Pickup and drop-off requests go to ServiceHunt, whose callbacks dismiss the
 * loading dialog held in a field and redraw only the step bar.
 */
package com.brivavik.page.rides.detail.hunt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.MySharedPreferences;
import com.brivavik.helper.MyUserVerification;
import com.brivavik.lib.layout.TypefacedTextView;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.TripDetailReceiver;
import com.brivavik.lib.receiver.TripReceiver;
import com.brivavik.page.creator.creatorhunt.CreateHuntFragment;
import com.brivavik.page.creator.creatorhunt.CreateHuntHelper;
import com.brivavik.page.message.ChatActivity;
import com.brivavik.page.profile.update.UpdateInstitutionActivity;
import com.brivavik.page.rides.detail.MapsActivity;
import com.brivavik.page.rides.detail.share.DetailTripShareKickActivity;
import com.brivavik.page.rides.newride.NewHuntRideActivity;
import com.brivavik.page.rides.newride.TripProfileActivity;
import com.brivavik.page.rides.newride.UndangTripActivity;
import com.brivavik.presenter.rides.detail.share.detail.hunt.PresenterHuntRide;
import com.brivavik.schema.BuddyMessageSchema;
import com.brivavik.schema.ChatMessageSchema;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.LocationSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceHunt;
import com.brivavik.webservice.interfaceHunt.IConfirmDropoff;
import com.brivavik.webservice.interfaceHunt.IConfirmPickup;
import com.brivavik.webservice.interfaceHunt.IRateDriver;
import com.brivavik.webservice.interfaceView.rides.detail.share.detail.hunt.IViewHuntRide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.subscriptions.CompositeSubscription;

/**
 * Extends CreateHuntFragment and overrides its initViews, refreshData, initHuntData, getTagText
 * and onBackPressed hooks, most of them with empty or constant bodies. It also implements the
 * three ServiceHunt callback interfaces and the presenter's view interface, so this one object
 * receives the results of pickup, drop-off, rating and reload requests.
 */
public class DetailTripHuntRincianFragment extends CreateHuntFragment implements IConfirmDropoff, IConfirmPickup,
        IRateDriver, IViewHuntRide {

    /**
     * Each instance of this fragment holds its own schema. newInstance, setItemShareRide and the
     * pickup and drop-off success callbacks all replace it, and every view method reads it from
     * here.
     */
    private HuntRideSchema huntRideSchema;
    private String accessToken;
    /**
     * Loading dialog captured in the OnShowListener of confirmPickUp and confirmDropOff. The
     * pickup and drop-off callbacks dismiss it without a null check, so they depend on one of
     * those dialogs having been shown before the request went out.
     */
    private DialogInterface dialog;
    /**
     * Loading dialog captured when the rating is submitted. The rating callbacks dismiss this one
     * and dialog, each only when it is non-null.
     */
    private DialogInterface dialogInterface;
    /**
     * Root view inflated in loadView. Every findViewById in this class goes through it, so none of
     * the show methods can run before loadView.
     */
    private View v;
    /**
     * Host activity, stored in onAttach(Activity). It is used to start other screens, to register
     * the broadcast receiver and as the Picasso and dialog context.
     */
    private Activity activity;
    private PresenterHuntRide presenterHuntRide;
    private CompositeSubscription subscription;
    /**
     * Both onAttach overloads assign this field: one stores the application context, the other the
     * context it is given. Whichever overload runs last decides which of the two remains here.
     */
    private Context context;
    private ProgressActivity progressActivity;

    private TextView textInfoMatch;
    /**
     * Five star buttons, rebuilt each time openRateRiderDialog runs. The button at index i stands
     * for rating i + 1.
     */
    private ImageButton[] buttonsStar;
    private EditText edittextComment;
    private MaterialDialog popupRatingDialog;
    private int rating;
    /**
     * Empty Bundle created in onCreate. request passes its contents as extras to
     * NewHuntRideActivity.
     */
    private Bundle dataShareRide;
    /**
     * Set once in loadView from the logged-in user's id. It picks the owner or non-owner branch in
     * showTripInformation, showUserOnBoardOne and initActionTrip.
     */
    private boolean isOwner;
    private RelativeLayout relativeLayoutActionTrip, relativeLayoutStatusTrip, relativeLayoutMatch;
    /**
     * Container whose children get filled with passenger cards. It points at linearLayout_hunt
     * when a rider is onboard, and at linearLayout_penumpang_one otherwise.
     */
    private LinearLayout linearLayoutStepTrip, ll_hunter;
    private TypefacedTextView textActionTrip, textStepTrip, textStatusTrip;
    private ImageView progressStepper;
    private TextView progressIndicatorStepTrip;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;
    private MapView mapFragment;
    private GoogleMap googleMap;
    private int reviewHuntRide = 0;
    /**
     * Measured pixel size of the map view, taken by the layout listener in displayDataHuntRide.
     * fitMap passes it as the viewport for the camera bounds.
     */
    private int mapHeight;
    private int mapWidth;
    private boolean hasBeenMeasured = false;
    private boolean hasMapsLoaded = false;
    /**
     * Padding in pixels handed to newLatLngBounds, so both markers sit at least this far inside
     * the edges of the map view.
     */
    private int mapPadding = 50;
    /**
     * Centre of the origin-to-destination bounds, stored each time fitMap runs.
     */
    private LatLng latLngCenter;
    private LocationSchema from;
    private LocationSchema to;
    private List<HuntRideSchema> huntRideSchemas;
    private List<UserSchema> huntRideUserSchemas;
    private final String RATE_TAG = "RATE";
    /**
     * Preference key written as 1 by onSuccessRateDriver. loadButtonsStepTrip reads the same key
     * through the literal "FINISH".
     */
    private final String FINISH_TAG = "FINISH";

    /**
     * Built in showTripInformation and attached again in showUserOnBoardOne. displayDataHuntRide
     * calls showTripInformation first, so the listener exists before the passenger card needs it.
     */
    private View.OnClickListener chatClickListener;

    /**
     * Takes only the first list element and casts it. An empty list throws
     * IndexOutOfBoundsException, and an element that is not a HuntRideSchema throws
     * ClassCastException.
     */
    public static DetailTripHuntRincianFragment newInstance(List<MyRideSchema> schema) {
        DetailTripHuntRincianFragment fragment = new DetailTripHuntRincianFragment();
        fragment.huntRideSchema = (HuntRideSchema) schema.get(0);
        Bundle args = new Bundle();
        // The JSON copy in the arguments outlives the field. When the framework recreates the
        // fragment through its no-argument constructor, onCreate rebuilds the schema from this
        // string.
        args.putString("huntRideSchema", new Gson().toJson(fragment.huntRideSchema));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dataShareRide = new Bundle();
        // Deserializes only when the field is still empty. A schema set by newInstance on this
        // same instance is kept as it is rather than replaced by the JSON copy.
        if (huntRideSchema == null && getArguments() != null) {
            huntRideSchema = new Gson().fromJson(getArguments().getString("huntRideSchema"), HuntRideSchema.class);
        }

    }

    @Override
    public void onResume() {
        // The receiver's debug-unregister flag is used here as a registered marker. It is set true
        // after registering and cleared after unregistering, so repeated onResume calls do not
        // register the receiver twice.
        IntentFilter intentFilter = new IntentFilter("TJFragmentHuntRincian");
        if (!broadcastReceiver.getDebugUnregister()) {
            activity.registerReceiver(broadcastReceiver, intentFilter);
            broadcastReceiver.setDebugUnregister(true);
        }
        // The MapView exists only when loadView saw Play services report SUCCESS.
        if (mapFragment != null) mapFragment.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Any exception from unregisterReceiver is swallowed before the flag is cleared. In that
        // case the flag stays true, and the next onResume skips registering.
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try {
                activity.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception ignored) {
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs the host's lifecycle events forwarded to it. The null checks cover devices
        // where Play services did not report SUCCESS, because the map view was never created
        // there.
        if (mapFragment != null) mapFragment.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapFragment != null) mapFragment.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        // Cancels any presenter request that loadData added to the subscription. loadView creates
        // a new CompositeSubscription for each view it inflates.
        subscription.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void initViews(CreateHuntHelper helper) {

    }

    @Override
    public void refreshData() {
    }

    /**
     * Reads the departure time in a fixed +07:00 offset. Joda months run from 1 to 12 while the
     * helper takes a zero-based month, so June (6) is passed as 5.
     */
    @Override
    public void initHuntData(CreateHuntHelper helper) {
        DateTime dateTime = new DateTime(huntRideSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
        helper.setDate(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
        helper.removeAllOnCancel = true;

    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return loadView(inflater, container, savedInstanceState);
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The framework adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.ridedetail_huntride_tab_rincian, container, false);

        // Initializes the Maps library before BitmapDescriptorFactory and CameraUpdateFactory are
        // used in fitMap.
        MapsInitializer.initialize(context);
        presenterHuntRide = new PresenterHuntRide(activity, this, false);
        subscription = new CompositeSubscription();
        // isOwner has to be known before displayDataHuntRide, because the sections it fills branch
        // on it.
        isOwner = presenterHuntRide.checkIsOwner(AuthenticationPreference.getLoggedInUser(context).getId(), huntRideSchema);

        // displayDataHuntRide and the refresh listener below both use swipeRefreshLayout, which
        // only initView assigns. initView therefore has to have run before this line.
        displayDataHuntRide();

        // A pull-to-refresh gesture fetches the ride again by id. The result comes back through
        // setItemShareRide and viewSuccessShareRide, or through one of the two error callbacks.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // Only the SUCCESS case creates the map; the other outcomes just show a toast. The layout
        // listener registered in displayDataHuntRide fires after this method returns, so googleMap
        // is already set by the time fitMap runs.
        switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity)) {
            case ConnectionResult.SUCCESS:
                 mapFragment = (MapView) v.findViewById(R.id.map);
                // MapView must get onCreate with the saved state before getMap is called on it.
                mapFragment.onCreate(savedInstanceState);

                if (mapFragment != null) {
                    googleMap = mapFragment.getMap();

                    // Tapping anywhere on the small map opens the full map screen, the same as the
                    // img_full_map button does.
                    googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            openFullMap();
                        }
                    });

                }
                break;
            case ConnectionResult.SERVICE_MISSING:
                // requires google play services, which was not available.
                Toast.makeText(context, R.string.service_google_missing, Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                // installed version of google play services is out of date
                Toast.makeText(context, R.string.service_google_update_required, Toast.LENGTH_SHORT).show();
                break;
            default:
                // For any other availability result, the toast shows the raw numeric status code.
                Toast.makeText(context, String.valueOf(GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity)), Toast.LENGTH_SHORT).show();
                break;
        }
        return v;
    }
    @Override
    public void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        scrollView = (ScrollView) v.findViewById(R.id.scrollView);

        // The scroll listener turns pull-to-refresh on only at the very top (scrollY 0). Otherwise
        // a downward drag while scrolled part way would start a refresh instead of scrolling back
        // up.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                int scrollY = scrollView.getScrollY();

                if (scrollY == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }

            }
        });

        ((ImageView) v.findViewById(R.id.transparent_image)).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On DOWN and MOVE the ScrollView is told not to intercept, so a drag on the
                // transparent image is not taken over as a page scroll. Returning false lets the
                // event go on to the views beneath it. UP lifts that restriction and consumes the
                // event.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        return true;
                }
            }
        });

        ((ImageView) v.findViewById(R.id.img_full_map)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFullMap();
            }
        });
    }

    /**
     * Passes the schema as JSON under the key "huntrideSchema", with a lowercase r. That differs
     * from the "huntRideSchema" key used in the arguments and by undangHunt.
     */
    private void openFullMap() {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("huntrideSchema", new Gson().toJson(huntRideSchema));
        MapsActivity.openMap(activity, dataBundle);
    }



    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void setItemShareRide(Object object) {
        // Replaces the held schema; viewSuccessShareRide then redraws the whole screen from it.
        this.huntRideSchema = (HuntRideSchema) object;
    }

    @Override
    public void viewSuccessShareRide() {
        displayDataHuntRide();
    }

    /**
     * Stops the spinner. The full-screen error state is shown only when no schema is held, so
     * after a failed refresh the data already on screen stays and the message is not shown.
     */
    @Override
    public void viewErrorShareRide(String message) {
        swipeRefreshLayout.setRefreshing(false);
        if (huntRideSchema == null)
            ProgressHandler.OnProgressHandlerEmptyOrError(activity, progressActivity, message);
    }

    @Override
    public void viewFailureShareRide() {
        swipeRefreshLayout.setRefreshing(false);
        if (huntRideSchema == null)
            ProgressHandler.OnProgressHandlerEmptyOrError(activity, progressActivity, getString(R.string.failure_connection_empty_data));
    }

    /**
     * Requests the ride by the held id and adds the request to the subscription, so onDestroyView
     * can cancel it.
     */
    private void loadData() {
        presenterHuntRide.requestHuntRide(huntRideSchema.getId(), subscription);
    }

    /**
     * Called on first load and after every successful refresh. Each call registers a new layout
     * listener for the map size. Any exception in the four fills, such as a missing nested field,
     * is caught and ends the screen through exitError.
     */
    private void displayDataHuntRide() {
        try {
            final View maps = v.findViewById(R.id.map);
            maps.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Early layout passes can report a height of 0, so the listener waits for a
                    // real size. It then removes itself, which means fitMap runs once per
                    // registration.
                    if (maps.getMeasuredHeight() > 0) {
                        maps.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mapHeight = maps.getMeasuredHeight();
                        mapWidth = maps.getMeasuredWidth();
                        hasBeenMeasured = true;
                        fitMap();
                    }
                }
            });

            // The order matters: showTripInformation creates chatClickListener, which
            // showHuntRideInformation attaches. initActionTrip runs last and stops the refresh
            // spinner.
            showShareRideInformation();
            showTripInformation();
            showHuntRideInformation();
            initActionTrip();
        } catch (Exception e) {
            exitError();
        }
    }

    /**
     * With a rider onboard, shows the pengendara block: photo with an ic_profpic fallback,
     * verification badge, name and institution. Tapping the block opens that rider's profile.
     * Without an onboard rider, only the empty placeholder is visible.
     */
    private void showShareRideInformation() {
        if (huntRideSchema.getOnboard() != null) {
            ((LinearLayout) v.findViewById(R.id.linearLayout_pengendara_empty)).setVisibility(View.GONE);
            ((LinearLayout) v.findViewById(R.id.linearLayout_pengendara)).setVisibility(View.VISIBLE);

            /* pengendara detail */
            Picasso.with(activity.getApplicationContext())
                    .load(huntRideSchema.getOnboard().getUser().getPhotoURL())
                    .error(R.drawable.ic_profpic)
                    .into(((CircleImageView) v.findViewById(R.id.img_profpic_shareride)));

            /* pengendara verification */
            ((ImageView) v.findViewById(R.id.img_verification_shareride))
                    .setVisibility(huntRideSchema.getOnboard().getUser().visibleVerifyBadge(huntRideSchema.getOnboard().getUser()));
            ((TextView) v.findViewById(R.id.tv_username_share))
                    .setText(huntRideSchema.getOnboard().getUser().getName());
            ((TextView) v.findViewById(R.id.tv_institution_share))
                    .setText(huntRideSchema.getOnboard().getUser().getInstitutionName());


            ((LinearLayout) v.findViewById(R.id.linearLayout_pengendara)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the schema at click time, so after a refresh the profile opened is the
                    // one for the current onboard rider.
                    TripProfileActivity.openProfile(activity, huntRideSchema.getOnboard().getUser().getId(), huntRideSchema.getOnboard().getUser().getUsername());
                }
            });

        } else {
            ((LinearLayout) v.findViewById(R.id.linearLayout_pengendara_empty)).setVisibility(View.VISIBLE);
            ((LinearLayout) v.findViewById(R.id.linearLayout_pengendara)).setVisibility(View.GONE);
        }
    }

    /**
     * Opens a chat with the onboard rider. The "from" ride is this hunt ride, its uri prefixed
     * with label_request; the "to" ride is the rider's share ride, prefixed with label_offer. Both
     * schemas go to ChatActivity as JSON strings.
     */
    private void chatOnBoard() {
        BuddyMessageSchema buddyMessageSchema = new BuddyMessageSchema();
        buddyMessageSchema.setUser(huntRideSchema.getOnboard().getUser());
        buddyMessageSchema.setUserId(huntRideSchema.getOnboard().getUser().getId());

        ChatMessageSchema.FromUserEmbeddedRide attrShareTrip = (new ChatMessageSchema()).new FromUserEmbeddedRide();
        attrShareTrip.setUri(getResources().getString(R.string.label_request) + huntRideSchema.getUri());
        attrShareTrip.setFrom(huntRideSchema.getFrom().getPlace());
        attrShareTrip.setTo(huntRideSchema.getTo().getPlace());

        ChatMessageSchema.ToUserEmbeddedRide attrHuntTrip = (new ChatMessageSchema()).new ToUserEmbeddedRide();
        attrHuntTrip.setUri(getResources().getString(R.string.label_offer) + huntRideSchema.getOnboard().getShareride().getUri());
        attrHuntTrip.setFrom(huntRideSchema.getOnboard().getShareride().getFrom().getPlace());
        attrHuntTrip.setTo(huntRideSchema.getOnboard().getShareride().getTo().getPlace());

        ChatMessageSchema chatMessageSchema = new ChatMessageSchema();
        chatMessageSchema.setFromUserEmbeddedRide(attrShareTrip);
        chatMessageSchema.setToUserEmbeddedRide(attrHuntTrip);
        ChatActivity.openChatTrip(activity, new Gson().toJson(buddyMessageSchema), new Gson().toJson(chatMessageSchema));
    }

    /**
     * Opens a chat with the hunt ride's own user. Both embedded rides are built from this hunt
     * ride and differ only in their label_request and label_offer prefixes.
     */
    private void chatOnBoardEmpty() {
        BuddyMessageSchema buddyMessageSchema = new BuddyMessageSchema();
        buddyMessageSchema.setUser(huntRideSchema.getUser());
        buddyMessageSchema.setUserId(huntRideSchema.getUser().getId());

        ChatMessageSchema.FromUserEmbeddedRide attrHuntTrip = (new ChatMessageSchema()).new FromUserEmbeddedRide();
        attrHuntTrip.setUri(getResources().getString(R.string.label_request) + huntRideSchema.getUri());
        attrHuntTrip.setFrom(huntRideSchema.getFrom().getPlace());
        attrHuntTrip.setTo(huntRideSchema.getTo().getPlace());

        ChatMessageSchema.ToUserEmbeddedRide attrShareTrip = (new ChatMessageSchema()).new ToUserEmbeddedRide();
        attrShareTrip.setUri(getResources().getString(R.string.label_offer) + huntRideSchema.getUri());
        attrShareTrip.setFrom(huntRideSchema.getFrom().getPlace());
        attrShareTrip.setTo(huntRideSchema.getTo().getPlace());

        ChatMessageSchema chatMessageSchema = new ChatMessageSchema();
        chatMessageSchema.setFromUserEmbeddedRide(attrHuntTrip);
        chatMessageSchema.setToUserEmbeddedRide(attrShareTrip);
        ChatActivity.openChatTrip(activity, new Gson().toJson(buddyMessageSchema), new Gson().toJson(chatMessageSchema));
    }

    /**
     * Registered in onResume for the "TJFragmentHuntRincian" action. Only the HUNT_COUNT_MATCH
     * value under KEY_ACTION_SHARE is handled; any other value is ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extra = intent.getExtras();
            String action = extra.getString(TripDetailReceiver.KEY_ACTION_SHARE);
            if (action.equals(DetailTripTabHunt.HUNT_COUNT_MATCH)) {
                // Uses the count-based check rather than the pending-offer check used in
                // initActionTrip. When it passes, the banner is shown and hidden again after five
                // seconds.
                if (checkShowInfoMatchOwnerCount()) {
                    showInfoMatchOwner();
                    stopInfoMatch();
                }
            }
        }
    };

    /**
     * Fills the route, date, time, fare and note sections. The date and time are read in the same
     * fixed +07:00 offset that initHuntData uses.
     */
    private void showTripInformation() {

        DateTime dateTime = new DateTime(huntRideSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
        MyDateTimeConverter timeConverter = new MyDateTimeConverter(dateTime);

        // event-listener chat
        chatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (huntRideSchema.getOnboard() != null) {
                    chatOnBoard();
                } else {
                    chatOnBoardEmpty();
                }
            }
        };

        // The message icon appears only for the owner when a rider is onboard. Non-owners reach
        // chat through the passenger card in showUserOnBoardOne.
        if (isOwner) {
            if (huntRideSchema.getOnboard() != null) {
                ((ImageView) v.findViewById(R.id.img_message)).setVisibility(View.VISIBLE);
                ((ImageView) v.findViewById(R.id.img_message)).setOnClickListener(chatClickListener);
            }
        }

        /* origin and destination */
        ((TextView) v.findViewById(R.id.text_origin)).setText(huntRideSchema.getFrom().getPlace());
        ((TextView) v.findViewById(R.id.subtext_origin)).setText(huntRideSchema.getFrom().getAddress());
        ((TextView) v.findViewById(R.id.text_destination)).setText(huntRideSchema.getTo().getPlace());
        ((TextView) v.findViewById(R.id.subtext_destination)).setText(huntRideSchema.getTo().getAddress());

        /* date and time */
        ((TextView) v.findViewById(R.id.text_date)).setText(timeConverter.getShortDate());
        ((TextView) v.findViewById(R.id.text_time)).setText(timeConverter.getTime());
        /* fare description */

        if (huntRideSchema.getOnboard() != null) {
            ((LinearLayout) v.findViewById(R.id.linearLayout_koin)).setVisibility(View.GONE);
            ((LinearLayout) v.findViewById(R.id.linearLayout_vehicle_coin)).setVisibility(View.VISIBLE);

            ((LinearLayout) v.findViewById(R.id.linearLayout_vehicle_seat)).setVisibility(View.VISIBLE);
            ((LinearLayout) v.findViewById(R.id.linearLayout_koin_vehicle)).setVisibility(View.VISIBLE);

            /* Vehicle seat */
            int vehicleResId = R.drawable.ic_icon_motor_yellow;
            // A share ride vehicle code of 0 gets the car icon; any other value keeps the motor
            // icon.
            if (huntRideSchema.getOnboard().getShareride().getVehicle() == 0)
                vehicleResId = R.drawable.ic_icon_car_yellow;

            /* Vehicle Icon */
            ((ImageView) v.findViewById(R.id.img_vehicle_seat))
                    .setImageDrawable(getResources().getDrawable(vehicleResId));

            ((TextView) v.findViewById(R.id.text_seat)).setText(getResources()
                    .getString(R.string.trip_detail_rincian_slash_quota,
                            huntRideSchema.getOnboard().getShareride().getQuota()));
            ((TextView) v.findViewById(R.id.text_quota_seat))
                    .setText(String.valueOf(huntRideSchema.getOnboard().getShareride().getSeats()));

            /* Fare */

            if (huntRideSchema.getCustomFare() != null) {
                ((TextView) v.findViewById(R.id.text_koin_vehicle)).setVisibility(View.GONE);
            } else {
                ((TextView) v.findViewById(R.id.text_koin_vehicle)).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.text_koin_vehicle)).setText(String.valueOf(huntRideSchema.getFare()));
            }

            /* coin */
            int imbalanResId = R.drawable.ic_trip_imbalan;
            // Both branches overwrite the starting value. A custom fare gets ic_trip_imbalan, and
            // the plain numeric fare gets icon_coin. The same rule repeats in the branch without a
            // rider.
            if (huntRideSchema.getCustomFare() != null)
                imbalanResId = R.drawable.ic_trip_imbalan;
            else
                imbalanResId = R.drawable.icon_coin;

            ((ImageView) v.findViewById(R.id.img_imbalan_vehicle)).setImageDrawable(getResources().getDrawable(imbalanResId));


        } else {
            ((LinearLayout) v.findViewById(R.id.linearLayout_koin)).setVisibility(View.VISIBLE);
            ((LinearLayout) v.findViewById(R.id.linearLayout_vehicle_coin)).setVisibility(View.GONE);

            ((LinearLayout) v.findViewById(R.id.linearLayout_vehicle_seat)).setVisibility(View.GONE);
            ((LinearLayout) v.findViewById(R.id.linearLayout_koin_vehicle)).setVisibility(View.GONE);

            // Without a rider, text_koin shows the custom fare text when there is one. Otherwise
            // it shows the numeric fare converted to a string.
            if (huntRideSchema.getCustomFare() != null)
                ((TextView) v.findViewById(R.id.text_koin)).setText(huntRideSchema.getCustomFare());
            else
                ((TextView) v.findViewById(R.id.text_koin)).setText(String.valueOf(huntRideSchema.getFare()));

            /* coin */
            int imbalanResId = R.drawable.ic_trip_imbalan;

            if (huntRideSchema.getCustomFare() != null)
                imbalanResId = R.drawable.ic_trip_imbalan;
            else
                imbalanResId = R.drawable.icon_coin;

            ((ImageView) v.findViewById(R.id.img_imbalan)).setImageDrawable(getResources().getDrawable(imbalanResId));

        }

        /* Information for bottom of fragment */
        if (huntRideSchema.getOnboard() != null) {
            // note for user onboard
            if (!huntRideSchema.getOnboard().getShareride().getNote().equals("")) {
                ((LinearLayout) v.findViewById(R.id.linearLayout_note)).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.text_note)).setText(huntRideSchema.getOnboard().getShareride().getNote());
                ((TextView) v.findViewById(R.id.text_pesan_role)).setText(getResources().getString(R.string.trips_label_note_pengendara));
            } else {
                ((LinearLayout) v.findViewById(R.id.linearLayout_note)).setVisibility(View.GONE);
            }
        } else {
            // Without a rider, the hunt ride's own note is shown under the
            // trips_label_note_penumpang label. With a rider, the branch above shows the share
            // ride's note under the pengendara label instead. An empty note hides the block in
            // both cases.
            if (!huntRideSchema.getNote().equals("")) {
                ((LinearLayout) v.findViewById(R.id.linearLayout_note)).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.text_note)).setText(huntRideSchema.getNote());
                ((TextView) v.findViewById(R.id.text_pesan_role)).setText(getResources().getString(R.string.trips_label_note_penumpang));
            } else {
                ((LinearLayout) v.findViewById(R.id.linearLayout_note)).setVisibility(View.GONE);
            }
        }
    }


    @SuppressLint("SetTextI18n")
    private void showHuntRideInformation() {
        // With a rider onboard, the cards for everyone riding on that share ride are listed.
        // Otherwise only the hunt ride's own user is shown.
        if (huntRideSchema.getOnboard() != null) {
            ((LinearLayout) v.findViewById(R.id.linearLayout_penumpang_one)).setVisibility(View.GONE);
            ((LinearLayout) v.findViewById(R.id.linearLayout_penumpang)).setVisibility(View.VISIBLE);
            // ll_hunter must point at the list container before showUserOnBoardMany, which fills
            // that container's children by position.
            ll_hunter = ((LinearLayout) v.findViewById(R.id.linearLayout_hunt));

            showUserOnBoardMany();

        } else {
            showUserOnBoardOne();
        }
    }

    /**
     * Fills the first child of linearLayout_penumpang_one with the hunt ride's user. A positive
     * rating is formatted with one decimal in the default locale, so 4.46 shows as " - 4.5", or "
     * - 4,5" in locales that use a comma. The chat and profile links are shown only when the
     * viewer is not the owner.
     */
    @SuppressLint("DefaultLocale")
    private void showUserOnBoardOne () {
        ((LinearLayout) v.findViewById(R.id.linearLayout_penumpang)).setVisibility(View.GONE);
        ll_hunter = ((LinearLayout) v.findViewById(R.id.linearLayout_penumpang_one));
        ll_hunter.setVisibility(View.VISIBLE);
        View child = ll_hunter.getChildAt(0);
        child.setVisibility(View.VISIBLE);
        /* set value of user */
        Picasso.with(activity.getApplicationContext()).load(huntRideSchema.getUser().getPhotoURL())
                .into(((CircleImageView)child.findViewById(R.id.img_profpic_hunt)));

        ((TextView) child.findViewById(R.id.tv_username_hunt)).setText(huntRideSchema.getUser().getName());
        /* user rating */
        if (huntRideSchema.getUser().getUserRating() > 0) {
            ((TextView) child.findViewById(R.id.text_rating_hunt)).setVisibility(View.VISIBLE);

            ((TextView) child.findViewById(R.id.text_rating_hunt)).setText(" - " +
                    String.format("%.1f", huntRideSchema.getUser().getUserRating()).
                            toString());
        }

        // The institution text is set only for institution-verified users. Its visibility is
        // decided separately below, so an unverified user's institution line is hidden.
        if (MyUserVerification.isInstitutionVerification(huntRideSchema.getUser())) {
            ((TextView) child.findViewById(R.id.text_institution_hunt)).setText(huntRideSchema.getUser().getInstitutionName());
        }
        ((ImageView) child.findViewById(R.id.img_verification_hunt))
                .setVisibility(huntRideSchema.getUser().visibleVerifyBadge(huntRideSchema.getUser()));

        // The rating star is hidden for a rating of 0 or less, matching the condition under which
        // the rating text was filled above.
        int visibilityRating = (huntRideSchema.getUser().getUserRating().doubleValue() > 0) ? View.VISIBLE : View.GONE;
        ((ImageView) child.findViewById(R.id.img_rating_hunt)).setVisibility(visibilityRating);

        int visibilityInstitution = (MyUserVerification.isInstitutionVerification(huntRideSchema.getUser())) ? View.VISIBLE : View.GONE;
        ((TextView) child.findViewById(R.id.text_institution_hunt)).setVisibility(visibilityInstitution);

        /* event-listener chat */
        if (!isOwner) {
            ((LinearLayout) child.findViewById(R.id.linearLayout_chat)).setVisibility(View.VISIBLE);
            ((LinearLayout) child.findViewById(R.id.linearLayout_profile)).setVisibility(View.VISIBLE);
            ((LinearLayout) child.findViewById(R.id.linearLayout_chat)).setOnClickListener(chatClickListener);
            ((LinearLayout) child.findViewById(R.id.linearLayout_profile)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TripProfileActivity.openProfile(activity, huntRideSchema.getUser().getId(), huntRideSchema.getUser().getUsername());
                }
            });
        }
    }

    /**
     * Fills child i of ll_hunter for the i-th onboard entry of the share ride. If there are more
     * entries than children, getChildAt returns null, and the exception reaches the catch in
     * displayDataHuntRide, which ends the screen. Children beyond the entry count are left as they
     * were.
     */
    private void showUserOnBoardMany () {

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag holds the card's position. Tapping the third card, for example, parses
                // tag 2 and opens the kick screen for entry 2 of the share ride.
                int ni = Integer.parseInt(view.getTag().toString());
                DetailTripShareKickActivity
                        .OpenKick(activity, huntRideSchema.getOnboard().getShareride(), ni);
            }
        };

       /* Load dynamic user items */
        int i = 0;
        for (ShareRideSchema.OnboardSchema onboardSchema : huntRideSchema.getOnboard().getShareride().getOnboard()) {
            View child = ll_hunter.getChildAt(i);
            ((CardView) child.findViewById(R.id.card_view)).setVisibility(View.VISIBLE);
             /* set value of user */
            Picasso.with(activity.getApplicationContext()).load(onboardSchema.getHuntride().getUser().getPhotoURL())
                    .error(R.drawable.ic_profpic)
                    .into(((CircleImageView)child.findViewById(R.id.img_profpic_hunt)));
            ((TextView) child.findViewById(R.id.tv_username_hunt)).setText(onboardSchema.getHuntride().getUser().getName());

            // A USER_MAHASISWA shows "institution | department", and a USER_PEKERJA shows the
            // institution alone. Any other type leaves the text unchanged, while visibility still
            // depends only on verification.
            if (MyUserVerification.isInstitutionVerification(onboardSchema.getHuntride().getUser())) {
                if (onboardSchema.getHuntride ().getUser ().getInstitution().getType() == UpdateInstitutionActivity.USER_MAHASISWA) {
                    ((TextView) child.findViewById(R.id.tv_institution_hunt))
                            .setText(onboardSchema.getHuntride().getUser().getInstitutionName() + " | " + onboardSchema.getHuntride().getUser().getInstitution().getDepartment());
                } else if (onboardSchema.getHuntride ().getUser ().getInstitution ().getType() == UpdateInstitutionActivity.USER_PEKERJA) {
                    ((TextView) child.findViewById(R.id.tv_institution_hunt))
                            .setText(onboardSchema.getHuntride().getUser ().getInstitutionName());
                }
            }

            int visibilityInstitution = (MyUserVerification.isInstitutionVerification(onboardSchema.getHuntride ().getUser ())) ? View.VISIBLE : View.GONE;
            ((TextView) child.findViewById(R.id.tv_institution_hunt)).setVisibility(visibilityInstitution);

            ((CardView) child.findViewById(R.id.card_view)).setTag(i);
            ((CardView) child.findViewById(R.id.card_view)).setOnClickListener (clickListener);
            ((CircleImageView) child.findViewById(R.id.img_profpic_hunt)).setTag(i);
            ((CircleImageView) child.findViewById(R.id.img_profpic_hunt)).setOnClickListener(clickListener);
            // One counter indexes both the layout child and the tag, so a tag always matches the
            // entry drawn into that card.
            i++;

        }
    }

    /**
     * Finishes each draw, whether the first one or a refresh, by stopping the refresh spinner and
     * looking up the footer views. For the owner, a pending offer shows the match banner instead
     * of the step or status bar. For everyone else, the match banner is hidden and only the invite
     * action may show.
     */
    public void initActionTrip() {

        swipeRefreshLayout.setRefreshing(false);
        relativeLayoutMatch = (RelativeLayout) v.findViewById(R.id.relativeLayout_footer_match);
        textInfoMatch = (TextView) v.findViewById(R.id.text_count_match);

        relativeLayoutActionTrip = (RelativeLayout) v.findViewById(R.id.relativeLayoutActionTrip);
        textActionTrip = (TypefacedTextView) v.findViewById(R.id.textActionTrip);
        relativeLayoutStatusTrip = (RelativeLayout) v.findViewById(R.id.relativeLayoutStatusTrip);
        textStatusTrip = (TypefacedTextView) v.findViewById(R.id.textStatusTrip);
        linearLayoutStepTrip = (LinearLayout) v.findViewById(R.id.linearLayoutStepTrip);
        progressIndicatorStepTrip = (TypefacedTextView) v.findViewById(R.id.progressIndicator);
        textStepTrip = (TypefacedTextView) v.findViewById(R.id.textStepTrip);

        if (isOwner) {
            relativeLayoutActionTrip.setVisibility(View.GONE);

            if (checkShowInfoMatchOwner()) {
                showInfoMatchOwner();
                stopInfoMatch();
            } else{
                // Runs only when no pending-offer banner is shown, so loadButtonsStepTrip is not
                // reached from here while that banner is up.
                initActionTripOwner();
            }
        } else {
            relativeLayoutMatch.setVisibility(View.GONE);
            initActionTripNotOwner();
        }

    }



    /**
     * new Handler() binds to the calling thread's looper, so the banner is hidden on the UI thread
     * 5000 ms later. A new runnable is made on every call, so each call schedules its own hide.
     */
    private void stopInfoMatch() {
        /* hide the match info after a delay */
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                relativeLayoutMatch.setVisibility(View.GONE);
                handler.removeCallbacks(this);
            }
        };
        handler.postDelayed(runnable,
                5 * 1000);
    }

    /**
     * Returns false when a rider is onboard. With no rider and an empty lounge it returns
     * countMatch > 0; with no rider and a lounge but no pending offer it does the same. A pending
     * offer returns false. For example, countMatch 3, nothing onboard and an empty lounge gives
     * true. The host activity must be a DetailTripTabHunt, or the cast throws.
     */
    private boolean checkShowInfoMatchOwnerCount() {

        if (huntRideSchema.hasOnBoard(huntRideSchema)) {

        } else if (!huntRideSchema.hasOnBoard(huntRideSchema) && !huntRideSchema.hasOnLounge(huntRideSchema)) {
            if (((DetailTripTabHunt) getActivity()).countMatch > 0) {
                return true;
            }
        } else if (!huntRideSchema.hasOnBoard(huntRideSchema) && huntRideSchema.hasOnLounge(huntRideSchema)) {

            if (!huntRideSchema.hasPendingOffer()) {
                if (((DetailTripTabHunt) getActivity()).countMatch > 0) {
                    return true;

                }

            }
        }

        return false;
    }

    /**
     * True only when no rider is onboard, the lounge is not empty and an offer is pending. This is
     * the reverse of the count variant, where a pending offer suppresses the banner.
     */
    private boolean checkShowInfoMatchOwner() {

        if (huntRideSchema.hasOnBoard(huntRideSchema)) {

        } else if (!huntRideSchema.hasOnBoard(huntRideSchema) && !huntRideSchema.hasOnLounge(huntRideSchema)) {

        } else if (!huntRideSchema.hasOnBoard(huntRideSchema) && huntRideSchema.hasOnLounge(huntRideSchema)) {

            if (huntRideSchema.hasPendingOffer()) {
                return true;

            }
        }

        return false;
    }

    /**
     * By default the banner shows countMatch and both click targets open the tab behind
     * clickListenerTabSearah. When the lounge has a pending offer, the text shows
     * hasCountPendingOffer instead and both targets open the notification tab.
     */
    private void showInfoMatchOwner() {
        relativeLayoutMatch.setVisibility(View.VISIBLE);
        textInfoMatch.setOnClickListener(((DetailTripTabHunt) getActivity()).clickListenerTabSearah);
        relativeLayoutMatch.setOnClickListener(((DetailTripTabHunt) getActivity()).clickListenerTabSearah);

        String message;
        message = activity.getResources().getString(R.string.trip_detail_label_find_match_offer,
                ((DetailTripTabHunt) getActivity()).countMatch);
        if (huntRideSchema.hasOnLounge(huntRideSchema)) {

            if (huntRideSchema.hasPendingOffer()) {
                textInfoMatch.setOnClickListener(((DetailTripTabHunt) getActivity()).clickListenerTabNotif);
                relativeLayoutMatch.setOnClickListener(((DetailTripTabHunt) getActivity()).clickListenerTabNotif);

                message = activity.getResources().getString(R.string.trip_detail_label_check_offer,
                        huntRideSchema.hasCountPendingOffer());

            }
        }

        textInfoMatch.setText(message);
    }

    /**
     * Statuses 1 to 3 show the step bar. Status 4 only hides the action bar, as every positive
     * status does. At status 0 or below, a missing rider hides the status text and the step bar,
     * while an onboard rider shows the grey waiting status.
     */
    private void initActionTripOwner() {
        if (huntRideSchema.getStatus() > 0) {

            if (huntRideSchema.getStatus() >= 1 && huntRideSchema.getStatus() <= 3) {
                /* set visibility of step-trip*/
                relativeLayoutStatusTrip.setVisibility(View.GONE);
                linearLayoutStepTrip.setVisibility(View.VISIBLE);
                loadButtonsStepTrip();

            } else if (huntRideSchema.getStatus() == 4) {
            }
            relativeLayoutActionTrip.setVisibility(View.GONE);

        } else if (huntRideSchema.getStatus() <= 0) {
            if (huntRideSchema.getOnboard() == null) {
                textStatusTrip.setVisibility(View.GONE);
                linearLayoutStepTrip.setVisibility(View.GONE);
            } else if (huntRideSchema.getOnboard() != null) {
                /* set visibility of status-trip */
                relativeLayoutStatusTrip.setVisibility(View.VISIBLE);
                String title = activity.getResources().getString(R.string.trip_detail_rincian_hunt_ride_waiting);
                // The string resource keeps its markup escaped. Turning &lt; and &gt; back into
                // angle brackets lets Html.fromHtml apply the tags instead of showing them as
                // text.
                Spanned spanned = Html.fromHtml(title.replace("&lt;", "<")
                        .replace("&gt;", ">"));
                // The Spanned result is wrapped in a SpannableString before being set on the
                // status text.
                SpannableString spannableString = new SpannableString(spanned);
                textStatusTrip.setText(spannableString);
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_icon_status_grey);
                // Places the grey status icon at the left of the text, at its intrinsic size.
                textStatusTrip.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);


            }
        }
    }

    /**
     * The invite (undang) action shows only when the lounge is empty and nobody is onboard; any
     * other case hides the action bar. getLounge has to return a list here, because its size is
     * read directly.
     */
    private void initActionTripNotOwner() {
        if (huntRideSchema.getLounge().size() < 1 && huntRideSchema.getOnboard() == null) {
            textActionTrip.setText(R.string.trip_detail_rincian_undang);
            textActionTrip.setOnClickListener(undangHunt);
        } else {
            relativeLayoutActionTrip.setVisibility(View.GONE);
        }
    }


    /**
     * Picks the step button's text, colour, listener and progress bullets from the current status.
     * initActionTripOwner calls it only for statuses 1 to 3, while the pickup and drop-off success
     * callbacks call it for whatever status the server returns, which is how statuses 0 and 4
     * reach it. Any other status leaves the views as they were.
     */
    public void loadButtonsStepTrip() {

       progressStepper = (ImageView) v.findViewById(R.id.progressStepper);

         switch (huntRideSchema.getStatus()) {
            // Status 0 uses the disabled colour but keeps the pickup listener. That listener
            // re-checks the status when clicked and, for anything but 1, shows only the pickup
            // error dialog.
            case 0:
                textStepTrip.setBackgroundColor(getResources().getColor(R.color.fabDisabledColor));
                textStepTrip.setText(getString(R.string.ridedetails_hunter_confirm_pickup));
                textStepTrip.setOnClickListener(confirmPickup);

                progressStepper.setImageDrawable(getResources().getDrawable(R.drawable.bullets_one));
                break;
            case 1:
                textStepTrip.setBackgroundColor(getResources().getColor(R.color.accentColor2));
                textStepTrip.setText(getString(R.string.ridedetails_hunter_confirm_pickup));
                textStepTrip.setOnClickListener(confirmPickup);

                // Fills ridedetails_rider_hunter_step_progress with the step number and the total
                // of 3. Steps 2 and 3 below use the same pattern.
                progressIndicatorStepTrip.setText(getString(R.string.ridedetails_rider_hunter_step_progress, 1, 3));
                progressStepper.setImageDrawable(getResources().getDrawable(R.drawable.bullets_one));

                // When the stored PICKUP_CONFIRM value equals the onboard user's id, the button is
                // clicked programmatically and the value is cleared. The pickup confirmation
                // therefore opens by itself once.
                if (MySharedPreferences.getString (activity, "PICKUP_CONFIRM").equals(huntRideSchema.getOnboard ().getUser ().getId())) {
                    textStepTrip.callOnClick ();
                    MySharedPreferences.setString (activity, "PICKUP_CONFIRM", "");
                }
                break;
            case 2:
                textStepTrip.setText(getString(R.string.ridedetails_hunter_confirm_dropoff));
                textStepTrip.setBackgroundColor(getResources().getColor(R.color.accentColor2));
                textStepTrip.setOnClickListener(confirmDropoff);

                progressIndicatorStepTrip.setText(getString(R.string.ridedetails_rider_hunter_step_progress, 2, 3));
                progressStepper.setImageDrawable(getResources().getDrawable(R.drawable.bullets_two));
                break;
            case 3:

                progressIndicatorStepTrip.setText(getString(R.string.ridedetails_rider_hunter_step_progress, 3,3));
                progressStepper.setImageDrawable(getResources().getDrawable(R.drawable.bullets_three));

                // A rating of 0 on the onboard entry means the rider has not been rated yet, so
                // the button offers the rating dialog. Any other value hides the action, status
                // and step bars.
                if (huntRideSchema.getOnboard().getRating() == 0) {
                    textStepTrip.setText(getString(R.string.ridedetails_hunter_give_rating));
                    textStepTrip.setBackgroundColor(getResources().getColor(R.color.accentColor2));
                    textStepTrip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRateRiderDialog();
                        }
                    });
                } else {
                    relativeLayoutActionTrip.setVisibility(View.GONE);
                    relativeLayoutStatusTrip.setVisibility(View.GONE);
                    linearLayoutStepTrip.setVisibility(View.GONE);
                }

                break;
             case 4:
                 progressStepper.setImageDrawable(getResources().getDrawable(R.drawable.bullets_three));
                 textStepTrip.setText(getString(R.string.ridedetails_rider_hunter_finish_trip));
                 textStepTrip.setBackgroundColor(getResources().getColor(R.color.fabDisabledColor));
                 textStepTrip.setOnClickListener(confirmDropoff);
                 // onSuccessRateDriver stores 1 under this key. The next time this method runs at
                 // status 4, it resets the value to 0 and clicks the button once, which opens the
                 // drop-off confirmation dialog.
                 if (MySharedPreferences.getInt (activity, "FINISH") == 1) {
                     MySharedPreferences.setInt (activity, "FINISH", 0);
                     textStepTrip.callOnClick();
                 }
                 break;
            default:
                break;
        }
    }

    /**
     * Does nothing while googleMap is null. Requires mapWidth and mapHeight to be measured; the layout
     * listener in displayDataHuntRide guarantees the size. Every call adds two more markers.
     */
    public void fitMap() {
        if (googleMap == null) return;

        from = huntRideSchema.getFrom();
        to = huntRideSchema.getTo();

        Marker marker1 = googleMap.addMarker(new MarkerOptions()
                .position(from.getLatLng())
                .title("Origin")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_trip_origin)));

        Marker marker2 = googleMap.addMarker(new MarkerOptions()
                .position(to.getLatLng())
                .title("Destination")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_trip_destination)));

        /* center for camera */
        CameraUpdate center;
        // The bounds cover exactly the two marker positions. If origin and destination are the
        // same point, the bounds have zero size, centred on that point.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (marker1 != null) {
            builder.include(marker1.getPosition());
        }
        if (marker2 != null) {
            builder.include(marker2.getPosition());
        }

        LatLngBounds bounds = builder.build();
        latLngCenter = bounds.getCenter();

        // The width and height arguments let the camera be fitted from the measured size rather
        // than from the map's own layout. That is why displayDataHuntRide waits for a non-zero
        // measurement.
        center = CameraUpdateFactory.newLatLngBounds(bounds, mapWidth, mapHeight, mapPadding);

        googleMap.moveCamera(center);
    }

    /**
     * Starts NewHuntRideActivity with the host activity's toString under "from_class", along with
     * whatever dataShareRide holds.
     */
    public void request() {

        Intent intent = new Intent(activity, NewHuntRideActivity.class);
        intent.putExtra("from_class", String.valueOf(activity));
        intent.putExtras(dataShareRide);
        activity.startActivity(intent);
    }

    /**
     * The pickup request is sent only once the loading dialog is on screen. Its handle is stored
     * in dialog so that each of the three pickup callbacks can dismiss it. The request carries the
     * held ride id and the stored access token.
     */
    public void confirmPickUp() {
        MaterialDialog loadingDialog = MyMaterialDialog.createLoading(activity,
                getString(R.string.ridedetails_pickuping), true)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        DetailTripHuntRincianFragment.this.dialog = dialog;
                        Map<String, String> params = new HashMap<>();
                        params.put ("huntrideId", DetailTripHuntRincianFragment.this.huntRideSchema.getId());
                        ServiceHunt.confirmPickup(activity, DetailTripHuntRincianFragment.this,
                                params, AuthenticationPreference.getAccessToken(DetailTripHuntRincianFragment.this.context));
                    }
                }).build();

        MyMaterialDialog.show(loadingDialog);
    }

    /**
     * Asks the user to confirm the drop-off. The positive button sends it through confirmDropOff.
     * The negative button opens a complaint input dialog, whose false argument for empty input
     * keeps its confirm button disabled until text is typed.
     */
    private View.OnClickListener confirmDropoff = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MaterialDialog confirmationDialog = MyMaterialDialog.createConfirmation(activity,
                    getString(R.string.ridedetails_dropoff_message),
                    getString(R.string.ridedetails_dropoff_yes),
                    getString(R.string.ridedetails_complain_yes)).title(getString(R.string.ridedetails_dropoff_title))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            confirmDropOff();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            MaterialDialog inputDialog = MyMaterialDialog.createInput(activity,
                                    getString(R.string.ridedetails_complain_title),
                                    getString(R.string.ridedetails_complain_message),
                                    getString(R.string.ridedetails_complain_yes),
                                    getString(R.string.confirmation_cancel))
                                    .input("", "", false, new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(MaterialDialog dialog, CharSequence input) {
                                            // Do nothing
                                        }
                                    }).build();
                            MyMaterialDialog.show(inputDialog);
                        }
                    }).build();

            MyMaterialDialog.show(confirmationDialog);
        }
    };

    /**
     * Opens UndangTripActivity with the current schema as JSON under "huntRideSchema".
     */
    private View.OnClickListener undangHunt = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();

            bundle.putString("huntRideSchema", new Gson().toJson(huntRideSchema));

            Intent intent = new Intent(activity, UndangTripActivity.class);
            intent.putExtras(bundle);

            activity.startActivity(intent);
        }
    };

    /**
     * Checks the status again at click time, so a stale button cannot start a pickup. Only status
     * 1 gets the confirmation that leads to confirmPickUp; any other status gets a dialog with
     * just a dismiss button.
     */
    private View.OnClickListener confirmPickup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (huntRideSchema.getStatus() == 1) {
                MaterialDialog confirmationDialog = MyMaterialDialog.createConfirmation(activity,
                        getString(R.string.ridedetails_pickup_message),
                        getString(R.string.ridedetails_pickup_yes),
                        getString(R.string.confirmation_cancel)).title(getString(R.string.ridedetails_pickup_title))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                confirmPickUp();
                            }
                        }).build();

                MyMaterialDialog.show(confirmationDialog);
            } else {
                MaterialDialog confirmationDialog = MyMaterialDialog.createConfirmation(activity,
                        getString(R.string.ridedetails_pickup_errpickupmessage),
                        getString(R.string.confirmation_dismiss),
                        "").build();

                MyMaterialDialog.show(confirmationDialog);
            }
        }
    };

    /**
     * Mirrors confirmPickUp for drop-off. The same dialog field carries the loading dialog to the
     * drop-off callbacks.
     */
    public void confirmDropOff() {
        MaterialDialog loadingDialog = MyMaterialDialog.createLoading(activity,
                getString(R.string.ridedetails_dropoffing), true)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        DetailTripHuntRincianFragment.this.dialog = dialog;
                        Map<String, String> params = new HashMap<>();
                        params.put ("huntrideId", DetailTripHuntRincianFragment.this.huntRideSchema.getId());
                        ServiceHunt.confirmDropoff (activity, DetailTripHuntRincianFragment.this, params,
                                AuthenticationPreference.getAccessToken(DetailTripHuntRincianFragment.this.context));
                    }
                }).build();

        MyMaterialDialog.show(loadingDialog);
    }

    /**
     * Builds the rating popup. The rating is stored on the onboard schema entry itself: it is
     * reset to 0 here, written by updateRiderStars and read back by sendRiderRating. Submit starts
     * disabled and is enabled by the first star tap.
     */
    public void openRateRiderDialog() {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ratingDriverLayout = (LinearLayout) inflater.inflate(R.layout.tj_popup_rating,
                null, false);
        buttonsStar = new ImageButton[5];
        buttonsStar[0] = (ImageButton) ratingDriverLayout.findViewById(R.id.button_star1);
        buttonsStar[1] = (ImageButton) ratingDriverLayout.findViewById(R.id.button_star2);
        buttonsStar[2] = (ImageButton) ratingDriverLayout.findViewById(R.id.button_star3);
        buttonsStar[3] = (ImageButton) ratingDriverLayout.findViewById(R.id.button_star4);
        buttonsStar[4] = (ImageButton) ratingDriverLayout.findViewById(R.id.button_star5);
        for (int index = 0; index < buttonsStar.length; index++) {
            // Each listener captures its own 1-based rating, so tapping the third button gives 3.
            // This local value shadows the rating field.
            final int rating = index + 1;
            buttonsStar[index].setBackground(getResources().getDrawable(R.drawable.star_empty));
            buttonsStar[index].invalidate();
            buttonsStar[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateRiderStars(rating);
                    if (rating > 0) {
                        popupRatingDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                    }
                }
            });
        }

        edittextComment = (EditText) ratingDriverLayout.findViewById(R.id.edittext_comment);
        edittextComment.setText("");

        huntRideSchema.getOnboard ().setRating(0);

        // prepare data rider
        ((TextView) ratingDriverLayout.findViewById(R.id.text_name))
                .setText(huntRideSchema.getOnboard ().getUser ().getName ().toUpperCase());
        if (huntRideSchema.getOnboard ().getUser ().getPhotoURL() != null)
            Picasso.with(activity).
                    load(huntRideSchema.getOnboard ().getUser ().getPhotoURL())
                    .error(R.drawable.ic_profpic).into(((CircleImageView)
                    ratingDriverLayout.findViewById(R.id.img_profpic)));

        // Submitting shows a loading dialog and sends the rating from its OnShowListener. The
        // handle goes into dialogInterface so the rating callbacks can close it.
        popupRatingDialog = MyMaterialDialog.createConfirmation(activity,
                ratingDriverLayout,
                getString(R.string.confirmation_submit),
                getString(R.string.confirmation_cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                              @Override
                              public void onPositive(MaterialDialog dialog) {
                                  MaterialDialog loadingDialog = MyMaterialDialog.createLoading(activity,
                                          getString(R.string.loading_text), true)
                                          .showListener(new DialogInterface.OnShowListener() {
                                              @Override
                                              public void onShow(DialogInterface dialog) {
                                                  dialogInterface = dialog;
                                                  sendRiderRating((MaterialDialog) dialog);
                                              }
                                          }).build();

                                  MyMaterialDialog.show(loadingDialog);
                              }

                              @Override
                              public void onNegative(MaterialDialog dialog) {
                                  super.onNegative(dialog);
                                  popupRatingDialog.dismiss();
                              }
                          }
                ).build();
        /* set disable of positive button */
        MyMaterialDialog.show(popupRatingDialog);
        // The submit button is disabled only after the dialog is shown, because its action buttons
        // are taken from the built and shown dialog.
        popupRatingDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
    }

    /**
     * Fills the first rating stars and empties the rest. For rating 3, indices 0 to 2 become
     * star_filled and indices 3 and 4 become star_empty.
     */
    public void updateRiderStars(int rating) {
        huntRideSchema.getOnboard ().setRating(rating);
        for (int index = 0; index < 5; index++) {
            if (index < rating) {
                buttonsStar[index].
                        setBackground(getResources().
                                getDrawable(R.drawable.star_filled));
            } else {
                buttonsStar[index]
                        .setBackground(getResources().getDrawable(R.drawable.star_empty));
            }
            buttonsStar[index].invalidate();
        }
    }

    /**
     * The request holds the ride id, the star value kept on the onboard schema and the comment
     * text.
     */
    public void sendRiderRating(MaterialDialog materialDialog) {
        Map<String, Object> request = new HashMap<>();
        request.put ("huntrideId", huntRideSchema.getId());
        request.put ("rating", huntRideSchema.getOnboard ().getRating());
        request.put ("comment", edittextComment.getText().toString());

        ServiceHunt.ratingDriver (activity, this, request, AuthenticationPreference.getAccessToken(context));

    }

    /**
     * Shows the error toast and then finishes the host activity. displayDataHuntRide relies on
     * this when any part of the draw fails.
     */
    private void exitError () {
        Toast.makeText(activity.getApplicationContext(), R.string.trip_detail_rincian_error, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    /**
     * Replaces the held schema with the server's copy and redraws only the step button, not the
     * rest of the screen.
     */
    @Override
    public void onSuccessConfirmPickup(String desc, HuntRideSchema huntRideSchema) {
        dialog.dismiss();
        this.huntRideSchema = huntRideSchema;
        // Only the step bar is redrawn. For example, a returned status of 2 turns the button into
        // the drop-off action with progress 2 of 3.
        loadButtonsStepTrip();
        Toast.makeText(activity.getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorConfirmPickup(String desc) {
        // The held schema is not changed, so the step button still offers pickup and can be tried
        // again.
        dialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailureConfirmPickup() {
        dialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), getString(R.string.failure_connection_empty_data), Toast.LENGTH_SHORT).show();
    }

    /**
     * As with pickup, the server's schema replaces the held one. The step button is then redrawn
     * for the new status, which may be 4.
     */
    @Override
    public void onSuccessConfirmDropoff(String desc,HuntRideSchema huntRideSchema) {
        dialog.dismiss();
        this.huntRideSchema = huntRideSchema;
        // A returned status of 3 shows the rating button while the onboard rating is 0. A status
        // of 4 shows the finish action.
        loadButtonsStepTrip();
        Toast.makeText(activity.getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorConfirmDropoff(String desc) {
        dialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailureConfirmDropoff() {
        dialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), getString(R.string.failure_connection_empty_data), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessRateDriver(HuntRideSchema huntRideSchema) {

        // Stores 1 under FINISH_TAG before reloading, so the next time loadButtonsStepTrip runs at
        // status 4 it clicks through to finishing once. Both possible loading dialogs are then
        // closed, and TripReceiver.finishTrip is called with a null extra.
        MySharedPreferences.setInt(activity.getApplicationContext(), FINISH_TAG, 1);
        loadData();
        if (dialog != null) dialog.dismiss();
        if (dialogInterface != null) dialogInterface.dismiss();

        TripReceiver.finishTrip(getContext(), null);
    }

    @Override
    public void onErrorRateDriver(String message) {
        // Closes whichever loading dialogs are held and shows the server's message. The held
        // schema and the step bar stay as they were.
        if (dialog != null) dialog.dismiss();
        if (dialogInterface != null) dialogInterface.dismiss();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailureRateDriver() {
        if (dialog != null) dialog.dismiss();
        if (dialogInterface != null) dialogInterface.dismiss();
        Toast.makeText(context, getString(R.string.failure_connection_empty_data), Toast.LENGTH_SHORT).show();
    }
}
