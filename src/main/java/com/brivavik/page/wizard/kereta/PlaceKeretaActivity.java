/*
 * Lets the user pick a train station and returns it to the calling screen. The station list is
 * read from a bundled JSON asset with Gson and shown in a ListView through PlaceKeretaAdapter.
 * Text typed into the toolbar search field filters that adapter. A row tap in the adapter hands
 * the choice back as the activity result. Swipe-to-refresh reloads the same asset. The static
 * fields are shared state that other classes can reach without holding this activity.
 */
package com.brivavik.page.wizard.kereta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.helper.ui.MyEditText;
import com.brivavik.lib.json.JSONAsset;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.schema.StasiunSchema;
import com.brivavik.schema.UserSchema;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlaceKeretaActivity extends MyActivity {

    List<StasiunSchema> recentLocations;
    PlaceKeretaAdapter mAdapter;
    private Activity activity;
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressActivity progressActivity;
    private ActionBar toolbar;
    private Toolbar theToolbar;
    private ListView listview;
    /**
     * Static so other classes can reach the search field; onDestroy clears it only when it still
     * points at this instance's view.
     */
    public static EditText editTextSearchPlace;
    UserSchema currentUser;
    HandlerThread mHandlerThread;
    Handler mThreadHandler;

    public static ArrayList<String> listFavorite;
    public static final int FRAGMENT_LIST_ACTION_CHOOSE_LOCATION = 0;
    public static final int FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE = 1;
    /**
     * Holds the last station built by saveStasiunSchemaMap and keeps it after this activity
     * closes.
     */
    public static StasiunSchema pickedPlace;
    public static String address;

    /**
     * setFlags replaces any existing flags, so REORDER_TO_FRONT is added afterwards with addFlags.
     * With that flag, an existing instance is brought forward instead of a new one being made, and
     * the result comes back under requestCode.
     */
    public static void openPlaceStasiun(Activity act, int requestCode){
        Intent i = new Intent(act, PlaceKeretaActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        act.startActivityForResult(i, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_place_kereta);
        this.activity = this;
        context = getApplicationContext();

        initView();
        // The loading state shows until processResponse swaps in either the list or the empty
        // view.
        ProgressHandler.OnProgressHandlerLoading(progressActivity);


        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows on screen, refresh stays on; otherwise a pull-down counts as
                // refresh only when row 0 is first and its top edge sits at 0. A pull while
                // scrolled down then scrolls the list instead of refreshing it.
                boolean enable = true;
                if(listview != null && listview.getChildCount() > 0){
                    boolean firstItemVisible = listview.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listview.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });


        fetchData();


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });
    }


    private void initView(){
        theToolbar = (Toolbar) findViewById(R.id.toolbar);
        editTextSearchPlace = (EditText) theToolbar.findViewById(R.id.edittext_search_place);
        theToolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));
        if (theToolbar != null) {
            theToolbar.setTitle("");
            setSupportActionBar(theToolbar);
        }

        toolbar = getSupportActionBar();
        // The up arrow is routed to onBackPressed through onOptionsItemSelected.
        toolbar.setDisplayHomeAsUpEnabled(true);

        theToolbar.setVisibility(View.VISIBLE);
        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        listview = (ListView) findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);

        // The text watcher is attached from this focus callback, so typing is filtered only after
        // the field has gained or lost focus at least once.
        editTextSearchPlace.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                textWatcher();
            }
        });
    }

    private void textWatcher(){
        editTextSearchPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                //reset data
                if (count < before) mAdapter.resetData();
                // Empty text skips filtering, so the adapter keeps whatever list resetData left
                // it.
                if(!text.isEmpty()) mAdapter.getFilter().filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Runs on first load and on every swipe refresh, and each call rebuilds the station list from
     * the asset.
     */
    private void fetchData(){
        currentUser = AuthenticationPreference.getLoggedInUser(context);

        initPlaces();

    }

    private void initPlaces(){
        // The favourites list is replaced with a fresh empty one on every load.
        listFavorite = new ArrayList<>();
        recentLocations = new ArrayList<>();

        // TypeToken keeps the generic type, so Gson builds StasiunSchema objects instead of plain
        // maps.
        Type type = new TypeToken<ArrayList<StasiunSchema>>(){}.getType();
        recentLocations = new Gson().fromJson(JSONAsset.loadJSONStasiun(this), type);

        // An empty asset array leads to the empty header and message; otherwise no message is
        // passed.
        if (recentLocations.size() < 1){
            processResponse(getResources().getString(R.string.favorite_location_header_empty),
                    getResources().getString(R.string.favorite_location_message_empty));
        } else {
            processResponse(null, null);
        }
    }

    /**
     * This stops the refresh spinner and shows either the empty view or the list. A non-empty load
     * always makes a new adapter, which drops any filter that was active.
     */
    public void processResponse(String pesan, String error) {
        //hide loading
        swipeRefreshLayout.setRefreshing(false);

        //recentLocations harusnya berisikan list

        if (recentLocations.isEmpty()){
            listview.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerEmptyOrError(this, progressActivity, getResources().getDrawable(R.drawable.icon_search_first), pesan, error);
        } else {
            listview.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);

            mAdapter = new PlaceKeretaAdapter(PlaceKeretaActivity.this, recentLocations);
            listview.setAdapter(mAdapter);
        }
    }


    public static void setPickedPlace(StasiunSchema compoundPlaceSchema) {
        PlaceKeretaActivity.pickedPlace = compoundPlaceSchema;
    }

    /**
     * The "" + concatenation turns a null argument into the text "null" rather than null.
     * Longitude is added before latitude, so a station at lat -6.2, lng 106.8 is stored as [106.8,
     * -6.2]. The built station also becomes pickedPlace.
     */
    public static StasiunSchema saveStasiunSchemaMap(String place, String codeName, String address, double lat, double lng) {
        StasiunSchema compoundPlaceSchema = new StasiunSchema();
        compoundPlaceSchema.setPlace("" + place);
        compoundPlaceSchema.setCodeName("" + codeName);
        compoundPlaceSchema.setAddress("" + address);
        List<Double> LonLat = new ArrayList<>();
        LonLat.add(lng);//mesti ditambahkan dlebih dahulu
        LonLat.add(lat);
        compoundPlaceSchema.setLonlat(LonLat);
        setPickedPlace(compoundPlaceSchema);
        return compoundPlaceSchema;
    }


    @Override
    public void onBackPressed() {
        // The keyboard is hidden first so it does not stay open over the list or the previous
        // screen.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // When the search field has text, back clears it and restores the full list instead of
        // leaving; a second back then finishes.
        if(!MyEditText.checkEmpty(editTextSearchPlace)) {
            mAdapter.resetData();
            editTextSearchPlace.setText(null);
        }else{
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // The static field is cleared only while it still refers to this toolbar's view, so a
        // newer instance's field is kept.
        if (theToolbar != null && editTextSearchPlace == theToolbar.findViewById(R.id.edittext_search_place)) {
            editTextSearchPlace = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow acts the same as the back key.
            case android.R.id.home:
                    onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
