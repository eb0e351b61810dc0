/*
 * Shows the detail tab of one share ride: the owner, route, schedule, vehicle and fare, the
 * passengers on board, a route map, and an action area that depends on who is viewing and on the
 * ride status. newInstance puts the ride, the viewer's search hunt ride and a fare into fields and
 * into JSON arguments. onCreateView restores them when needed, builds the presenters and calls
 * displayDataShareRide, which fills the sections and ends in initActionTrip. Refreshes go through
 * PresenterShareRide, whose callbacks replace shareRideSchema and redraw the tab. A receiver
 * registered between onResume and onPause can show a match counter, and an owner moves the ride
 * through start, finish and rating steps, with one rating dialog per passenger chained through the
 * IRatePassanger callbacks.
 */
package com.brivavik.page.rides.detail.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.MyUserVerification;
import com.brivavik.lib.image.ZoomImage;
import com.brivavik.lib.layout.TypefacedTextView;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.TripDetailReceiver;
import com.brivavik.lib.receiver.TripReceiver;
import com.brivavik.page.creator.creatorshare.CreateShareFragment;
import com.brivavik.page.message.ChatActivity;
import com.brivavik.page.placechooser.PlaceAPI;
import com.brivavik.page.profile.update.UpdateInstitutionActivity;
import com.brivavik.page.rides.detail.MapsActivity;
import com.brivavik.page.rides.newride.IkutanTripFragment;
import com.brivavik.page.rides.newride.TripProfileActivity;
import com.brivavik.presenter.rides.detail.share.PresenterShareRide;
import com.brivavik.presenter.rides.detail.share.detail.hunt.PresenterHuntRide;
import com.brivavik.presenter.trip.PresenterBaseFareTrip;
import com.brivavik.schema.BaseFareSchema;
import com.brivavik.schema.BuddyMessageSchema;
import com.brivavik.schema.ChatMessageSchema;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.LocationSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceOffer;
import com.brivavik.webservice.interfaceShare.IRatePassanger;
import com.brivavik.webservice.interfaceView.rides.detail.share.IViewShareRide;
import com.brivavik.webservice.interfaceView.rides.detail.share.detail.hunt.IViewHuntRide;
import com.brivavik.webservice.interfaceView.trip.IViewBaseFareTrip;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.subscriptions.CompositeSubscription;

/**
 * ini adalah kelas { DetailTripShareRincianFragment } yang berfungsi untuk
 * page rincian status trip, opsi booking, opsi konfirmasi
 * ini adalah tab rincian bagian share yang tersedia di { DetailTripTabShare }
 * <p>
 * { DetailTripShareRincianFragment } terdiri dari beberapa bagian :
 * User trip (Pemilik Tebengan)
 * Vehicle Trip (Data harga dan sisa kuota)
 * Information trip (Rute dan skala trip : tahap sebuah trip)
 * Note (Pesan tambahan dan passanger)
 * Match and Request (Pilihan tebengan)
 */
