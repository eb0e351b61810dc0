/*
 * Shows an existing hunt ride so the user can act on it, reusing the create-and-share screen from
 * the base class. initShareData reads the ride from the intent as JSON and copies its origin,
 * destination and departure time into the shared CreateShareHelper. initViews binds the helper to
 * this layout, hides the swap and fare sections, and pushes the ride's date and time into the
 * helper. The continue button either asks the helper for the quota or hands it the ride through
 * undangTrip. Both initViews and the continue button read huntRideSchema, which only initShareData
 * assigns, so they see the ride only if the base class calls initShareData first.
 */
package com.brivavik.page.rides.newride;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.page.creator.creatorshare.CreateShareActivity;
import com.brivavik.page.creator.creatorshare.CreateShareHelper;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.UserSchema;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class UndangTripActivity extends CreateShareActivity {

    /**
     * Holds the most recently created screen, set in onCreate and cleared only in finish().
     */
    public static UndangTripActivity instance = null;

    private TextView buttonBatal;
    private TextView buttonLanjut;
    private LinearLayout linearLayoutFare;
    private ScrollView scrollViewIkutanTrip;

    private HuntRideSchema huntRideSchema;
    /**
     * Intent extra key whose value is the ride serialized as JSON with Gson.
     */
    public static final String HUNTRIDE_SCHEMA = "huntRideSchema";

    private Activity activity;
    private Context context;
    private String accessToken;
    private ActionBar toolbar;
    private Toolbar theToolbar;
    private UserSchema userSchema;
    private ProgressActivity progressActivity;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void finish() {
        super.finish();
        // Cleared after the base finish so code holding the static reference stops reaching a
        // screen that is closing.
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initiate object
        activity = this;
        context = getApplicationContext();
        theToolbar = (Toolbar) findViewById(R.id.toolbar);
        theToolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));
        // Title and action bar are set only when the layout has a toolbar, but the up arrow on the
        // next lines still needs an action bar to exist.
        if (theToolbar != null) {
            theToolbar.setTitle(R.string.title_undang_trip);
            setSupportActionBar(theToolbar);
        }
        toolbar = getSupportActionBar();
        toolbar.setDisplayHomeAsUpEnabled(true);
        instance = this;
        accessToken = AuthenticationPreference.getAccessToken(context);
        userSchema = AuthenticationPreference.getLoggedInUser(context);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.newride_activity_huntride_ikutan_trip);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initViews(final CreateShareHelper shareHelper) {
        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        scrollViewIkutanTrip = (ScrollView) findViewById(R.id.scrollViewIkutanTrip);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        // Pull-to-refresh stays disabled, and its listener below is empty, so the colour scheme is
        // never shown by a swipe.
        swipeRefreshLayout.setEnabled(false);

        ((LinearLayout) findViewById(R.id.ll_swap)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.linearLayoutViQu)).setVisibility(View.VISIBLE);
        progressActivity.setVisibility(View.GONE);
        scrollViewIkutanTrip.setVisibility(View.VISIBLE);

        // Date and time are pushed to the helper here, after its initDateTime, only when the ride
        // has a departure time, and then they are that time in UTC+7.
        if (huntRideSchema != null && huntRideSchema.getDeptTime() != null) {
            // deptTime is parsed as an instant and shown at a fixed UTC+7 offset, so a departure
            // of 17:30 UTC becomes 00:30 on the following day.
            DateTime deptTime = new DateTime(huntRideSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
            // Joda months run 1 to 12, so subtracting one gives a 0 to 11 month, with March (3)
            // passed as 2.
            shareHelper.setDate(deptTime.getYear(), deptTime.getMonthOfYear() - 1, deptTime.getDayOfMonth());
            shareHelper.setTime(deptTime.getHourOfDay(), deptTime.getMinuteOfHour());
        }

        // The helper receives the from, to, date, time, vehicle and seat views and their
        // containers, plus the continue button as its last argument.
        shareHelper.initUndang((TextView) findViewById(R.id.textview_from),
                (TextView) findViewById(R.id.textview_to),
                (TextView) findViewById(R.id.textview_date),
                (TextView) findViewById(R.id.textview_time),
                (LinearLayout) findViewById(R.id.linearLayout_from),
                (LinearLayout) findViewById(R.id.linearLayout_to),
                (LinearLayout) findViewById(R.id.linearLayout_date),
                (LinearLayout) findViewById(R.id.linearLayout_time),
                (TextView) findViewById(R.id.textview_vehicle),
                (TextView) findViewById(R.id.textview_seats),
                (LinearLayout) findViewById(R.id.linearLayoutVehicle),
                (LinearLayout) findViewById(R.id.linearLayoutQuota),
                (TextView) findViewById(R.id.button_lanjut_ikutan));
        linearLayoutFare = (LinearLayout) findViewById(R.id.linearLayoutFare);
        linearLayoutFare.setVisibility(View.GONE);

        buttonBatal = (TextView) findViewById(R.id.button_batal_ikutan);
        buttonLanjut = (TextView) findViewById(R.id.button_lanjut_ikutan);

        buttonBatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonLanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the helper's vehicle_quota flag is true, a tap goes to setQuota(false)
                // instead of sending, so the ride is only passed on once that flag is set.
                if (!shareHelper.vehicle_quota) {
                    shareHelper.setQuota(false);
                } else {
                    shareHelper.undangTrip(huntRideSchema);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
    }

    @Override
    public void initShareData(CreateShareHelper shareHelper) {

        try {

            // A missing key yields "", which Gson turns into null, and the getFrom call then
            // throws. The catch swallows this and any other failure, so the helper keeps whatever
            // fields were set before the failing step.
            huntRideSchema = new Gson().fromJson(getIntent().getExtras().getString(HUNTRIDE_SCHEMA, ""), HuntRideSchema.class);

            shareHelper.setFrom(huntRideSchema.getFrom());
            shareHelper.setTo(huntRideSchema.getTo());
            // The departure time goes straight into the helper's srs field, as the raw string from
            // the ride.
            shareHelper.srs.setDeptTime(huntRideSchema.getDeptTime());

        } catch (Exception ex) {

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home goes back, and the item is still passed to the superclass, whose result is
        // returned.
        if (id == android.R.id.home) {

            onBackPressed();

        }

        return super.onOptionsItemSelected(item);

    }
}
