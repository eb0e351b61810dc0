/*
 * Shows the user's active trips in a pull-to-refresh list, grouped under section headers. A load
 * runs two requests in a chain. fetchData asks for hunt rides, and that callback (success, error
 * or failure alike) fills or clears myRideSchemas and then asks for share rides. The share-ride
 * callback merges them in and calls populateList, which classifies, sorts and renders everything
 * or shows an empty or error state. A broadcast receiver, registered in onStart and unregistered
 * in onDestroy, reloads after trip changes or starts a deletion through MyTripActivity.deleteTrip,
 * whose IDeleteTrip callbacks drop the trip and rebuild the list.
 */
package com.brivavik.page.mytrip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.TripReceiver;
import com.brivavik.page.DashboardTab;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowMyTripHuntRide;
import com.brivavik.webservice.interfaceGlobal.IShowMyTripShareRide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

public class MyTripAktifFragment extends MyFragment implements MyTripActivity.IDeleteTrip, IShowMyTripHuntRide, IShowMyTripShareRide {
    private View v;
    private View headerView;
    private Context context;
    private ProgressActivity progressActivity;
    private ListView listViewTripAktif;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyTripAktifAdapter adapter;
    /**
     * Read from the host intent's "_id" extra and sent with both trip requests; when empty,
     * onCreateView starts no automatic load.
     */
    private String _id;
    private MyTripActivity act;
    private int countRequest;
    /**
     * Loading dialog shown while a deletion request runs; each deletion callback and onDestroy
     * dismiss it.
     */
    private MaterialDialog md;
    /**
     * Public and static, so all instances share them; populateList zeroes and recounts them on
     * every non-empty render and leaves them untouched when the list is empty.
     */
    public static Integer tripSedangBerjalan = 0, tripHariIni = 0, tripMendatang = 0;
    /**
     * Holds hunt rides and share rides together; both request callbacks and deleteFromList edit
     * it, and populateList reorders it and sets each item's flag in place.
     */
    private List<MyRideSchema> myRideSchemas;

    private TextView textViewcountTrip;

    /**
     * Reused for each empty-state view; showEmptyTrip clears it first so it holds exactly one
     * line.
     */
    List<String> emptyMessageContent = new ArrayList<String>();

    public static MyTripAktifFragment newInstance() {
        MyTripAktifFragment f = new MyTripAktifFragment();
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a MyTripActivity; act is then used
        // for intent extras, the API client, resources, dialogs and receiver registration.
        act = (MyTripActivity) activity;
        context = activity.getApplicationContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach callbacks assign context, which later supplies the access token, the
        // logged-in user and toasts.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.profile_mytrip_fragment_aktif, container, false);
        // Inflated without a parent; populateList writes the trip count into its text view.
        headerView = View.inflate(act, R.layout.profile_trip_header_count, null);

        textViewcountTrip = ((TextView) headerView.findViewById(R.id.count_trip_saya));
        // getExtras() must be non-null here; a missing "_id" falls back to an empty string.
        _id = act.getIntent().getExtras().getString("_id", "");

        progressActivity = (ProgressActivity) v.findViewById(R.id.progress);
        listViewTripAktif = (ListView) v.findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright
        );

        // The loading state stays until a share-ride callback reaches populateList and replaces
        // it.
        ProgressHandler.OnProgressHandlerLoading(progressActivity);

        myRideSchemas = new ArrayList<>();

        // With no id nothing is requested and the loading state remains until the user pulls to
        // refresh, which calls fetchData regardless.
        if (!_id.equals("")) {
            fetchData();
        }