public class DetailTripShareRincianFragment extends CreateShareFragment
        implements OnMapReadyCallback, IRatePassanger, IViewShareRide, IViewHuntRide, IViewBaseFareTrip {

    /**
     * These three fields belong to each instance. newInstance also stores them in the arguments,
     * so a recreated fragment reads them back in onCreateView. setItemShareRide,
     * onSuccessRatePassanger and setItemsBaseFareTrip replace them for this instance only.
     */
    private ShareRideSchema shareRideSchema;
    private HuntRideSchema huntRideSchemaSearch; //digunakan pada saat request ingin ngetem
    private int fare;

    /**
     * Root view inflated in onCreateView. The section methods find their views through it, so they
     * can only run after that point.
     */
    private View v;
    /**
     * Host activity, set in onAttach(Activity). It is used to start activities, inflate dialogs,
     * register the receiver and build the presenters.
     */
    private Activity activity;
    /**
     * Both onAttach overloads write this field. Whichever runs last decides whether it holds the
     * application context or the context passed to onAttach(Context).
     */
    private Context context;

    private ScrollView scrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressActivity progressActivity;

    /**
     * Views of the action area, looked up in initViewActionTrip. initActionTrip, showStepTrip and
     * the broadcast handler switch their visibility and text; progressStepper is found separately
     * in showStepTrip.
     */
    private LinearLayout linearLayoutStepTrip;
    private RelativeLayout relativeLayoutMatch,
            relativeLayoutActionTrip, relativeLayoutStatusTrip;

    private TypefacedTextView textActionTrip, textStatusTrip, textStepTrip;
    private TextView textInfoMatch, progressIndicatorStepTrip;
    private ImageView progressStepper;

    /**
     * Built together in displayDataShareRide from the onboard list, so index i in both lists and
     * in shareRideSchema.getOnboard() refers to the same passenger. showHuntRide, showStepTrip and
     * the rating flow rely on that alignment.
     */
    private List<HuntRideSchema> huntRideSchemas;
    private List<UserSchema> huntRideUserSchemas;

    /**
     * Set in onCreateView by PresenterShareRide.checkIsOwner with the logged-in user's id. It
     * chooses between the owner step flow and the passenger request flow.
     */
    private boolean isOwner;
    /**
     * Read once in onCreateView and sent with the start and finish trip broadcasts.
     */
    private String accessToken;
    /**
     * Center of the origin and destination bounds, first set by fitMap. checkBoundaries replaces
     * it with the camera target when the visible region lies inside the route rectangle.
     */
    private LatLng latLngCenter;

    private int matchTypeEmpty = 1;
    private int matchTypeEmptyLoungeOnBoard = 2;
    private int matchTypeHasLounge = 3;
    /**
     * Index into the onboard passengers of the next one to rate. It starts at 0 and only moves
     * forward within this fragment instance.
     */
    private int reviewHuntRide = 0;

    /**
     * Holds the presenters' requests. It is unsubscribed in onDestroyView and a new one is created
     * in each onCreateView, because an unsubscribed CompositeSubscription cancels anything added
     * to it later.
     */
    private CompositeSubscription subscription;
    /**
     * Copied from the ride in fitMap and read again by checkBoundaries on each camera change.
     */
    private LocationSchema from, to;
    private PresenterShareRide presenterShareRide;
    /**
     * Here it only tests whether an onboard hunt ride belongs to the logged-in user, when the
     * message icon is tapped.
     */
    private PresenterHuntRide presenterHuntRide;
    private PresenterBaseFareTrip presenterBaseFareTrip;

    /**
     * komponen view pada map trip
     */
    private int mapHeight;
    /**
     * Pixel size of the map view. It is set once the layout listener in displayDataShareRide sees
     * a nonzero height, and fitMap passes it to newLatLngBounds.
     */
    private int mapWidth;
    private boolean hasBeenMeasured = false;
    /**
     * Padding in pixels that fitMap keeps between the route markers and the map edges.
     */
    private int mapPadding = 50;
    /**
     * Taken from the MapView when Play services report success and left null otherwise; fitMap
     * then returns without drawing.
     */
    private GoogleMap googleMap;
    private MapView mapFragment;

    /**
     * Star count last chosen in the rating dialog. sendHunterRating sends it as the rating value.
     */
    private int rating;
    /**
     * Rating dialog currently shown. Star taps enable its positive button.
     */
    private MaterialDialog popupRatingDialog;
    /**
     * Loading dialog, captured in its show listener so the rating callbacks can dismiss it.
     */
    private DialogInterface dialogInterface;
    /**
     * Comment field of the current rating dialog. It is cleared when the dialog opens and read
     * when the rating is sent.
     */
    private EditText edittextComment;
    /**
     * Star buttons of the current rating dialog; the button at index i stands for a rating of i +
     * 1.
     */
    private ImageButton[] buttonsStar;
    /**
     * The same loading dialog, handed to sendHunterRating. The rating callbacks dismiss both this
     * field and dialogInterface.
     */
    private MaterialDialog dialog;

    /**
     * creates the fragment; the first item of the list is the share ride shown
     */
    public static DetailTripShareRincianFragment newInstance(List<MyRideSchema> myRideSchemas, HuntRideSchema huntRideSchemaSearch, int fare) {
        // Only the first list item is kept, and it is cast to ShareRideSchema, so the caller must
        // put the share ride first; any other type at index 0 throws ClassCastException.
        DetailTripShareRincianFragment fragment = new DetailTripShareRincianFragment();
        fragment.shareRideSchema = (ShareRideSchema) myRideSchemas.get(0);
        fragment.huntRideSchemaSearch = huntRideSchemaSearch;
        fragment.fare = fare;
        // The keys must match those read in onCreateView. huntRideSchemaSearch may be null; Gson
        // then writes the JSON text null, which reads back as null.
        Bundle args = new Bundle();
        args.putString("shareRideSchema", new Gson().toJson(fragment.shareRideSchema));
        args.putString("huntRideSchema", new Gson().toJson(huntRideSchemaSearch));
        args.putInt("fare", fare);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the host activity and its application context for the toasts, presenters and
     * preference reads that follow.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    /**
     * Replaces context with the one the system passes in.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        // The receiver listens for the "TJFragmentShareRincian" action while the fragment is
        // resumed. Its debug-unregister flag is used as a marker of whether it is registered, so a
        // second onResume without an onPause does not register it twice.
        IntentFilter filter = new IntentFilter("TJFragmentShareRincian");
        if (!broadcastReceiver.getDebugUnregister()) {
            activity.registerReceiver(broadcastReceiver, filter);
            broadcastReceiver.setDebugUnregister(true);
        }
        // A MapView needs the host's lifecycle calls forwarded to it. mapFragment is null when
        // Play services were not ready in onCreateView, and the call is skipped then.
        if (mapFragment != null) {
            mapFragment.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The receiver is unregistered only when the marker says it is registered, and the marker
        // is then cleared so the next onResume registers it again. An exception from
        // unregisterReceiver is swallowed.
        if (broadcastReceiver != null) {
            if (broadcastReceiver.getDebugUnregister()) {
                try {
                    activity.unregisterReceiver(broadcastReceiver);
                    broadcastReceiver.setDebugUnregister(false);
                } catch (Exception e) {
                    //stop receiver
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded after super.onDestroy so the MapView releases its map together with the
        // fragment.
        if (mapFragment != null) {
            mapFragment.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lets the MapView drop its caches when the system runs low on memory.
        if (mapFragment != null) {
            mapFragment.onLowMemory();
        }
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Cancels whatever the presenters added to this subscription before the view goes away.
        // onCreateView creates a new one for the next view.
        subscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * BroadcastReceiver receives the share action value
     * and shows the match info for the owner
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Only OFFER_COUNT_MATCH is handled. The intent must carry extras with a KEY_ACTION_SHARE
        // string, because the value is compared without a null check. When
        // checkShowInfoMatchOwnerCount allows it, the banner is shown and hidden again after five
        // seconds.
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageBroadcast = intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_SHARE);
            if (messageBroadcast.equals(DetailTripTabShare.OFFER_COUNT_MATCH)) {
                if (checkShowInfoMatchOwnerCount()) {
                    showInfoMatchOwner();
                    stopInfoMatch();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.ridedetail_shareride_tab_rincian, container, false);

        // Fields are null after the system recreates the fragment, and only then are the JSON
        // arguments parsed back. A fragment built by newInstance still has its fields and skips
        // this step.
        if (shareRideSchema == null && getArguments() != null) {
            shareRideSchema = new Gson().fromJson(getArguments().getString("shareRideSchema"), ShareRideSchema.class);
            huntRideSchemaSearch = new Gson().fromJson(getArguments().getString("huntRideSchema"), HuntRideSchema.class);
            fare = getArguments().getInt("fare");
        }

        // Initialises the Maps SDK so BitmapDescriptorFactory, used for the markers in fitMap,
        // works before any map has been shown.
        MapsInitializer.initialize(context);
        // The presenters come first because the ownership test below and the click handlers set up
        // during display call into them.
        presenterShareRide = new PresenterShareRide(activity, this, false);
        presenterHuntRide = new PresenterHuntRide(activity, this, false);
        presenterBaseFareTrip = new PresenterBaseFareTrip(activity, this);
        subscription = new CompositeSubscription();
        accessToken = AuthenticationPreference.getAccessToken(context);
        // Ownership has to be known before displayDataShareRide, because showTripInformation and
        // initActionTrip branch on it.
        isOwner = presenterShareRide.checkIsOwner(AuthenticationPreference.getLoggedInUser(context).getId(), shareRideSchema);

        // Fills the sections from shareRideSchema. Any exception inside closes the host activity
        // through exitError.
        displayDataShareRide();

        // The MapView is set up only when Play services report SUCCESS. Other results show a toast
        // and leave mapFragment and googleMap null, so the lifecycle forwards and fitMap skip the
        // map.
        switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity)) {
            case ConnectionResult.SUCCESS:
                mapFragment = (MapView) v.findViewById(R.id.map);
                // The saved state goes to the MapView's own onCreate, which has to run before
                // getMap can return a map.
                mapFragment.onCreate(savedInstanceState);
                if (mapFragment != null) {
                    googleMap = mapFragment.getMap();
                    // A tap anywhere on the small map opens the full-screen map.
                    googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            openFullMap();
                        }
                    });
                }
                break;
            case ConnectionResult.SERVICE_MISSING:
                Toast.makeText(context, getResources().getString(R.string.service_google_missing), Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Toast.makeText(context, getResources().getString(R.string.service_google_update_required), Toast.LENGTH_SHORT).show();
                break;
            default:
                // Any other status code is shown in the toast as a plain number.
                Toast.makeText(context, String.valueOf(GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity)), Toast.LENGTH_SHORT).show();
        }

        // Pull to refresh requests the ride again. The presenter answers through setItemShareRide
        // and viewSuccessShareRide, which redraw the tab, or through the error callbacks, which
        // stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        return v;
    }


    @Override
    public void initView() {

        // onCreateView and initActionTrip also use swipeRefreshLayout, so this assignment has to
        // happen before them.
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        // The refresh spinner cycles through these four colors.
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright
        );

        /**
         * khusus onlistener untuk scrollview ini,
         * berfungsi untuk dapat menggunakan swipe to refesh bersamaan dalam scrollview
         */

        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        // Refresh is enabled only while the scroll view is at its top (scrollY 0). Further down, a
        // downward drag scrolls the content back up instead of starting a refresh.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        int scrollY = scrollView.getScrollY();
                        if (scrollY == 0) {
                            swipeRefreshLayout.setEnabled(true);
                        } else {
                            swipeRefreshLayout.setEnabled(false);
                        }
                    }
                }
        );

        /**
         * transparent image
         * imageview ini berfungsi untuk untuk substansi map view, untuk dapat menggerakan map di dalam scrollview
         * tanpa imageview ini, fragment map melakukan intercept ketika di dalam scrollview
         */
        ImageView transparentImageView = (ImageView) v.findViewById(R.id.transparent_image);

        // Touches over the map pass through this overlay. On DOWN and MOVE the scroll view is told
        // not to intercept and false is returned, so the map below gets the gesture and can pan.
        // On UP interception is allowed again and the event is consumed.
        transparentImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        // Disable touch on transparent view
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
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

        //trigger ke full screen intent ( image arrow krem diujung map )
        ImageView imgFullMap = (ImageView) v.findViewById(R.id.img_full_map);
        // The corner arrow opens the same full-screen map as a tap on the map.
        imgFullMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openFullMap();
            }

        });

        // Looks up the action area views that initActionTrip, showStepTrip and the broadcast
        // handler use later.
        initViewActionTrip();
    }

    /**
     * open full map
     */
    private void openFullMap() {
        // The whole ride goes to MapsActivity as JSON under the key "sharerideSchema", which is
        // spelled differently from this fragment's "shareRideSchema" argument key.
        Bundle data = new Bundle();
        data.putString("sharerideSchema", new Gson().toJson(shareRideSchema));
        MapsActivity.openMap(activity, data);
    }



    /**
     * Progress callbacks have no UI here. The swipe spinner is stopped in the view callbacks and
     * in initActionTrip.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setItemShareRide(Object item) {
        // PresenterShareRide calls this before viewSuccessShareRide, so the redraw that follows
        // uses the new ride.
        shareRideSchema = (ShareRideSchema) item;
    }

    @Override
    public void viewSuccessShareRide() {
        // Redraws every section from the replaced shareRideSchema. initActionTrip, at the end of
        // the redraw, stops the refresh spinner.
        displayDataShareRide();
    }

    @Override
    public void viewErrorShareRide(String message) {
        swipeRefreshLayout.setRefreshing(false);

        // The error page appears only when no ride has been loaded at all. If an older ride
        // exists, it stays on screen and only the spinner stops.
        if (shareRideSchema == null) {
            ProgressHandler.OnProgressHandlerEmptyOrError(
                    activity, progressActivity, message);
        }
    }

    @Override
    public void viewFailureShareRide() {
        swipeRefreshLayout.setRefreshing(false);

        if (shareRideSchema == null) {
            ProgressHandler.OnProgressHandlerEmptyOrError(
                    activity, progressActivity, getResources().getString(R.string.failure_connection_empty_data));
        }
    }

    /**
     * request data shareRide detail by shareride id
     */
    private void loadData() {
        // shareRideSchema must already be set, because its id selects the ride. The result comes
        // back through setItemShareRide and viewSuccessShareRide.
        presenterShareRide.requestShareRide(shareRideSchema.getId(), subscription);
    }

    /**
     * Method untuk display data { ShareRide } item share ride detail
     */
    private void displayDataShareRide() {
        // Any runtime failure while filling the sections, such as a null field in the ride, lands
        // in the catch and closes the screen.
        try {
            /**
             * variable for show data on boards
             */
            huntRideSchemas = new ArrayList<>();
            // Both lists are rebuilt from scratch on each display, so a refresh with fewer
            // passengers leaves no stale entries. For onboard entries [A, B], huntRideSchemas
            // becomes [A's hunt ride, B's hunt ride] and huntRideUserSchemas becomes [A's user,
            // B's user].
            huntRideUserSchemas = new ArrayList<>();
            for (int i = 0; i < shareRideSchema.getOnboard().size(); i++) {
                huntRideSchemas.add(shareRideSchema.getOnboard().get(i).getHuntride());
                huntRideUserSchemas.add(shareRideSchema.getOnboard().get(i).getUser());
            }

            /**
             * untuk dapat mengoptimalkan proses render map
             */
            final View mapLayout = v.findViewById(R.id.map);
            // fitMap needs the map's pixel size, which is zero until the view has been laid out,
            // so drawing waits for the first layout pass with a nonzero height. The listener then
            // removes itself, so fitMap runs once for each display.
            mapLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mapLayout.getMeasuredHeight() > 0) {
                        mapLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mapHeight = mapLayout.getMeasuredHeight();
                        mapWidth = mapLayout.getMeasuredWidth();
                        hasBeenMeasured = true;
                        fitMap();
                    }
                }
            });

            // showTripInformation reads huntRideSchemas, which is built above. initActionTrip runs
            // last because it sets the action area over the sections drawn before it.
            showUserTrip();
            showTripInformation();
            showUserOnBoard();
            initActionTrip();

        } catch (Exception ex) {
            // Shows a toast and finishes the host activity instead of leaving a partly drawn
            // screen.
            exitError();
        }
    }

    /**
     * show user trip on header detail trip
     */
    public void showUserTrip() {

        /**
         * User profile
         */
        Picasso.with(activity.getApplicationContext()).load(shareRideSchema.getUser().getPhotoURL())
                .into((CircleImageView) v.findViewById(R.id.img_profpic_shareride));
        ((ImageView) v.findViewById(R.id.img_verification_shareride)).setVisibility(shareRideSchema.getUser().visibleVerifyBadge(shareRideSchema.getUser()));
        ((TextView) v.findViewById(R.id.tv_username_share)).setText(shareRideSchema.getUser().getName());
        ((TextView) v.findViewById(R.id.tv_institution_share)).setText(shareRideSchema.getUser().getInstitutionName());

        // Badge visibility comes from the owner's visibleVerifyBadge. Tapping the owner's row
        // opens their profile by id and username.
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout_pengendara);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TripProfileActivity.openProfile(activity,
                        shareRideSchema.getUser().getId(),
                        shareRideSchema.getUser().getUsername());
            }
        });
    }

    /**
     * TODO fix this method
     * ini adalah method yang digunakan untuk melakukan chat dengan object friend
     */
    private void chatOnBoardEmpty() {
        // Opens a chat with the ride owner for a viewer who is not on board. The sending and the
        // receiving embedded ride both describe this offer: the offer label plus its uri, and its
        // origin and destination places.
        BuddyMessageSchema buddyMessageSchema = new BuddyMessageSchema();
        buddyMessageSchema.setUser(shareRideSchema.getUser());
        buddyMessageSchema.setUserId(shareRideSchema.getUser().getId());

        // FromUserEmbeddedRide is an inner class, so it needs an enclosing ChatMessageSchema
        // instance; a throwaway instance serves that purpose.
        ChatMessageSchema.FromUserEmbeddedRide fromUserEmbeddedRide = new ChatMessageSchema().new FromUserEmbeddedRide();
        fromUserEmbeddedRide.setUri(getResources().getString(R.string.label_offer) + shareRideSchema.getUri());
        fromUserEmbeddedRide.setFrom(shareRideSchema.getFrom().getPlace());
        fromUserEmbeddedRide.setTo(shareRideSchema.getTo().getPlace());

        ChatMessageSchema.ToUserEmbeddedRide toUserEmbeddedRide = new ChatMessageSchema().new ToUserEmbeddedRide();
        toUserEmbeddedRide.setUri(getResources().getString(R.string.label_offer) + shareRideSchema.getUri());
        toUserEmbeddedRide.setFrom(shareRideSchema.getFrom().getPlace());
        toUserEmbeddedRide.setTo(shareRideSchema.getTo().getPlace());

        ChatMessageSchema chatMessageSchema = new ChatMessageSchema();
        chatMessageSchema.setFromUserEmbeddedRide(fromUserEmbeddedRide);
        chatMessageSchema.setToUserEmbeddedRide(toUserEmbeddedRide);

        // Buddy and message go to ChatActivity as JSON strings.
        ChatActivity.openChatTrip(activity,
                new Gson().toJson(buddyMessageSchema),
                new Gson().toJson(chatMessageSchema));
    }

    /**
     * TODO fix this method
     * ini adalah method yang digunakan untuk melakukan chat dengan object friend
     */
    private void chatOnBoard(int position) {
        // Same chat as chatOnBoardEmpty, except that the sending side describes the viewer's own
        // hunt ride at position in the onboard list, using the request label. The receiving side
        // still describes the offer.
        BuddyMessageSchema buddyMessageSchema = new BuddyMessageSchema();
        buddyMessageSchema.setUser(shareRideSchema.getUser());
        buddyMessageSchema.setUserId(shareRideSchema.getUser().getId());

        ChatMessageSchema.FromUserEmbeddedRide fromUserEmbeddedRide = new ChatMessageSchema().new FromUserEmbeddedRide();
        fromUserEmbeddedRide.setUri(getResources().getString(R.string.label_request) + shareRideSchema.getOnboard().get(position).getHuntride().getUri());
        fromUserEmbeddedRide.setFrom(shareRideSchema.getOnboard().get(position).getHuntride().getFrom().getPlace());
        fromUserEmbeddedRide.setTo(shareRideSchema.getOnboard().get(position).getHuntride().getTo().getPlace());

        ChatMessageSchema.ToUserEmbeddedRide toUserEmbeddedRide = new ChatMessageSchema().new ToUserEmbeddedRide();
        toUserEmbeddedRide.setUri(getResources().getString(R.string.label_offer) + shareRideSchema.getUri());
        toUserEmbeddedRide.setFrom(shareRideSchema.getFrom().getPlace());
        toUserEmbeddedRide.setTo(shareRideSchema.getTo().getPlace());

        ChatMessageSchema chatMessageSchema = new ChatMessageSchema();
        chatMessageSchema.setFromUserEmbeddedRide(fromUserEmbeddedRide);
        chatMessageSchema.setToUserEmbeddedRide(toUserEmbeddedRide);

        ChatActivity.openChatTrip(activity,
                new Gson().toJson(buddyMessageSchema),
                new Gson().toJson(chatMessageSchema));
    }

    /**
     * show information trip, rute trip : origin and destination
     */
    @SuppressLint("SetTextI18n")
    private void showTripInformation() {
        // Departure time is read in a fixed UTC+7 offset, so date and time show in that zone
        // whatever the device zone is.
        DateTime dateTime = new DateTime(shareRideSchema.getDeptTime(),
                DateTimeZone.forOffsetHours(7));
        MyDateTimeConverter myDateTimeConverter;
        myDateTimeConverter = new MyDateTimeConverter(dateTime);
        // Only a viewer who is not the owner gets the message icon.
        if (!isOwner) {
            ((ImageView) v.findViewById(R.id.img_message)).setVisibility(View.VISIBLE);
            ((ImageView) v.findViewById(R.id.img_message)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean onBoard = false;
                    int positionOnBoard = 0;

                    // Scans the onboard list for an entry whose hunt ride belongs to the logged-in
                    // user; if several match, the last index wins. Without a match, onBoard stays
                    // false and the chat opens about the offer alone.
                    for (int i = 0; i < shareRideSchema.getOnboard().size(); i++) {

                        //check hunter in on board
                        if (presenterHuntRide.checkIsOwner(AuthenticationPreference.getLoggedInUser(context).getId(), shareRideSchema.getOnboard().get(i).getHuntride())) {
                            onBoard =
                                    presenterHuntRide.checkIsOwner(AuthenticationPreference.getLoggedInUser(context).getId(), shareRideSchema.getOnboard().get(i).getHuntride());
                            positionOnBoard = i;
                        }
                    }

                    if (onBoard) {
                        chatOnBoard(positionOnBoard);
                    } else {
                        chatOnBoardEmpty();
                    }
                }
            });
        }

        /**
         * get origin information
         */

        TextView origin = (TextView) v.findViewById(R.id.text_origin);
        origin.setText(shareRideSchema.getFrom().getPlace());

        TextView originAddress = (TextView) v.findViewById(R.id.subtext_origin);
        originAddress.setText(shareRideSchema.getFrom().getAddress());

        /**
         * get destination information
         */
        TextView destination = (TextView) v.findViewById(R.id.text_destination);
        destination.setText(shareRideSchema.getTo().getPlace());

        TextView destinationAddress = (TextView) v.findViewById(R.id.subtext_destination);
        destinationAddress.setText(shareRideSchema.getTo().getAddress());

        TextView schedule = (TextView) v.findViewById(R.id.text_date);
        schedule.setText(myDateTimeConverter.getShortDate());

        TextView time = (TextView) v.findViewById(R.id.text_time);
        time.setText(myDateTimeConverter.getTime());
        // Called for owner and passenger alike. It chooses its layout by whether anyone is on
        // board.
        showVehicleKoinOwner();


        // The note block shows only for a non-empty note, and the role label is set to the rider's
        // note text.
        if (!shareRideSchema.getNote().equals("")) {
            LinearLayout linearLayoutNote = (LinearLayout) v.findViewById(R.id.linearLayout_note);
            linearLayoutNote.setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.text_note)).setText(shareRideSchema.getNote());
            ((TextView) v.findViewById(R.id.text_pesan_role))
                    .setText(getResources().getString(R.string.trips_label_note_pengendara));
        } else {
            LinearLayout linearLayoutNote = (LinearLayout) v.findViewById(R.id.linearLayout_note);
            linearLayoutNote.setVisibility(View.GONE);
        }
    }

    /**
     * method ini digunakan untuk show vehicle
     * quota for share ride and koin
     * TODO (CODING RAPIIIH)
     */
    private void showVehicleKoinOwner() {
        // TODO show coin or predict.
        if (huntRideSchemas.isEmpty()) {
            // Nobody on board yet: only the plain vehicle block with the seat count is shown, and
            // the coin and seat blocks are hidden.
            LinearLayout vehicleLayout = (LinearLayout) v.findViewById(R.id.linearLayout_vehicle);
            vehicleLayout.setVisibility(View.VISIBLE);
            LinearLayout vehicleCoinLayout = (LinearLayout) v.findViewById(R.id.linearLayout_vehicle_coin);
            vehicleCoinLayout.setVisibility(View.GONE);
            LinearLayout vehicleSeatLayout = (LinearLayout) v.findViewById(R.id.linearLayout_vehicle_seat);
            vehicleSeatLayout.setVisibility(View.GONE);
            // A vehicle value of 0 keeps the car icon; any other value switches to the motorcycle
            // icon.
            int imgVehicle = R.drawable.ic_icon_car_yellow;
            if (shareRideSchema.getVehicle() != 0) {
                imgVehicle = R.drawable.ic_icon_motor_yellow;
            }

            ImageView imgVehicleInfo = (ImageView) v.findViewById(R.id.img_vehicle);
            imgVehicleInfo.setImageDrawable(getResources().getDrawable(imgVehicle));

            TextView quota = (TextView) v.findViewById(R.id.text_quota);
            quota.setText(String.valueOf(shareRideSchema.getSeats()));
        } else {
            // With passengers, the coin and seat blocks replace the plain vehicle block. text_seat
            // is formatted with the quota and text_quota_seat shows the seats.
            LinearLayout vehicleLayout = (LinearLayout) v.findViewById(R.id.linearLayout_vehicle);
            vehicleLayout.setVisibility(View.GONE);
            LinearLayout vehicleCoinLayout = (LinearLayout) v.findViewById(R.id.linearLayout_vehicle_coin);
            vehicleCoinLayout.setVisibility(View.VISIBLE);
            LinearLayout vehicleSeatLayout = (LinearLayout) v.findViewById(R.id.linearLayout_vehicle_seat);
            vehicleSeatLayout.setVisibility(View.VISIBLE);

            // show linear bgn koin
            LinearLayout koinVehicleLayout =
                    (LinearLayout) v.findViewById(R.id.linearLayout_koin_vehicle);
            koinVehicleLayout.setVisibility(View.VISIBLE);

            int imgVehicle = R.drawable.ic_icon_car_yellow;
            if (shareRideSchema.getVehicle() != 0) {
                imgVehicle = R.drawable.ic_icon_motor_yellow;
            }

            ImageView imgVehicleSeat = (ImageView) v.findViewById(R.id.img_vehicle_seat);
            imgVehicleSeat.setImageDrawable(getResources().getDrawable(imgVehicle));

            TextView textSeat = (TextView) v.findViewById(R.id.text_seat);
            textSeat.setText(getResources().getString(R.string.trip_detail_rincian_slash_quota, shareRideSchema.getQuota()));

            TextView textQuotaSeat = (TextView) v.findViewById(R.id.text_quota_seat);
            textQuotaSeat.setText(String.valueOf(shareRideSchema.getSeats()));

            // Fares are combined over all passengers: a hunt ride with a custom fare appends its
            // text and ", " to formKoin, and any other adds getFare() to koin. Fares 10 and 15
            // give "25". A fare of 10 plus a custom "X" gives "10". Custom "X" and "Y" alone give
            // "X, Y, ", which is trimmed to "X, Y".
            int koin = 0;
            int customFare = 0;
            String formKoin = null;
            for (int i = 0; i < huntRideSchemas.size(); i++) {
                if (huntRideSchemas.get(i).getCustomFare() != null) {
                    if (formKoin == null) {
                        formKoin = huntRideSchemas.get(i).getCustomFare() + ", ";
                    } else {
                        formKoin = formKoin + huntRideSchemas.get(i).getCustomFare() + ", ";
                    }
                    customFare++;
                } else {
                    koin += huntRideSchemas.get(i).getFare();
                }
            }

            String fareKoin = null;
            boolean fareCustom = false;
            // A positive coin total wins over custom fares, and the custom list is used only when
            // the total is 0. With neither, fareKoin stays null.
            if (koin > 0 && customFare < 1) {
                fareKoin = String.valueOf(koin);
            } else if (koin > 0 && customFare > 0) {
                fareKoin = String.valueOf(koin);
            } else if (koin == 0 && customFare > 0) {
                formKoin = formKoin.substring(0, formKoin.length() - 2);
                fareCustom = true;
                fareKoin = formKoin;
            }

            ((TextView) v.findViewById(R.id.text_koin_vehicle)).setText(fareKoin);
            ((TextView) v.findViewById(R.id.text_km)).setVisibility(View.GONE);

            // nambah custom image if custom fare
            int iconImb = R.drawable.icon_coin;
            // With custom fares only, the reward icon replaces the coin icon and the fare text
            // view is hidden.
            if (fareCustom)
                iconImb = R.drawable.ic_trip_imbalan;

            ((ImageView) v.findViewById(R.id.img_imbalan_vehicle)).setImageDrawable(getResources().getDrawable(iconImb));

            // visibilitas text minimal koin
            int visibilitasMinKoin = View.VISIBLE;
            if (fareCustom)
                visibilitasMinKoin = View.GONE;
            ((TextView) v.findViewById(R.id.text_koin_vehicle)).setVisibility(visibilitasMinKoin);
        }
    }

    /**
     * method ini digunakan untuk show vehicle
     * quota for share ride and koin
     * TODO (CODING RAPIIIH)
     */
    private void showVehicleKoinNotOwner() {

        // Shows the coin and seat blocks with quota and seats, like the owner view with
        // passengers.
        LinearLayout vehicleLayout = (LinearLayout) v.findViewById(R.id.linearLayout_vehicle);
        vehicleLayout.setVisibility(View.GONE);
        LinearLayout vehicleCoinLayout = (LinearLayout) v.findViewById(R.id.linearLayout_vehicle_coin);
        vehicleCoinLayout.setVisibility(View.VISIBLE);
        LinearLayout vehicleSeatLayout = (LinearLayout) v.findViewById(R.id.linearLayout_vehicle_seat);
        vehicleSeatLayout.setVisibility(View.VISIBLE);

        // show linear bgn koin
        LinearLayout koinVehicleLayout =
                (LinearLayout) v.findViewById(R.id.linearLayout_koin_vehicle);
        koinVehicleLayout.setVisibility(View.VISIBLE);

        int imgVehicle = R.drawable.ic_icon_car_yellow;
        if (shareRideSchema.getVehicle() != 0) {
            imgVehicle = R.drawable.ic_icon_motor_yellow;
        }

        ImageView imgVehicleSeat = (ImageView) v.findViewById(R.id.img_vehicle_seat);
        imgVehicleSeat.setImageDrawable(getResources().getDrawable(imgVehicle));

        TextView textSeat = (TextView) v.findViewById(R.id.text_seat);
        textSeat.setText(getResources().getString(R.string.trip_detail_rincian_slash_quota, shareRideSchema.getQuota()));

        TextView textQuotaSeat = (TextView) v.findViewById(R.id.text_quota_seat);
        textQuotaSeat.setText(String.valueOf(shareRideSchema.getSeats()));

        // if rider already hunt on share ride
        if (fare > 0) {
            ((TextView) v.findViewById(R.id.text_koin_vehicle)).setText(String.valueOf(fare));
            ((TextView) v.findViewById(R.id.text_km)).setVisibility(View.GONE);
            // A positive fare from newInstance goes into the fare text and onto the action button
            // with a coin icon. setCompoundDrawables draws nothing unless bounds are set, hence
            // the 60 by 60 bounds.
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_coin);
            drawable.setBounds(0, 0, 60, 60);
            textActionTrip.setText(getResources().getString(R.string.trip_ikutan_coin, fare));
            textActionTrip.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Without a known fare, the base fare is requested. setItemsBaseFareTrip and
            // viewSuccessBaseFareTrip then fill the text.
            presenterBaseFareTrip.baseFareTrip(subscription);
        }
    }

    /**
     * show user on board trip
     */
    private LinearLayout ll_hunter;

    /**
     * The passenger section is hidden when nobody is on board. Otherwise ll_hunter is looked up
     * and showHuntRide fills its rows.
     */
    public void showUserOnBoard() {
        /**
         * user onboard
         */
        ll_hunter = (LinearLayout) v.findViewById(R.id.linearLayout_hunt);
        if (huntRideSchemas.isEmpty()) {
            LinearLayout linearLayoutOnBoard = (LinearLayout) v.findViewById(R.id.linearLayout_penumpang);
            linearLayoutOnBoard.setVisibility(View.GONE);
        } else {
            LinearLayout linearLayoutOnBoard = (LinearLayout) v.findViewById(R.id.linearLayout_penumpang);
            linearLayoutOnBoard.setVisibility(View.VISIBLE);
            showHuntRide();
        }
    }

    /**
     * display hunt ride data
     * list data hunte ride in form user detail
     */
    @SuppressLint("SetTextI18n")
    public void showHuntRide() {

        // The card and photo listeners are shared by all rows. Each row stores its index as a tag,
        // and the listeners parse it back to find the passenger.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                // Opens the kick screen with the ride and that onboard index.
                DetailTripShareKickActivity.OpenKick(activity, shareRideSchema, position);
            }
        };

        View.OnClickListener clickListenerImage = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                // Shows the passenger's photo enlarged, taken from huntRideUserSchemas at the same
                // index.
                ZoomImage.showPicker(activity, huntRideUserSchemas.get(position).getPhotoURL());
            }
        };

        // Row i of ll_hunter is reused for passenger i, so the layout needs at least as many child
        // rows as there are passengers; getChildAt returns null past the last child.
        int i = 0;
        for (ShareRideSchema.OnboardSchema data : shareRideSchema.getOnboard()) {

            View view = ll_hunter.getChildAt(i);

            CardView cardView = (CardView) view.findViewById(R.id.card_view);
            cardView.setVisibility(View.VISIBLE);

            Picasso.with(activity.getApplicationContext()).load(data.getUser().getPhotoURL())
                    .error(R.drawable.ic_profpic)
                    .into((CircleImageView) view.findViewById(R.id.img_profpic_hunt));
            ((TextView) view.findViewById(R.id.tv_username_hunt)).setText(data.getUser().getName());
            // A verified student shows institution and department, and a verified worker shows
            // only the institution. Any other case keeps the row's previous text, and the line is
            // hidden for users without institution verification.
            if (MyUserVerification.isInstitutionVerification(data.getUser()) &&
                    data.getUser().getInstitution().getType() == UpdateInstitutionActivity.USER_MAHASISWA)
                ((TextView) view.findViewById(R.id.tv_institution_hunt))
                        .setText(data.getUser().getInstitutionName() + " | " + data.getUser().getInstitution().getDepartment());
            else if (MyUserVerification.isInstitutionVerification(data.getUser()) &&
                    data.getUser().getInstitution().getType() == UpdateInstitutionActivity.USER_PEKERJA)
                ((TextView) view.findViewById(R.id.tv_institution_hunt))
                        .setText(data.getUser().getInstitutionName());

            int visibilityInstitution = (MyUserVerification.isInstitutionVerification(data.getUser())) ?
                    View.VISIBLE : View.GONE;
            ((TextView) view.findViewById(R.id.tv_institution_hunt)).setVisibility(visibilityInstitution);

            ((CardView) view.findViewById(R.id.card_view)).setTag(i);
            ((CardView) view.findViewById(R.id.card_view)).setOnClickListener(clickListener);

            ((CircleImageView) view.findViewById(R.id.img_profpic_hunt)).setTag(i);
            ((CircleImageView) view.findViewById(R.id.img_profpic_hunt)).setOnClickListener(clickListenerImage);

            i++;
        }
    }

    /////////////////////////////////////////////
    //
    //
    // MAP TRIP
    //////////////////

    /**
     * places origin and destination markers and the route on the map
     */
    public void fitMap() {
        // Returns early without a map. Otherwise it adds origin and destination markers, builds
        // bounds around both, draws the decoded route and fits the camera. It runs from the layout
        // listener, after mapWidth and mapHeight are known.
        if (googleMap == null) {
            return;
        }
        from = shareRideSchema.getFrom();
        to = shareRideSchema.getTo();

        Marker markerOrigin = googleMap
                .addMarker(new MarkerOptions()
                        .position(from.getLatLng())
                        .title("Origin")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_trip_origin)));
        Marker markerDest = googleMap
                .addMarker(new MarkerOptions()
                        .position(to.getLatLng())
                        .title("Destination")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_trip_destination)));

        // The bounds builder needs at least one included point, or build() throws
        // IllegalStateException, so each marker is checked for null before it is added.
        LatLngBounds.Builder bd = new LatLngBounds.Builder();
        if (markerOrigin != null) {
            bd.include(markerOrigin.getPosition());
        }
        if (markerDest != null) {
            bd.include(markerDest.getPosition());
        }

        LatLngBounds bounds = bd.build();
        latLngCenter = bounds.getCenter();

        // convert polyLine String to ArrayList<LatLng>.
        ArrayList<LatLng> pathData = PlaceAPI.decodePoly(shareRideSchema.getPolylineStr());
        PolylineOptions polyLineOptions = new PolylineOptions();
        polyLineOptions.width(5);
        polyLineOptions.color(Color.BLACK);
        polyLineOptions.geodesic(true);
        polyLineOptions.addAll(pathData);
        googleMap.addPolyline(polyLineOptions);

        // This overload takes the map size explicitly, so it works before the map has completed
        // its own layout. The size comes from the measured view.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bd.build(), mapWidth, mapHeight, mapPadding));
        // After each camera move, checkBoundaries may replace latLngCenter.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                checkBoundaries();
            }
        });

    }

    /**
     * Method untuk cek boundaries map
     * digunakan pada "fitMap()"
     */
    private void checkBoundaries() {
        // Builds the rectangle spanned by origin and destination, with the smaller and larger
        // longitude as west and east. Example: origin latitude -6.2 and destination -6.9 take the
        // first branch, giving southwest (-6.9, west) and northeast (-6.2, east).
        LatLng mpp = from.getLatLng();
        LatLng dpp = to.getLatLng();

        LatLngBounds bounds;
        double westLng = Math.min(mpp.longitude, dpp.longitude);
        double eastLng = Math.max(mpp.longitude, dpp.longitude);
        //slide origin north and dest south
        if (from.getLatLng().latitude > to.getLatLng().latitude) {
            // LatLngBounds takes southwest first and rejects a southwest latitude above the
            // northeast one. So the lower latitude and the lower longitude are passed first.
            bounds = new LatLngBounds(new LatLng(dpp.latitude, westLng), new LatLng(mpp.latitude, eastLng));
        } else {
            bounds = new LatLngBounds(new LatLng(mpp.latitude, westLng), new LatLng(dpp.latitude, eastLng));
        }

        // When both corners of the visible region lie inside that rectangle, the camera target
        // becomes the new latLngCenter; otherwise the previous center stays.
        LatLng target = googleMap.getCameraPosition().target;
        LatLngBounds curScreen = googleMap.getProjection().getVisibleRegion().latLngBounds;

        if (bounds.contains(curScreen.northeast) && bounds.contains(curScreen.southwest)) {
            latLngCenter = target;
        }
    }

    /////////////////////////////////////////////
    //
    //
    // ACTION TRIP
    //////////////////

    /**
     * find match for driver
     * match for pasanger continue this.
     */
    private void initViewActionTrip() {
        // Only looks up views. It must run before initActionTrip and showStepTrip read these
        // fields.
        relativeLayoutMatch = (RelativeLayout) v.findViewById(R.id.relativeLayout_footer_match);
        textInfoMatch = (TextView) v.findViewById(R.id.text_count_match);

        relativeLayoutActionTrip = (RelativeLayout) v.findViewById(R.id.relativeLayoutActionTrip);
        textActionTrip = (TypefacedTextView) v.findViewById(R.id.textActionTrip);

        relativeLayoutStatusTrip = (RelativeLayout) v.findViewById(R.id.relativeLayoutStatusTrip);
        textStatusTrip = (TypefacedTextView) v.findViewById(R.id.textStatusTrip);

        linearLayoutStepTrip = (LinearLayout) v.findViewById(R.id.linearLayoutStepTrip);
        progressIndicatorStepTrip = (TypefacedTextView) v.findViewById(R.id.progressIndicator);
        textStepTrip = (TypefacedTextView) v.findViewById(R.id.textStepTrip);
    }

    /**
     * init action match for owner and passanger
     */
    public void initActionTrip() {
        // Stops the spinner here because this method runs at the end of each display, including
        // the display that follows a refresh.
        swipeRefreshLayout.setRefreshing(false);
        /**
         * utill data for default condition for match type.
         */
        if (isOwner) {
            // The owner gets no request button.
            relativeLayoutActionTrip.setVisibility(View.GONE);
            // With nobody on board and a pending lounge request, the banner points to that request
            // and hides after five seconds. Otherwise the step panel appears once someone is on
            // board, and for status 0 or below it is made visible here first.
            if (checkShowInfoMatchOwner()) {
                showInfoMatchOwner();
                stopInfoMatch();
            } else {
                if (shareRideSchema.getStatus() > 0) {
                    if (shareRideSchema.hasOnBoard(shareRideSchema)) {
                        showStepTrip();
                    }
                } else if (shareRideSchema.getStatus() <= 0) {
                    if (shareRideSchema.hasOnBoard(shareRideSchema)) {
                        linearLayoutStepTrip.setVisibility(View.VISIBLE);
                        showStepTrip();
                    }
                }
            }
        } else {
            //hidden all view match
            relativeLayoutMatch.setVisibility(View.GONE);
            // For a passenger, a status above 0 hides both the request button and the status line.
            if (shareRideSchema.getStatus() > 0) {
                relativeLayoutActionTrip.setVisibility(View.GONE);
                relativeLayoutStatusTrip.setVisibility(View.GONE);
            } else if (shareRideSchema.getStatus() <= 0) {
                // With status 0 or below, a full ride hides the request button. Otherwise the
                // button is shown, unless the viewer is already on board or in the lounge; in that
                // case the method returns before the click listener is attached.
                if (shareRideSchema.hasFullSeat(shareRideSchema)) {
                    relativeLayoutActionTrip.setVisibility(View.GONE);
                    relativeLayoutStatusTrip.setVisibility(View.GONE);
                } else {
                    relativeLayoutActionTrip.setVisibility(View.VISIBLE);


                    if (shareRideSchema.getOnboard().size() > 0) {
                        for (int i = 0; i < shareRideSchema.getOnboard().size(); i++) {
                            if (shareRideSchema.getOnboard().get(i).getUserId()
                                    .equals(AuthenticationPreference.getLoggedInUser(context).getId())) {
                                relativeLayoutActionTrip.setVisibility(View.GONE);
                                return;
                            }
                        }
                    }


                    if (shareRideSchema.getLounge().size() > 0) {
                        for (int i = 0; i < shareRideSchema.getLounge().size(); i++) {
                            if (shareRideSchema.getLounge().get(i).getUserId()
                                    .equals(AuthenticationPreference.getLoggedInUser(context).getId())) {
                                relativeLayoutActionTrip.setVisibility(View.GONE);
                                return;
                            }
                        }
                    }
                }
            }

            // Both the text and its container start the request, so a tap anywhere in the action
            // area works.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestTrip();
                }
            };
            textActionTrip.setOnClickListener(clickListener);
            relativeLayoutActionTrip.setOnClickListener(clickListener);
        }
    }

    /**
     * method untuk stop handler info match
     * setelah dilakukan stop handler yaitu interval selama 5 sec
     */
    private void stopInfoMatch() {
        // Hides the match banner 5000 ms after the call. Each call posts its own runnable on a new
        // Handler tied to the calling thread's looper, so repeated calls each schedule a hide.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                relativeLayoutMatch.setVisibility(View.GONE);
                handler.removeCallbacks(this);
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    /**
     * pengkondisian untuk tampil match counter
     * dan perlakukan ressed button ketika memilih tab search atau tab notif
     */
    private boolean checkShowInfoMatchOwnerCount() {
        // TODO DEBUG THIS METHOD
        boolean stateDisplay = false;
        // Decides whether a broadcast may show the match counter. With nobody on board and nobody
        // in the lounge, or with a lounge but no pending request, the counter shows when the
        // host's countMatch is above 0. With anyone on board, or with a pending request, it does
        // not show. The host must be a DetailTripTabShare for the cast.
        if (!shareRideSchema.hasOnBoard(shareRideSchema)
                && !shareRideSchema.hasOnLounge(shareRideSchema)) {
            if (((DetailTripTabShare) getActivity()).countMatch > 0) {
                stateDisplay = true;
            }
        } else if (!shareRideSchema.hasOnBoard(shareRideSchema)
                && shareRideSchema.hasOnLounge(shareRideSchema)) {
            if (!shareRideSchema.hasPendingRequest()) {
                if (((DetailTripTabShare) getActivity()).countMatch > 0) {
                    stateDisplay = true;
                }
            } else {
                stateDisplay = false;
            }
        } else {
            stateDisplay = false;
        }
        return stateDisplay;
    }

    /**
     * pengkondisian untuk tampil match counter
     * dan perlakukan ressed button ketika memilih tab search atau tab notif
     */
    private boolean checkShowInfoMatchOwner() {
        boolean stateDisplay = false;

        // True only when nobody is on board, someone is in the lounge and a request is pending.
        // Unlike the broadcast check, countMatch plays no part.
        if (!shareRideSchema.hasOnBoard(shareRideSchema)
                && shareRideSchema.hasOnLounge(shareRideSchema)) {
            if (shareRideSchema.hasPendingRequest()) {
                stateDisplay = true;
            }
        }

        return stateDisplay;
    }

    /**
     * menampilkan informasi Match in page rincian
     * show info match trip for owner
     */
    private void showInfoMatchOwner() {
        // The banner first points to the search tab with the match count. When the lounge holds a
        // pending request, the listeners and the text switch to the notification tab and the count
        // from hasCountPendingRequest.
        relativeLayoutMatch.setVisibility(View.VISIBLE);
        textInfoMatch.setOnClickListener(((DetailTripTabShare) getActivity()).clickListenerTabSearah);
        relativeLayoutMatch.setOnClickListener(((DetailTripTabShare) getActivity()).clickListenerTabSearah);

        // check status untuk ganti message match type ( pending )
        String statusCount = activity.getResources().getString(
                R.string.trip_detail_label_find_match_request,
                ((DetailTripTabShare) getActivity()).countMatch);

        if (shareRideSchema.hasOnLounge(shareRideSchema)) {
            if (shareRideSchema.hasPendingRequest()) {
                textInfoMatch.setOnClickListener(((DetailTripTabShare) getActivity()).clickListenerTabNotif);
                relativeLayoutMatch.setOnClickListener(((DetailTripTabShare) getActivity()).clickListenerTabNotif);

                // TODO : ubah check status count untuk lounge. (plur. sing.)
                statusCount = activity.getResources().getString(
                        R.string.trip_detail_label_check_request,
                        shareRideSchema.hasCountPendingRequest());
            }
        }

        textInfoMatch.setText(statusCount);
    }


    /**
     * show step progress from trip on Owner Page.
     * untuk pasanger tidak di tampilkan.
     *
     * transit : posting berjalan - ditandai dengan mulai trip
     * f : posting selesai - ditandai sampai tujuan semua penumpang.
     * f : posting trip - ditandai dengan mulai perjalanan kembali.
     * f : posting selesai - ditandai dengan title trip terselesaikan.
     */

    public void showStepTrip() {

        int progressStep;
        int nextStep;
        String title;
        Drawable imgStep;
        // Each case sets the step number, title, bullet image and click action. A status other
        // than 0, 1 or 2 leaves the panel as it was.
        progressStepper = (ImageView) v.findViewById(R.id.progressStepper);

        switch (shareRideSchema.getStatus()) {
            case 0:

                progressStep = 0;
                nextStep = 1;

                title = getResources().getString(R.string.ridedetails_rider_start_trip);
                imgStep = activity.getResources().getDrawable(R.drawable.bullets_one);
                viewActionStep(progressStep, nextStep, title, imgStep);
                // Starting the trip is not done here. TripDetailReceiver.shareAction carries the
                // action, the ride id and the token.
                textStepTrip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle data = new Bundle();
                        data.putString(TripDetailReceiver.KEY_ACTION_SHARE, DetailTripTabShare.OFFER_START_TRIP);
                        data.putString(TripDetailReceiver.KEY_SHARERIDE_ID, shareRideSchema.getId());
                        data.putString(TripDetailReceiver.KEY_ACCESS_TOKEN, accessToken);
                        TripDetailReceiver.shareAction(activity.getApplicationContext(), data);
                    }
                });
                break;
            case 1:

                // The finish step is offered only when every hunt ride has a status of 2 or
                // higher; any lower status shows the pickup reminder instead. huntRideSchemas is
                // indexed by onboard position, and with nobody on board finishAllTrip stays true.
                boolean finishAllTrip = true;
                for (int i = 0; i < shareRideSchema.getOnboard().size(); i++) {
                    if (huntRideSchemas.get(i).getStatus() < 2) {
                        finishAllTrip = false;
                    }
                }

                if (finishAllTrip) {

                    relativeLayoutStatusTrip.setVisibility(View.GONE);

                    progressStep = 1;
                    nextStep = 2;

                    title = getResources().getString(R.string.ridedetails_rider_hunter_finish_trip);
                    imgStep = activity.getResources().getDrawable(R.drawable.bullets_two);
                    viewActionStep(progressStep, nextStep, title, imgStep);

                    textStepTrip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Bundle data = new Bundle();
                            // Same broadcast route as the start step, with the finish action.
                            data.putString(TripDetailReceiver.KEY_ACTION_SHARE, DetailTripTabShare.OFFER_FINISH_TRIP);
                            data.putString(TripDetailReceiver.KEY_SHARERIDE_ID, shareRideSchema.getId());
                            data.putString(TripDetailReceiver.KEY_ACCESS_TOKEN, accessToken);
                            TripDetailReceiver.shareAction(activity.getApplicationContext(), data);
                        }
                    });
                } else {
                    relativeLayoutActionTrip.setVisibility(View.GONE);
                    linearLayoutStepTrip.setVisibility(View.GONE);
                    relativeLayoutStatusTrip.setVisibility(View.VISIBLE);

                    // Show the alert to pick up the hunters

                    String interPKP = activity.getResources().getString(R.string.trip_detail_rincian_share_ride_pickup)
                            .replace("&lt;", "<").replace("&gt;", ">");
                    // The resource holds escaped angle brackets. Unescaping them first lets
                    // Html.fromHtml treat them as tags and render the formatting.
                    Spanned result = Html.fromHtml(interPKP);

                    SpannableString ss = new SpannableString(result);
                    textStatusTrip.setText(ss);
                }
                break;
            case 2:
                relativeLayoutStatusTrip.setVisibility(View.GONE);

                // The rating step is offered until every onboard entry has a rating of 1 or more.
                // Once all are rated, the action and step panels are hidden, and an empty onboard
                // list counts as all rated.
                boolean isHasBeenRating = true;
                for (int i = 0; i < shareRideSchema.getOnboard().size(); i++) {
                    if (shareRideSchema.getOnboard().get(i).getRating() < 1) {
                        isHasBeenRating = false;
                    }
                }

                if (isHasBeenRating) {
                    relativeLayoutActionTrip.setVisibility(View.GONE);
                    linearLayoutStepTrip.setVisibility(View.GONE);
                } else {
                    progressStep = 1;
                    nextStep = 3;
                    title = getResources().getString(R.string.ridedetails_rider_hunter_give_rating);
                    imgStep = activity.getResources().getDrawable(R.drawable.bullets_three);

                    viewActionStep(progressStep, nextStep, title, imgStep);
                    textStepTrip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // reviewHuntRide is the index of the next passenger to rate. It
                                // grows in onSuccessRatePassanger and skips passengers already
                                // rated, so after a failure the same passenger is offered again.
                                skipRatedHuntRide();
                                openRateHunterDialog(huntRideSchemas.get(reviewHuntRide), huntRideUserSchemas.get(reviewHuntRide));
                            } catch (IndexOutOfBoundsException indexOutOfBoundException) {
                                // When no unrated passenger is left at an index inside the local
                                // lists, the failed lookup shows an error toast instead of a
                                // dialog.
                                Toast.makeText(context,
                                        activity.getResources().getString(R.string.catch_message_error_rating),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                break;
        }

    }

    /**
     * ini adalah method yang digunakan untuk view action progress trip
     * pada tab rincian trip
     *
     * @param progressStep
     * @param nightStep
     * @param title
     * @param drawable
     */
    private void viewActionStep(int progressStep, int nightStep, String title, Drawable drawable) {
        // The indicator shows nightStep out of a fixed total of 3, for example step 1 of 3 for
        // starting the trip.
        linearLayoutStepTrip.setVisibility(View.VISIBLE);
        progressIndicatorStepTrip.setText(getString(R.string.ridedetails_rider_hunter_step_progress, nightStep, 3));
        textStepTrip.setText(title);
        textStepTrip.setBackgroundColor(getResources().getColor(R.color.accentColor2));
        progressStepper.setImageDrawable(drawable);
    }

    /**
     * ini adalah method yang digunakan untuk view action booking
     * pada tab rincian trip
     */
    private void showRequestTrip() {

        // check count on board passanger
        //
        // status trip
        // 0. open offer
        // 1. open offer, hunter request

    }

    /**
     * Method untuk mengajukan request kepadapengendara,
     * parameter ryde available
     * kemudian melempar intent data object ke page { IkutanTripFragment }
     */
    public void requestTrip() {
        // Passes the ride and the viewer's search hunt ride as JSON to the IkutanTripFragment
        // screen. When huntRideSchemaSearch is null, the text null is sent.
        Bundle data = new Bundle();
        data.putString("shareRideSchema", new Gson().toJson(shareRideSchema));
        data.putString("huntRideSchema", new Gson().toJson(huntRideSchemaSearch));
        Intent intentRequest = new Intent(activity, IkutanTripFragment.class);
        intentRequest.putExtras(data);
        activity.startActivity(intentRequest);
    }

    /**
     * ini adalah popup rating hunter tab rincian
     */
    public void openRateHunterDialog(final HuntRideSchema hrs, UserSchema userSchema) {
        // Builds a new dialog for one passenger: hrs is the hunt ride being rated, and userSchema
        // supplies the name and photo. The star array, comment field and popupRatingDialog are
        // replaced each time, so updateHunterStars and sendHunterRating read the newest dialog.
        LayoutInflater layoutInflaterAndroid = (LayoutInflater)
                activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout kickBuddyTJ = (LinearLayout) layoutInflaterAndroid.inflate(R.layout.tj_popup_rating, null, false);

        /****** star rate *******/
        buttonsStar = new ImageButton[5];
        buttonsStar[0] = (ImageButton) kickBuddyTJ.findViewById(R.id.button_star1);
        buttonsStar[1] = (ImageButton) kickBuddyTJ.findViewById(R.id.button_star2);
        buttonsStar[2] = (ImageButton) kickBuddyTJ.findViewById(R.id.button_star3);
        buttonsStar[3] = (ImageButton) kickBuddyTJ.findViewById(R.id.button_star4);
        buttonsStar[4] = (ImageButton) kickBuddyTJ.findViewById(R.id.button_star5);

        // All stars start empty. Tapping star j sets the rating to j + 1, fills the stars up to it
        // and enables Submit.
        for (int j = 0; j < 5; j++) {
            final int rating = j + 1;
            buttonsStar[j].setBackground(getResources().getDrawable(R.drawable.star_empty));
            buttonsStar[j].invalidate();
            buttonsStar[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateHunterStars(rating);
                    if (rating > 0) {
                        popupRatingDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                    }
                }
            });
        }

        /****** comment *******/
        edittextComment = (EditText) kickBuddyTJ.findViewById(R.id.edittext_comment);
        edittextComment.setText("");

        /****** set user data *******/
        TextView textName = (TextView) kickBuddyTJ.findViewById(R.id.text_name);
        textName.setText(userSchema.getUsername().toUpperCase());

        /****** set user photoURL *******/
        if (userSchema.getPhotoURL() != null) {
            Picasso.with(activity)
                    .load(userSchema.getPhotoURL())
                    .error(R.drawable.ic_profpic)
                    .into(((CircleImageView) kickBuddyTJ.findViewById(R.id.img_profpic)));
        }

        // Confirming does not send at once. A loading dialog is built whose show listener keeps
        // that dialog and calls sendHunterRating, so the request starts only once the loading
        // dialog is on screen.
        popupRatingDialog =
                MyMaterialDialog.createConfirmation(activity, kickBuddyTJ,
                        getResources().getString(R.string.confirmation_submit), "")
                        .callback(
                                new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        MaterialDialog loading =
                                                MyMaterialDialog.createLoading(activity, getResources().getString(R.string.loading_text), true)
                                                        .showListener(new DialogInterface.OnShowListener() {
                                                            @Override
                                                            public void onShow(DialogInterface dialog) {
                                                                dialogInterface = dialog;
                                                                sendHunterRating((MaterialDialog) dialog, hrs);
                                                            }
                                                        }).build();
                                        MyMaterialDialog.show(loading);
                                    }
                                }
                        ).build();
        MyMaterialDialog.show(popupRatingDialog);

        // Submit stays disabled after the dialog shows, until a star is tapped.
        popupRatingDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
    }

    /**
     * update star rating ui
     *
     * @param rate user ratings
     */
    public void updateHunterStars(int rate) {
        // Stars with an index below rate are filled and the rest emptied. For rate 3, stars 0 to 2
        // are filled and stars 3 and 4 are empty.
        rating = rate;
        for (int i = 0; i < 5; i++) {
            if (i < rating) {
                buttonsStar[i].setBackground(getResources().getDrawable(R.drawable.star_filled));
            } else {
                buttonsStar[i].setBackground(getResources().getDrawable(R.drawable.star_empty));
            }
            buttonsStar[i].invalidate();
        }
    }

    /**
     * send rating to server
     *
     * @param mat object material dialog
     * @param hrs object hunt ride
     */
    public void sendHunterRating(MaterialDialog mat, HuntRideSchema hrs) {
        // Sends the ride id, the hunt ride id, the current star rating and the comment text. The
        // service answers through one of the three rating callbacks on this fragment, and each of
        // them dismisses mat.
        dialog = mat;
        Map<String, Object> param = new HashMap<>();
        param.put("sharerideId", shareRideSchema.getId());
        param.put("huntrideId", hrs.getId());
        param.put("rating", rating);
        param.put("comment", edittextComment.getText().toString());

        ServiceOffer.ratePassanger(activity, this, param, AuthenticationPreference.getAccessToken(context));
    }

    /**
     * Moves reviewHuntRide past onboard entries rated 1 or more, stopping at the first unrated one
     * or at the list size. For ratings [5, 0, 3, 0] it stops at 1 when starting from 0, and at 3
     * when starting from 2.
     */
    private void skipRatedHuntRide() {
        while (reviewHuntRide < shareRideSchema.getOnboard().size()
                && shareRideSchema.getOnboard().get(reviewHuntRide).getRating() >= 1) {
            reviewHuntRide++;
        }
    }

    /**
     * Shows a short error toast and finishes the host activity.
     */
    private void exitError() {
        Toast.makeText(context, R.string.trip_detail_rincian_error, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    /**
     * After a success the index moves past the rated passenger and past any already rated. With
     * three unrated passengers, successes open dialogs for index 1 and then 2, and the third
     * success reaches 3, which reloads the ride and calls TripReceiver.finishTrip. With a single
     * passenger, the first success reloads at once.
     */
    @Override
    public void onSuccessRatePassanger(ShareRideSchema shareRideSchema) {
        dialog.dismiss();
        if (dialogInterface != null) dialogInterface.dismiss();
        // The returned ride replaces this fragment's schema. huntRideSchemas is still the list
        // from the last display and is used for the next index.
        this.shareRideSchema = shareRideSchema;
        reviewHuntRide++;
        skipRatedHuntRide();
        if (huntRideSchemas.size() > 1) {
            if (reviewHuntRide < huntRideSchemas.size()) {
                openRateHunterDialog(huntRideSchemas.get(reviewHuntRide), huntRideUserSchemas.get(reviewHuntRide));
            } else if (reviewHuntRide >= huntRideSchemas.size()) {
                loadData();
                TripReceiver.finishTrip(getContext(), null);
            }
        } else {
            loadData();
            TripReceiver.finishTrip(getContext(), null);
        }
    }

    @Override
    public void onErrorRatePassanger(String errorMessage) {
        // reviewHuntRide is left unchanged, so the next tap on the rating step offers the same
        // passenger again.
        dialog.dismiss();
        if (dialogInterface != null) dialogInterface.dismiss();
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailureRatePassanger() {
        // A connection failure is handled like an error, with a generic message.
        dialog.dismiss();
        if (dialogInterface != null) dialogInterface.dismiss();
        Toast.makeText(context, getResources().getString(R.string.failure_connection_empty_data), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores a map delivered through this callback. fitMap reads googleMap when it draws.
        this.googleMap = googleMap;
    }

    /**
     * PresenterBaseFareTrip calls this before viewSuccessBaseFareTrip.
     */
    @Override
    public void setItemsBaseFareTrip(Object item) {
        // Overwrites this fragment's fare with the server's minimum fare.
        fare = ((BaseFareSchema) item).getMinimumFare();
    }

    /**
     * Shows the fetched fare and makes text_km visible, which the other fare paths hide.
     */
    @Override
    public void viewSuccessBaseFareTrip() {
        ((TextView) v.findViewById(R.id.text_koin_vehicle)).setText(String.valueOf(fare));
        ((TextView) v.findViewById(R.id.text_km)).setVisibility(View.VISIBLE);
    }

    /**
     * Shows "-" as the fare, keeping the text_km label visible.
     */
    @Override
    public void viewErrorBaseFareTrip(String errorMessage) {
        ((TextView) v.findViewById(R.id.text_koin_vehicle)).setText("-");
        ((TextView) v.findViewById(R.id.text_km)).setVisibility(View.VISIBLE);
    }

    /**
     * A connection failure shows the same "-" fare as an error.
     */
    @Override
    public void viewFailureBaseFareTrip() {
        ((TextView) v.findViewById(R.id.text_koin_vehicle)).setText("-");
        ((TextView) v.findViewById(R.id.text_km)).setVisibility(View.VISIBLE);
    }
}
