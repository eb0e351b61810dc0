/*
 * Runs the screen where a user joins an existing shared ride and chooses what to pay for it. The
 * ride and an optional earlier search arrive as JSON intent extras, and initHuntData copies the
 * route and departure time from them into the helper's hrs. refreshData opens a new subscription
 * and calls loadGetFareTrip, which asks ServiceHunt for the fare between the two points. The
 * IFareTrip callbacks then show either the form or an error. The fare choice kept in
 * use_fare_or_custom is set by the image taps and by onSuccessGetFareTrip, and it is read when the
 * Lanjut button sends huntHelper.requestToFirst.
 */
package com.brivavik.page.rides.newride;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.page.creator.creatorhunt.CreateHuntActivity;
import com.brivavik.page.creator.creatorhunt.CreateHuntHelper;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceHunt;
import com.brivavik.webservice.interfaceHunt.IFareTrip;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.subscriptions.CompositeSubscription;

public class IkutanTripFragment extends CreateHuntActivity implements IFareTrip {

    private Toolbar theToolbar;
    private ActionBar toolbar;
    /**
     * USE_FARE and USE_CUSTOMFARE are the two values use_fare_or_custom can take; until a tap or a
     * fare result sets it, the int default of 0 means USE_FARE.
     */
    private int USE_FARE = 0;
    private int USE_CUSTOMFARE = 1;
    private int use_fare_or_custom;

    /**
     * Points at the live screen from onCreate until finish clears it.
     */
    public static IkutanTripFragment instance = null;
    /**
     * Intent extra keys; each holds a Gson JSON string that initHuntData parses back into its
     * schema.
     */
    public static final String SHARERIDE_SCHEMA = "shareRideSchema";
    public static final String HUNTRIDE_SCHEMA = "huntRideSchema";

    private Activity activity;
    private Context context;

    private ShareRideSchema shareRideSchema;
    private HuntRideSchema huntRideSchemaSearch;

    private UserSchema userSchema;

    private CircleImageView imageViewFare;
    private CircleImageView imageViewCustomFare;
    private TextView textFare;
    private LinearLayout linearLayoutCustomFare;
    private MaterialEditText editTextCustomFare;
    private TextView buttonBatal;
    private TextView buttonLanjut;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ProgressActivity progressActivity;
    private ScrollView scrollViewIkutanTrip;

