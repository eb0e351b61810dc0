/*
 * Fragment that loads the logged-in user's completed top-ups through PresenterTopupHistory and
 * lists them with TopupHistoryCompletedAdapter. onCreateView inflates the layout, creates the
 * subscription and presenter, reads the user id, then calls initView and fetchData; each swipe
 * refresh fetches again. The presenter passes results to setItems, then calls one of three
 * callbacks, and each feeds showData. With an empty list, showData shows a message panel;
 * otherwise it builds a new adapter. onAttach must supply ctx before onCreateView reads the user.
 */
package com.brivavik.page.coins.topup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.presenter.coins.topup.PresenterTopupHistory;
import com.brivavik.schema.TransactionSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.interfaceView.coins.topup.IViewTopupHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class TopupHistoryCompletedTab extends Fragment implements IViewTopupHistory {

    private UserSchema userSchema;
    private String _id;

    private PresenterTopupHistory presenter;
    private CompositeSubscription subscription;

    public TopupHistoryCompletedAdapter adapter;
    List<TransactionSchema> transactionSchemas;

    private Context ctx;
    public View view;
    private ProgressActivity progressActivity;
    public ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static TopupHistoryCompletedTab newInstance(boolean completed) {
        TopupHistoryCompletedTab f = new TopupHistoryCompletedTab();

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The application context is kept because onCreateView uses it to read the logged-in user
        // from preferences.
        ctx = activity.getApplicationContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ctx = null;
    }

    @Override
    public void onDestroyView() {
        // Cancels the requests added to the subscription passed in fetchData, so no callback
        // touches this destroyed view. A fresh subscription is made in onCreateView, because an
        // unsubscribed CompositeSubscription rejects new additions.
        subscription.unsubscribe();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.coins_fragment_topuptab, container, false);

        subscription = new CompositeSubscription();
        presenter = new PresenterTopupHistory(getActivity(), this);
        transactionSchemas = new ArrayList<TransactionSchema>();

        userSchema = AuthenticationPreference.getLoggedInUser(ctx);
        // Requires a logged-in user; every fetch is made for this id.
        _id = userSchema.getId();

        // initView must run before fetchData, because the callbacks use listView and
        // swipeRefreshLayout.
        initView();
        fetchData();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is allowed only when the list is scrolled fully to the top. An empty
                // list (no children) keeps it enabled. If the first row is visible but its top is
                // at -15 px, refresh is disabled.
                boolean enable = true;
                if(listView != null && listView.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

        return view;
    }

    private void fetchData() {
        Map<String, String> query = new HashMap<String, String>();
        query.put("completed", "");
        // The initial load and every refresh send the same user id, query and subscription.
        presenter.requestTopupHistory(_id, query, subscription);
    }

    @Override
    public void initView() {
        listView = (ListView) view.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void showProgress() {
        // Looked up here rather than in initView, so hideProgress and showData depend on
        // showProgress having run first.
        progressActivity = (ProgressActivity)view.findViewById(R.id.progress);
        progressActivity.setVisibility(View.VISIBLE);

        ProgressHandler.OnProgressHandlerLoading(progressActivity);
    }

    @Override
    public void hideProgress() {
        progressActivity.setVisibility(View.GONE);
    }

    @Override
    public void setItems(Object items) {
        if (transactionSchemas == null) {
            transactionSchemas = new ArrayList<TransactionSchema>();
        } else {
            transactionSchemas.clear();
        }
        // The incoming list replaces the field and must be a List of TransactionSchema.
        transactionSchemas = (List<TransactionSchema>)items;
    }

    @Override
    public void viewSuccessTopupHistory() {
        // Unlike the method screen, refresh stays available after success; only the scroll
        // listener enables or disables it.
        swipeRefreshLayout.setRefreshing(false);
        if (transactionSchemas.size() < 1)
            showData(getString(R.string.topup_history_header_empty), getString(R.string.topup_history_message_empty));
        else
            showData(null, null);
    }

    @Override
    public void viewErrorTopupHistory(String message) {
        swipeRefreshLayout.setRefreshing(false);
        showData(getString(R.string.topup_history_header_error), message);
    }

    @Override
    public void viewFailureTopupHistory() {
        swipeRefreshLayout.setRefreshing(false);
        showData(getString(R.string.topup_history_empty_connection),getString(R.string.failure_connection_empty_data));
    }

    /**
     * Header and message are shown only when the list is empty. After an error that follows a
     * successful load, the previous list is rebuilt instead.
     */
    private void showData(String header, String message) {
        if (transactionSchemas.isEmpty()) {
            //Replace extensions to empty data
            listView.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerEmptyOrError(getActivity(), progressActivity, getResources().getDrawable(R.mipmap.ic_launcher), header, message);
        } else {
            //Hide the Empty Layout
            listView.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);

            // A new adapter is created on each load rather than updating the existing one.
            adapter = new TopupHistoryCompletedAdapter(getActivity(), transactionSchemas);
            listView.setAdapter(adapter);
        }
    }
}
