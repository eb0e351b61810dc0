/*
 * Fetches event places through ServiceGlobal.showEventPlaces and lists them with
 * PlaceChooserEventAdapter under pull-to-refresh. onCreateView wires the views, shows the loading
 * state and calls fetchData. The success, error and failure callbacks all end in processResponse,
 * which shows either an empty or error view or a new adapter over listEvent. listEvent is reset
 * before each request, and the subscription created in onCreateView is unsubscribed in
 * onDestroyView.
 */
package com.brivavik.page.placechooser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.schema.EventSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowEventPlaces;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class PlaceChooserEventTab extends MyFragment implements IShowEventPlaces {

    private View view;
    private Activity activity;
    private Context context;
    private CompositeSubscription subscription;
    private ProgressActivity progressActivity;
    private ListView listview;
    private PlaceChooserEventAdapter mAdapter;
    private List<EventSchema> listEvent;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static PlaceChooserEventTab newInstance() {
        return new PlaceChooserEventTab();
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
    public void onDestroyView() {
        subscription.unsubscribe();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.placechooser_tab_event, container, false);
        subscription = new CompositeSubscription();
        setHasOptionsMenu(true);

        // initView must run first because the listener, fetchData and processResponse use the
        // views it looks up.
        initView();
        ProgressHandler.OnProgressHandlerLoading(progressActivity);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is enabled only at the very top of the list or when it has no
                // rows. First visible position 0 with the first child's top at 0 enables it, while
                // any scroll offset disables it, so dragging down scrolls instead of refreshing.
                boolean enable = true;
                if (listview != null && listview.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listview.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listview.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });
        fetchData();
        // A pull runs the same fetch; processResponse clears the spinner when the callback
        // arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });
        return view;
    }

    private void initView() {
        progressActivity = (ProgressActivity) view.findViewById(R.id.progress);
        listview = (ListView) view.findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
    }

    private void fetchData(){
        // Emptied before the request so that error and failure callbacks, which do not touch it,
        // end in processResponse's empty branch. No query parameters are sent, only the stored
        // access token.
        listEvent = new ArrayList<>();
        ServiceGlobal.showEventPlaces(activity, this, this.subscription, AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onSuccessShowEventPlaces(List<EventSchema> events) {
        // Replaces the list with the response. An empty list gets the empty-state header and
        // message, while a non-empty one passes null because the list branch ignores them.
        this.listEvent = events;
        if (this.listEvent.size() < 1)
            processResponse(activity.getString(R.string.event_location_header_empty), activity.getString(R.string.event_location_message_empty));
        else
            processResponse(null, null);

    }

    @Override
    public void onErrorShowEventPlaces(String msg) {
        processResponse(activity.getString(R.string.event_location_header_error), msg);
    }

    @Override
    public void onFailureShowEventPlaces() {
        processResponse(activity.getString(R.string.event_location_header_empty_connection), activity.getString(R.string.failure_connection_empty_data));
    }

    /**
     * Stops the refresh spinner, then either hides the list and shows the progress view with the
     * header, message and search icon, or shows the list with a new adapter built on each success.
     */
    public void processResponse(String header, String message){
        swipeRefreshLayout.setRefreshing(false);
        if(listEvent.isEmpty()){
            listview.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerEmptyOrError(activity, progressActivity, activity.getResources().getDrawable(R.drawable.icon_search_first), header, message);
        }
        else{
            listview.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
            mAdapter = new PlaceChooserEventAdapter(activity, listEvent);
            listview.setAdapter(mAdapter);
        }
    }
}