    private String accessToken;
    /**
     * The static field and ownSubscription refer to the same object: the static one is handed to
     * ServiceHunt, and the instance field is what onDestroy unsubscribes.
     */
    public static CompositeSubscription subscription;
    private CompositeSubscription ownSubscription;

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish so the static reference does not keep a finished screen
        // reachable.
        instance = null;
    }

    @Override
    public void onDestroy() {
        // ownSubscription exists only once refreshData has run, hence the null check.
        if (this.ownSubscription != null) {
            this.ownSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.theToolbar = (Toolbar) findViewById(R.id.toolbar);
        this.theToolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));

        if(this.theToolbar != null) {
            this.theToolbar.setTitle(R.string.title_ikutan_trip);
            setSupportActionBar(this.theToolbar);
        }

        this.toolbar = this.getSupportActionBar();
        this.toolbar.setDisplayHomeAsUpEnabled(true);
        this.instance = this;

        // Both values are read through this.context, which initHuntData assigns.
        this.accessToken = AuthenticationPreference.getAccessToken(this.context);
        this.userSchema = AuthenticationPreference.getLoggedInUser(this.context);

    }

    @Override
    public void setContentView() {
        this.setContentView(R.layout.newride_activity_huntride_ikutan_trip);
    }

    @Override
    public void refreshData() {
        // Every refresh makes a fresh subscription and points the static field at it, so
        // loadGetFareTrip attaches its request to the current one.
        this.ownSubscription = new CompositeSubscription();
        this.subscription = this.ownSubscription;
        // The progress view shows the loading state until one of the fare callbacks replaces it.
        this.progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerLoading(this.progressActivity);

        this.loadGetFareTrip();
    }

    @Override
    public void refreshCountTrip() {

    }

    @Override
    public void initViews(final CreateHuntHelper huntHelper) {

        this.progressActivity = (ProgressActivity) findViewById(R.id.progress);
        this.scrollViewIkutanTrip = (ScrollView) findViewById(R.id.scrollViewIkutanTrip);
        // The helper gets the route, date and time views, the custom fare input and the Lanjut
        // button, so it can fill them and switch the button on or off.
        huntHelper.initIkutan((TextView) findViewById(R.id.textview_from),
                (TextView) findViewById(R.id.textview_to),
                (TextView) findViewById(R.id.textview_date),
                (TextView) findViewById(R.id.textview_time),
                (LinearLayout) findViewById(R.id.linearLayout_from),
                (LinearLayout) findViewById(R.id.linearLayout_to),
                (LinearLayout) findViewById(R.id.linearLayout_date),
                (LinearLayout) findViewById(R.id.linearLayout_time),
                (LinearLayout) findViewById(R.id.ll_swap),
                (LinearLayout) findViewById(R.id.linearLayout_customfare),
                (MaterialEditText) findViewById(R.id.editText_custom_fare),
                (TextView) findViewById(R.id.button_lanjut_ikutan));

        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        // Pull-to-refresh stays off while the fare loads; the error and failure callbacks turn it
        // on so the user can retry.
        this.swipeRefreshLayout.setEnabled(false);

        this.imageViewFare = (CircleImageView) findViewById(R.id.img_fare);
        this.textFare = (TextView) findViewById(R.id.textFare);
        this.imageViewCustomFare = (CircleImageView) findViewById(R.id.img_customfare);
        this.linearLayoutCustomFare = (LinearLayout) findViewById(R.id.linearLayout_customfare);
        this.editTextCustomFare = (MaterialEditText) findViewById(R.id.editText_custom_fare);
        this.editTextCustomFare.setHintTextColor(getResources().getColor(R.color.blueGrey300));
        this.editTextCustomFare.setTextColor(getResources().getColor(R.color.white));
        this.buttonBatal = (TextView) findViewById(R.id.button_batal_ikutan);
        this.buttonLanjut = (TextView) findViewById(R.id.button_lanjut_ikutan);

        this.editTextCustomFare.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit to the custom fare makes the helper re-check whether the Lanjut button
                // may be enabled.
                huntHelper.setEnableButton();
            }
        });

        this.imageViewFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the computed fare: tjBlue marks the chosen option, colorPrimary the other,
                // and the custom input is locked.
                use_fare_or_custom = USE_FARE;
                imageViewFare.setImageResource(R.color.tjBlue);
                imageViewCustomFare.setImageResource(R.color.colorPrimary);
                editTextCustomFare.setEnabled(false);
            }
        });

        // The listener is on the whole custom fare row, not just its image.
        this.linearLayoutCustomFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                use_fare_or_custom = USE_CUSTOMFARE;
                imageViewFare.setImageResource(R.color.colorPrimary);
                imageViewCustomFare.setImageResource(R.color.tjBlue);
                editTextCustomFare.setEnabled(true);
            }
        });

        this.buttonBatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.buttonLanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom fare must be non-empty and is stored as text in hrs before the request;
                // empty input only shows a toast. With the computed fare, hrs already holds the
                // value set in onSuccessGetFareTrip.
                if(use_fare_or_custom == USE_CUSTOMFARE){
                    if(!TextUtils.isEmpty(editTextCustomFare.getText())){
                        huntHelper.hrs.setCustomFare(editTextCustomFare.getText().toString());
                        huntHelper.requestToFirst(shareRideSchema);
                    }else {
                        Toast.makeText(getApplicationContext(), R.string.trip_imbalan_empty, Toast.LENGTH_LONG).show();
                    }
                }else{
                    huntHelper.requestToFirst(shareRideSchema);
                }

            }
        });

        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retries only the fare request, reusing the subscription from the last
                // refreshData.
                loadGetFareTrip();
            }
        });
    }

    @Override
    public void initHuntData(CreateHuntHelper huntHelper) {

        this.activity = this;
        this.context = getApplicationContext();

        // Any exception in this block is swallowed by the empty catch, for example a missing extra
        // or a null shareRideSchema at the DateTime line, and hrs keeps whatever was set before
        // it.
        try {
            this.shareRideSchema = new Gson().fromJson(getIntent().getExtras().getString(SHARERIDE_SCHEMA, ""), ShareRideSchema.class);
            this.huntRideSchemaSearch = new Gson().fromJson(getIntent().getExtras().getString(HUNTRIDE_SCHEMA, ""), HuntRideSchema.class);

            // Departure times are read in a fixed UTC+7 zone; Joda treats a null instant as the
            // current moment.
            final DateTime dateTime = new DateTime(this.shareRideSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
            // The shared ride's route and time are used when there was no search or the search
            // lacks an endpoint.
            if((this.huntRideSchemaSearch == null) || (this.huntRideSchemaSearch.getFrom() == null || this.huntRideSchemaSearch.getTo() == null)){
                huntHelper.hrs.setFrom(this.shareRideSchema.getFrom());
                huntHelper.hrs.setTo(this.shareRideSchema.getTo());
                huntHelper.hrs.setDeptTime(this.shareRideSchema.getDeptTime());
                // If the ride has no departure time, the date and time pickers are seeded from
                // dateTime, which is then "now" in UTC+7.
                if(this.shareRideSchema.getDeptTime() == null) {
                    huntHelper.setDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
                    huntHelper.setTime(dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
                    huntHelper.initDateTime();
                }
            }else {
                // Here the search route goes both into hrs and into the helper's displayed from
                // and to.
                final DateTime dateTimeSearch = new DateTime(this.huntRideSchemaSearch.getDeptTime(), DateTimeZone.forOffsetHours(7));
                MyDateTimeConverter m = new MyDateTimeConverter(dateTimeSearch);
                huntHelper.hrs.setFrom(this.huntRideSchemaSearch.getFrom());
                huntHelper.hrs.setTo(this.huntRideSchemaSearch.getTo());
                huntHelper.hrs.setDeptTime(this.huntRideSchemaSearch.getDeptTime());
                huntHelper.setFrom(this.huntRideSchemaSearch.getFrom());
                huntHelper.setTo(this.huntRideSchemaSearch.getTo());

                // A search time that formats as "00:00" is replaced by the shared ride's departure
                // time, in hrs and in the pickers.
                if(m != null && m.getTimeWithoutRegion().equals("00:00")) {
                    huntHelper.hrs.setDeptTime(this.shareRideSchema.getDeptTime());
                    huntHelper.setDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
                    huntHelper.setTime(dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
                    huntHelper.initDateTime();
                }
            }

        } catch(Exception e) {}
    }

    private void loadGetFareTrip() {
        // Sends "from" and "to" as lon-lat strings and leaves out whichever endpoint is null. This
        // screen is passed as both the context and the IFareTrip callback, and the access token is
        // read again from preferences.
        Map <String,String> map = new HashMap<String, String>();
        if(huntHelper.hrs.getFrom() != null){
            map.put("from",huntHelper.hrs.getFrom().getLonLatAsString());
        }

        if(huntHelper.hrs.getTo() != null){
            map.put("to",huntHelper.hrs.getTo().getLonLatAsString());
        }
        ServiceHunt.getFareTrip(this, this, this.subscription, map, AuthenticationPreference.getAccessToken(this.context));
    }

    @Override
    public void onSuccessGetFareTrip(int fare) {
        // A loaded fare disables pull-to-refresh, stores the fare in hrs and shows it with the
        // user's coin balance.
        this.swipeRefreshLayout.setEnabled(false);
        this.swipeRefreshLayout.setRefreshing(false);
        huntHelper.hrs.setFare(fare);
        this.textFare.setText(getString(R.string.trip_imbalan_fare, fare, userSchema.getCoins()));

        this.progressActivity.setVisibility(View.GONE);
        this.scrollViewIkutanTrip.setVisibility(View.VISIBLE);

        // With 50 coins and a fare of 80, the custom fare is forced and the fare image is
        // disabled. With 100 coins, or exactly 80, the computed fare is selected.
        if(userSchema.getCoins() < fare){
            use_fare_or_custom = USE_CUSTOMFARE;
            this.imageViewFare.setEnabled(false);
            this.imageViewFare.setImageResource(R.color.colorPrimary);
            this.imageViewCustomFare.setImageResource(R.color.tjBlue);
            this.editTextCustomFare.setEnabled(true);
            huntHelper.setEnableButton();
        }else{
            use_fare_or_custom = USE_FARE;
            this.imageViewFare.setImageResource(R.color.tjBlue);
            this.imageViewCustomFare.setImageResource(R.color.colorPrimary);
            this.editTextCustomFare.setEnabled(false);
            huntHelper.setEnableButton();
       }

    }

    @Override
    public void onErrorGetFareTrip(String message) {
        // The form is hidden and the progress view shows the server message; pull-to-refresh
        // becomes the retry path.
        this.swipeRefreshLayout.setEnabled(true);
        this.swipeRefreshLayout.setRefreshing(false);

        this.progressActivity.setVisibility(View.VISIBLE);
        this.scrollViewIkutanTrip.setVisibility(View.GONE);
        ProgressHandler.OnProgressHandlerEmptyOrError(this, this.progressActivity, message);
    }

    @Override
    public void onFailureGetFareTrip() {
        this.swipeRefreshLayout.setEnabled(true);
        this.swipeRefreshLayout.setRefreshing(false);

        this.progressActivity.setVisibility(View.VISIBLE);
        this.scrollViewIkutanTrip.setVisibility(View.GONE);
        // A failed call shows a generic connection message instead of a server message.
        ProgressHandler.OnProgressHandlerEmptyOrError(this, this.progressActivity, getString(R.string.failure_connection_empty_data));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back like the Batal button; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