        listViewTripAktif.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Defaults to true so that a list with no child views (nothing shown yet) can
                // still be refreshed.
                boolean enable = true;
                if (listViewTripAktif != null && listViewTripAktif.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listViewTripAktif.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listViewTripAktif.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // Refresh is only possible when the first row is fully at the top; anywhere else a
                // downward drag scrolls the list instead of refreshing.
                swipeRefreshLayout.setEnabled(enable);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is stopped at the end of the chain, in each of the three
                // share-ride callbacks.
                fetchData();
            }
        });

        return v;
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Starts the two-step load; the share-ride request is always issued from the hunt-ride
     * callbacks, so only one entry point is needed.
     */
    private void fetchData() {
        countRequest = 0;
        ServiceGlobal.myTripAktifHuntRide(act, this, DashboardTab.compositeSubscription, act.apiClient, _id, AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The action string must match the one used by whoever broadcasts trip changes.
        IntentFilter mutualIntent = new IntentFilter("TJFragmentMyTripAktif");
        // The receiver's flag records whether it is registered, so a repeated onStart does not
        // register it twice and onDestroy only unregisters once it was registered.
        if (!broadcastReceiver.getDebugUnregister()) {
            broadcastReceiver.setDebugUnregister(true);
            act.registerReceiver(broadcastReceiver, mutualIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (md != null) {
            md.dismiss();
        }
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            // Any exception from unregistering is swallowed so the rest of teardown continues.
            try {
                act.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {
            }
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The action extra picks the branch; when absent it reads as an empty string.
            if (intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER, "").equals(TripReceiver.CREATE_TRIP)) {
                // Creating a trip, deleting a recurring trip and finishing a trip all just reload
                // both lists.
                fetchData();

            } else if (intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER, "").equals(TripReceiver.DELETE_RECURRING)) {
                fetchData();

            } else if (intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER, "").equals(TripReceiver.FINISH_TRIP)) {
                fetchData();

            } else if (intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER, "").equals(TripReceiver.DELETE_TRIP)) {
                ShareRideSchema shareRideSchema = null;
                HuntRideSchema huntRideSchema = null;
                MyRideSchema myRideSchema = null;

                // The same JSON extra is parsed as both ride types; a failed parse leaves that
                // variable null.
                try {
                    shareRideSchema = new Gson().fromJson(intent.getExtras().getString(TripReceiver.KEY_MYRIDE_SCHEMA), ShareRideSchema.class);
                } catch (Exception e) {
                }
                try {
                    huntRideSchema = new Gson().fromJson(intent.getExtras().getString(TripReceiver.KEY_MYRIDE_SCHEMA), HuntRideSchema.class);
                } catch (Exception e) {
                }

                // the hunt ride parse takes precedence over the share ride parse
                if (huntRideSchema != null) {
                    myRideSchema = huntRideSchema;
                } else if (shareRideSchema != null) {
                    myRideSchema = shareRideSchema;
                }

                // A new MyTripActivity object is used only to call deleteTrip; results come back
                // to this fragment's onSuccess, onError or onFailure.
                final MyTripActivity myTripActivity = new MyTripActivity();

                // Nothing is deleted when the list is empty; otherwise the dialog is shown first
                // so the callbacks have one to dismiss.
                if (myRideSchemas.size() > 0) {
                    md = MyMaterialDialog.createLoading(act, context.getResources().getString(R.string.loading_text), false).build();
                    MyMaterialDialog.show(md);
                    if (myRideSchema instanceof ShareRideSchema) {
                        ShareRideSchema shareRideSchema2 = (ShareRideSchema) myRideSchema;
                        // Type 1 marks a share ride and 0 a hunt ride; the "position" extra is
                        // parsed as an int and handed back to onSuccess for the adapter removal.
                        myTripActivity.deleteTrip(MyTripAktifFragment.this, act, 1, shareRideSchema2.getId(), myRideSchema, Integer.parseInt(intent.getExtras().getString("position")));
                    } else {
                        HuntRideSchema huntRideSchema2 = (HuntRideSchema) myRideSchema;
                        myTripActivity.deleteTrip(MyTripAktifFragment.this, act, 0, huntRideSchema2.getId(), myRideSchema, Integer.parseInt(intent.getExtras().getString("position")));
                    }
                }

            } else if (intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER, "").equals(TripReceiver.CHANGE_ROLE)) {
                // A role change only redraws the empty state, because showEmptyTrip picks its
                // extra line by the current role.
                if (myRideSchemas != null) {
                    if (myRideSchemas.isEmpty()) {
                        showEmptyTrip(2, context.getResources().getString(R.string.trip_aktif_header_empty), context.getResources().getString(R.string.trip_aktif_empty));
                    }
                }
            }
        }
    };

    /**
     * Header and message are used only when the list is empty: flagAction 2 shows the empty-trip
     * view, any other value shows the generic empty/error view.
     */
    public void populateList(int flagAction, String header, String message) {
        if (myRideSchemas.isEmpty()) {
            listViewTripAktif.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            if (flagAction == 2) {
                showEmptyTrip(flagAction, header, message);
            } else {
                ProgressHandler.OnProgressHandlerEmptyOrError(act, progressActivity, act.getResources().getDrawable(R.drawable.ic_notification), header, message);
            }

        } else {
            listViewTripAktif.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);

            // Natural ordering first, then each item is classified, then the list is re-sorted by
            // group.
            Collections.sort(myRideSchemas);

            // Today's midnight in the device's default zone; departure times are converted at a
            // fixed UTC+7 offset before their date is taken.
            DateTime dateTimeToday = new DateTime().withTimeAtStartOfDay();

            tripSedangBerjalan = 0;
            tripHariIni = 0;
            tripMendatang = 0;

            listViewTripAktif.removeHeaderView(headerView);
            // The count covers every item, including past-dated ones that end up in no group.
            textViewcountTrip.setText(act.getResources().getString(R.string.trip_saya_size, myRideSchemas.size()));

            int countMyRideSchema = 0;
            // For example, a trip not yet boarded that departs later today gives daysBetween 0 and
            // TRIP_HARI_INI; one departing two days later gives 2 and TRIP_MENDATANG; one dated
            // yesterday gives -1, so its flag is not set and no counter moves.
            while (countMyRideSchema < myRideSchemas.size()) {
                MyRideSchema myRideSchema = myRideSchemas.get(countMyRideSchema);
                if (myRideSchemas.get(countMyRideSchema) instanceof ShareRideSchema) {
                    ShareRideSchema shareRideSchema = (ShareRideSchema) myRideSchema;
                    // A share ride counts as under way when its onboard list is non-empty (the
                    // list must not be null); a hunt ride counts when its onboard value is
                    // non-null.
                    if(shareRideSchema.getOnboard().size()>0){
                        myRideSchema.setFlagTrip(MyTripActivity.TRIP_SEDANG_BERJALAN);
                        tripSedangBerjalan++;
                    }else{
                        DateTime dateTime = new DateTime(shareRideSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
                        if (Days.daysBetween(dateTimeToday.toLocalDate(), dateTime.toLocalDate()).getDays() == 0) {
                            myRideSchema.setFlagTrip(MyTripActivity.TRIP_HARI_INI);
                            tripHariIni++;

                        } else if (Days.daysBetween(dateTimeToday.toLocalDate(), dateTime.toLocalDate()).getDays() > 0) {
                            myRideSchema.setFlagTrip(MyTripActivity.TRIP_MENDATANG);
                            tripMendatang++;
                        }
                    }
                    // Stores the same object back; the flag was already set on it in place.
                    myRideSchemas.set(countMyRideSchema, myRideSchema);

                } else if (myRideSchemas.get(countMyRideSchema) instanceof HuntRideSchema) {
                    HuntRideSchema huntRideSchema = (HuntRideSchema) myRideSchema;
                    if(huntRideSchema.getOnboard()!=null){
                        myRideSchema.setFlagTrip(MyTripActivity.TRIP_SEDANG_BERJALAN);
                        tripSedangBerjalan++;
                    }else{
                        DateTime dateTime = new DateTime(huntRideSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
                        if (Days.daysBetween(dateTimeToday.toLocalDate(), dateTime.toLocalDate()).getDays() == 0) {
                            myRideSchema.setFlagTrip(MyTripActivity.TRIP_HARI_INI);
                            tripHariIni++;

                        } else if (Days.daysBetween(dateTimeToday.toLocalDate(), dateTime.toLocalDate()).getDays() > 0) {
                            myRideSchema.setFlagTrip(MyTripActivity.TRIP_MENDATANG);
                            tripMendatang++;
                        }
                    }
                    myRideSchemas.set(countMyRideSchema, myRideSchema);
                }
                countMyRideSchema++;
            }

            // Grouping by flag makes each group's items contiguous, which the next loop relies on
            // to emit each section header once, directly before the first item of its group.
            Collections.sort(myRideSchemas, new CustomComparatorFlagTrip());

            adapter = new MyTripAktifAdapter(act);

            // Each flag records whether that group's header has been added; a header is added only
            // before the first item of its group.
            boolean isHeaderMendatangInstantiated = false, isHeaderHariIniInstantiated = false, isHeaderSedangBerjalanInstantiated = false;
            int i = 0;
            while (i < myRideSchemas.size()) {
                MyRideSchema myRideSchema = myRideSchemas.get(i);

                // This repeats the classification rules of the first loop; the two must stay in
                // step or headers land in the wrong place.
                if (myRideSchemas.get(i) instanceof ShareRideSchema) {
                    ShareRideSchema shareRideSchema = (ShareRideSchema) myRideSchema;
                    if(shareRideSchema.getOnboard().size()>0){
                        if (!isHeaderSedangBerjalanInstantiated) {
                            addSectionHeader(1, MyTripActivity.TRIP_SECTION_SEDANG_BERJALAN);
                            isHeaderSedangBerjalanInstantiated = true;
                        }
                    }else{
                        DateTime d = new DateTime(shareRideSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
                        if (Days.daysBetween(dateTimeToday.toLocalDate(), d.toLocalDate()).getDays() == 0) {
                            if (!isHeaderHariIniInstantiated) {
                                addSectionHeader(1, MyTripActivity.TRIP_SECTION_HARI_INI);
                                isHeaderHariIniInstantiated = true;
                            }

                        } else if (Days.daysBetween(dateTimeToday.toLocalDate(), d.toLocalDate()).getDays() > 0) {
                            if (!isHeaderMendatangInstantiated) {
                                addSectionHeader(1, MyTripActivity.TRIP_SECTION_MENDATANG);
                                isHeaderMendatangInstantiated = true;
                            }
                        }
                    }
                    // Every item is added, including past-dated ones that got no header.
                    adapter.addItem(myRideSchema);

                } else if (myRideSchemas.get(i) instanceof HuntRideSchema) {
                    HuntRideSchema huntRideSchema = (HuntRideSchema) myRideSchema;
                    if(huntRideSchema.getOnboard()!=null){
                        if (!isHeaderSedangBerjalanInstantiated) {
                            addSectionHeader(0, MyTripActivity.TRIP_SECTION_SEDANG_BERJALAN);
                            isHeaderSedangBerjalanInstantiated = true;
                        }
                    }else{
                        DateTime d2 = new DateTime(huntRideSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
                        if (Days.daysBetween(dateTimeToday.toLocalDate(), d2.toLocalDate()).getDays() == 0) {
                            if (!isHeaderHariIniInstantiated) {
                                addSectionHeader(0, MyTripActivity.TRIP_SECTION_HARI_INI);
                                isHeaderHariIniInstantiated = true;
                            }

                        } else if (Days.daysBetween(dateTimeToday.toLocalDate(), d2.toLocalDate()).getDays() > 0) {
                            if (!isHeaderMendatangInstantiated) {
                                addSectionHeader(0, MyTripActivity.TRIP_SECTION_MENDATANG);
                                isHeaderMendatangInstantiated = true;
                            }
                        }
                    }
                    adapter.addItem(myRideSchema);
                }
                i++;
            }

            // A fresh adapter replaces the previous one on every non-empty render.
            listViewTripAktif.setAdapter(adapter);
        }
    }

    /**
     * Role 0 selects one extra line; any other role, or no role, selects the other.
     */
    private void showEmptyTrip(int flagAction, String header, String message) {
        emptyMessageContent.clear();
        UserSchema userSchema = AuthenticationPreference.getLoggedInUser(context);
        int textResId;
        if (userSchema.getRole()!=null&&userSchema.getRole()==0) {
            textResId = R.string.trip_saya_pengendara;
        } else {
            textResId = R.string.trip_saya_penumpang;
        }
        emptyMessageContent.add(act.getResources().getString(textResId));
        ProgressHandler.OnProgressHandlerEmpty(act, progressActivity, "type_empty_mytrip",
                act.getResources().getDrawable(R.drawable.ic_diskusi),
                header,
                message,
                emptyMessageContent);
    }

    @Override
    public void onSuccesShowMyTripAktifHuntRide(List<HuntRideSchema> huntRideSchemas) {
        // Hunt-ride success replaces the whole list, dropping share rides left from the previous
        // load, then requests the share rides.
        if (myRideSchemas == null) {
            myRideSchemas = new ArrayList<>();
        } else {
            myRideSchemas.clear();
        }

        for (HuntRideSchema myRideSchema : huntRideSchemas) {
            myRideSchemas.add(myRideSchema);
        }

        ServiceGlobal.myTripAktif(act, MyTripAktifFragment.this, DashboardTab.compositeSubscription, act.apiClient, _id, AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onErrorShowMyTripAktifHuntRide(String message) {
        // On error or failure the list is emptied and the chain still continues to the share
        // rides; the hunt-ride error itself is not shown.
        myRideSchemas.clear();
        ServiceGlobal.myTripAktif(act, MyTripAktifFragment.this, DashboardTab.compositeSubscription, act.apiClient, _id, AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onFailureShowMyTripAktifHuntRide() {
        myRideSchemas.clear();
        ServiceGlobal.myTripAktif(act, MyTripAktifFragment.this, DashboardTab.compositeSubscription, act.apiClient, _id, AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onSuccesShowMyTripAktifShareRide(List<ShareRideSchema> shareRideSchemas) {
        swipeRefreshLayout.setRefreshing(false);
        // Removing the previous share rides first prevents duplicates, while the hunt rides just
        // loaded in this chain are kept.
        for (Iterator<MyRideSchema> it = myRideSchemas.iterator(); it.hasNext(); ) {
            if (it.next() instanceof ShareRideSchema) {
                it.remove();
            }
        }

        for (ShareRideSchema myRideSchema : shareRideSchemas) {
            myRideSchemas.add(myRideSchema);
        }

        populateList(2, act.getResources().getString(R.string.trip_aktif_header_empty), act.getResources().getString(R.string.trip_aktif_empty));
    }

    @Override
    public void onErrorShowMyTripAktifShareRide(String message) {
        swipeRefreshLayout.setRefreshing(false);
        // If hunt rides were loaded, populateList renders them and this error message is not
        // shown, since the error view is used only for an empty list.
        populateList(1, act.getResources().getString(R.string.trip_aktif_header_error), message);
    }

    @Override
    public void onFailureShowMyTripAktifShareRide() {
        swipeRefreshLayout.setRefreshing(false);
        populateList(0, act.getResources().getString(R.string.trip_saya_header_empty_connection), act.getResources().getString(R.string.failure_connection_empty_data));
    }

    /**
     * The header is a placeholder schema that carries only flagTrip, which the adapter uses to
     * pick the section title; its overridden getters return null or false.
     */
    private void addSectionHeader(int flag, int flagTrip) {
        MyRideSchema myRideSchema = new MyRideSchema() {
            @Override
            public String getDeptTime() {
                return null;
            }

            @Override
            public boolean isOnProcess() {
                return false;
            }

            @Override
            public boolean isCompleted() {
                return false;
            }

            @Override
            public boolean isInactive() {
                return false;
            }
        };

        myRideSchema.setFlagTrip(flagTrip);

        if (myRideSchema != null) {
            adapter.addSectionHeaderItem(myRideSchema);
        }
    }

    @Override
    public void onSuccess(MyRideSchema myRideSchema, int position, String errorCode) {
        // Passes flagAction 2 so that removing the last trip shows the empty-trip view rather than
        // the error view.
        deleteFromList(2, myRideSchema, position);
    }

    @Override
    public void onError(String message) {
        // The dialog was created in the receiver before the delete request, so it is set by the
        // time this runs.
        md.dismiss();
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(String message) {
        md.dismiss();
        Toast.makeText(context, R.string.delete_trip_failed, Toast.LENGTH_LONG).show();
    }

    /**
     * Matches by id against entries of either ride type, whatever type the deleted trip has.
     */
    private void deleteFromList(int flagAction, MyRideSchema myRideSchema, int position) {
        ShareRideSchema shareRideSchema = null;
        HuntRideSchema huntRideSchema = null;

        if (myRideSchema instanceof ShareRideSchema) {
            shareRideSchema = (ShareRideSchema) myRideSchema;
        } else {
            huntRideSchema = (HuntRideSchema) myRideSchema;
        }

        int j = 0;
        while (j < myRideSchemas.size()) {
            if (myRideSchemas.get(j) instanceof ShareRideSchema) {
                ShareRideSchema shareRideSchema2 = (ShareRideSchema) myRideSchemas.get(j);
                if (shareRideSchema != null) {
                    if (shareRideSchema2.getId().equals(shareRideSchema.getId())) {
                        myRideSchemas.remove(j);
                    }
                } else if (huntRideSchema != null) {
                    if (shareRideSchema2.getId().equals(huntRideSchema.getId())) {
                        myRideSchemas.remove(j);
                    }
                }
            } else if (myRideSchemas.get(j) instanceof HuntRideSchema) {
                HuntRideSchema huntRideSchema2 = (HuntRideSchema) myRideSchemas.get(j);
                if (shareRideSchema != null) {
                    if (huntRideSchema2.getId().equals(shareRideSchema.getId())) {
                        myRideSchemas.remove(j);
                    }
                } else if (huntRideSchema != null) {
                    if (huntRideSchema2.getId().equals(huntRideSchema.getId())) {
                        myRideSchemas.remove(j);
                    }
                }
            }
            j++;
        }

        // Removes the row at the broadcast position right away; populateList below then rebuilds
        // the adapter from myRideSchemas.
        adapter.removeItem(position);
        adapter.notifyDataSetChanged();

        md.dismiss();

        // Header and message matter only when the list is empty, so the non-empty call passes null
        // for both.
        if (myRideSchemas.size() < 1) {
            populateList(flagAction, act.getResources().getString(R.string.trip_aktif_header_empty), act.getResources().getString(R.string.trip_aktif_empty));
        } else {
            populateList(flagAction, null, null);
        }
    }

    /**
     * Orders by flagTrip when both items have one and they differ; otherwise by departure-time
     * string, which must then be non-null on both items.
     */
    public class CustomComparatorFlagTrip implements Comparator<MyRideSchema> {
        @Override
        public int compare(MyRideSchema o1, MyRideSchema o2) {
            String deptTime1 = null, deptTime2 = null;

            if (o1.getFlagTrip() != null && o2.getFlagTrip() != null) {
                if (o1.getFlagTrip() == o2.getFlagTrip()) {
                    deptTime1 = o1.getDeptTime();
                    deptTime2 = o2.getDeptTime();
                    return deptTime1.compareTo(deptTime2);
                } else {
                    Integer flag1 = o1.getFlagTrip(), flag2 = o2.getFlagTrip();
                    return flag1.compareTo(flag2);
                }
            } else {
                deptTime1 = o1.getDeptTime();
                deptTime2 = o2.getDeptTime();
                return deptTime1.compareTo(deptTime2);
            }
        }

    }
}
