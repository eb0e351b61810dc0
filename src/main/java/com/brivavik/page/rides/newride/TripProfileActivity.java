/*
 * Shows another user's public profile, loaded by username from the web service. openProfile passes
 * "_id" and "username". onCreate sets up the toolbar and then either finishes on an empty username
 * or calls loadUser. loadUser shows the loading state and asks ServiceGlobal for the profile with
 * this activity as callback. A non-null result is stored in user and painted by loadData, which
 * also builds the tabbed card through loadOwn when "_id" is non-empty; errors and failures show a
 * message in the progress view instead.
 */
package com.brivavik.page.rides.newride;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.lib.image.ZoomImage;
import com.brivavik.lib.layout.SlidingTabLayout;
import com.brivavik.lib.layout.WrapContentViewPager;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.page.profile.view.ProfilePagerAdapter;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowProfileOtherPeople;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TripProfileActivity extends MyActivity implements MyFragment.BackHandlerInterface, IShowProfileOtherPeople {
    /**
     * Extras from openProfile; both are "" when the key is absent.
     */
    private String _id,username;
    private Toolbar theToolbar;
    private ActionBar toolbar;
    /**
     * Set in onSucessShowProfileOtherPeople; loadData and the tabs read it, so they run only after
     * that callback.
     */
    public UserSchema user;

    private ProgressActivity progressActivity;
    /**
     * Set true when "_id" is non-empty, just before invalidateOptionsMenu rebuilds the menu.
     */
    boolean isOwn = false;
    MyFragment selectedFragment = null;

    private Context context;
    private Activity activity;

    /**
     * The username is required, since an empty one makes onCreate finish at once; a non-empty
     * userid turns on the tabbed card.
     */
    public static void openProfile(Activity view,String userid,String username){
        Intent intent = new Intent(view.getApplicationContext(), TripProfileActivity.class);
        intent.putExtra("_id", userid);
        intent.putExtra("username", username);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        view.startActivity(intent);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newride_activity_huntride_profile_activity);
        activity = this;
        context = getApplicationContext();

        theToolbar = (Toolbar) findViewById(R.id.toolbar);
        theToolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));
        if (theToolbar != null) {
            theToolbar.setTitle(R.string.title_activity_profile);
            setSupportActionBar(theToolbar);
        }
        // Available only after setSupportActionBar; the up arrow it enables is handled in
        // onOptionsItemSelected.
        toolbar = getSupportActionBar();
        toolbar.setDisplayHomeAsUpEnabled(true);

        progressActivity = (ProgressActivity) findViewById(R.id.progress);

        // getString with a default returns "" for a missing key, which the empty checks in
        // onCreate and loadData rely on.
        _id = getIntent().getExtras().getString("_id", "");
        username = getIntent().getExtras().getString("username", "");

        if (username.equals(""))
            handleError();
        else
            loadUser(username);
    }

    @SuppressWarnings("deprecation")
    public void loadUser(String username)
    {
        // Shows the loading state first; one of the three callbacks below replaces it.
        ProgressHandler.OnProgressHandlerLoading(progressActivity);
        ServiceGlobal.showProfileOtherPeople(activity, this, username, AuthenticationPreference.getAccessToken(context));
    }

    @SuppressWarnings("deprecation")
    public void loadData(){
        ImageView imgProfPic = (ImageView) findViewById(R.id.img_profpic);
        ImageView imgVerification = (ImageView) findViewById(R.id.img_verification);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvUsername = (TextView) findViewById(R.id.tv_username);
        TextView tvJoinDate = (TextView) findViewById(R.id.tv_joindate);
        TextView tvTotalRides = (TextView) findViewById(R.id.tv_totalrides);
        TextView tvUserRating = (TextView) findViewById(R.id.tv_userrating);

        Picasso.with(getApplicationContext())
                .load(user.getPhotoURL())
                .into(imgProfPic);
        tvName.setText(user.getName());
        tvUsername.setText("@" + user.getUsername());
        imgProfPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomImage.showPicker(TripProfileActivity.this,user.getPhotoURLFull());
            }
        });

        // createdAt is read at a fixed UTC+7 offset before it is formatted as short month and
        // year.
        DateTime createdAT = new DateTime(user.getCreatedAt(), DateTimeZone.forOffsetHours(7));
        MyDateTimeConverter dateTimeConverter = new MyDateTimeConverter(createdAT);
        tvJoinDate.setText(dateTimeConverter.getShortMonthAndYear());
        tvTotalRides.setText(String.valueOf(user.getCountRide()));
        // One decimal in the default locale, for example 4.67 becomes "4.7".
        tvUserRating.setText(String.format("%.1f", user.getUserRating()));
        imgVerification.setVisibility(user.visibleVerifyBadge(user));

        CardView cardView = (CardView) findViewById(R.id.card_view);
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());

        // A non-empty "_id" extra alone decides whether the tabbed card is built.
        if(!_id.equals("")) {
            isOwn = true;
            invalidateOptionsMenu();
            loadOwn(cardView, layoutInflater);
        }
    }

    /**
     * Hides and then shows the card, leaving it visible once the tabs are attached.
     */
    public void finishLoadData(CardView cardView){
        cardView.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
    }

    public void loadOwn(CardView cardView, LayoutInflater layoutInflater){
        // With cardView as root, the layout is attached to the card and the returned view is the
        // card, so the lookups below search inside it.
        View view = layoutInflater.inflate(R.layout.profile_own_card, cardView);

        final CharSequence tabTitles[] = {getString(R.string.profile_tab_identitas),
                getString(R.string.profile_tab_testimoni)};
        final int numbOfTabs = tabTitles.length;

        // Two tabs, titled from string resources, both given the loaded user.
        ProfilePagerAdapter adapterPager = new ProfilePagerAdapter(TripProfileActivity.this,getSupportFragmentManager(), tabTitles,
                numbOfTabs,
                user);
        WrapContentViewPager pager = (WrapContentViewPager) view.findViewById(R.id.pager);
        SlidingTabLayout tabsStrip = (SlidingTabLayout) view.findViewById(R.id.tabs);
        pager.setAdapter(adapterPager);

        adapterPager.notifyDataSetChanged();
        tabsStrip.setDistributeEvenly(true);
        tabsStrip.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.accentColor1);
            }
        });
        tabsStrip.setTitleTextColor(getResources().getColorStateList(R.color.blackselector));
        tabsStrip.setViewPager(pager);
        finishLoadData(cardView);
    }


    public void handleError(){
        finish();
    }

    @Override
    public void setSelectedFragment(MyFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts as back, and the item still goes on to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSucessShowProfileOtherPeople(UserSchema user) {
        // A null profile closes the screen; otherwise the loading view is hidden before the views
        // are filled.
        this.user = user;
        if (this.user == null){
            handleError();
        }
        else {
            progressActivity.setVisibility(View.GONE);
            loadData();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onErrorShowProfileOtherPeople(String e) {
        // The progress view is made visible first and then shows the service's error text e.
        progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerEmptyOrError(this, progressActivity, e);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onFailureShowProfileOtherPeople() {
        // A connection failure shows a fixed string resource in the same progress view.
        progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerEmptyOrError(this, progressActivity, getString(R.string.failure_connection_empty_data));
    }
}
