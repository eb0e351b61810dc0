/*
 * Fragment that loads and lists the logged-in user's in-process top-up transactions. onCreateView
 * builds a subscription and a PresenterTopupHistory, reads the user id and requests history with
 * an "onprocess" field. The result comes back through setItems and then one of the success, error
 * or failure callbacks. Each of these ends in showData, which either binds a new
 * TopupHistoryOnProcessAdapter or puts an empty or error state into the progress view.
 * Pull-to-refresh repeats the same request, a scroll listener allows the pull only when the list
 * is at its very top, and the subscription is released in onDestroyView.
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

public class TopupHistoryOnProcessTab extends Fragment implements IViewTopupHistory {
    private ProgressActivity progressActivity;
    private PresenterTopupHistory presenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CompositeSubscription subscription;
    private String _id;
    public ListView listView;
    public TopupHistoryOnProcessAdapter adapter;
    private Context ctx;
    public View view;
    private UserSchema userSchema;
    List<TransactionSchema> transactionSchemas;

    /**
     * The boolean is not read; every call returns a plain instance with no arguments.
     */
    public static TopupHistoryOnProcessTab newInstance(boolean OnProcess) {
        TopupHistoryOnProcessTab myFragment = new TopupHistoryOnProcessTab();
        return myFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the application context only while attached. onCreateView uses it to read the
        // logged-in user.
        this.ctx = activity.getApplicationContext();
    }

    public void onDetach() {
        super.onDetach();
        this.ctx = null;
    }

    public void onDestroyView() {
        // Releases everything added to the composite that was handed to the presenter, so no
        // callback reaches a view that has been torn down.
        this.subscription.unsubscribe();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.coins_fragment_topuptab, container, false);
        this.subscription = new CompositeSubscription();
        this.presenter = new PresenterTopupHistory(getActivity(), this);
        this.userSchema = AuthenticationPreference.getLoggedInUser(this.ctx);
        // Assumes a logged-in user is stored, because the result is dereferenced at once to get
        // the id sent with every request.
        this._id = this.userSchema.getId();

        fetchData();

        // listView and swipeRefreshLayout are assigned only in initView, so it must have run
        // before these listeners are attached.
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                boolean enable;
                // An empty or missing list counts as being at the top, so the pull stays enabled.
                if (TopupHistoryOnProcessTab.this.listView == null || TopupHistoryOnProcessTab.this.listView.getChildCount() <= 0) {
                    enable = true;
                } else {
                    boolean firstItemVisible = TopupHistoryOnProcessTab.this.listView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = TopupHistoryOnProcessTab.this.listView.getChildAt(0).getTop() == 0;
                    // Both checks are needed: with the first item visible but its top at -12 after
                    // a slight scroll, the pull is disabled and the gesture scrolls the list
                    // instead.
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                TopupHistoryOnProcessTab.this.swipeRefreshLayout.setEnabled(enable);
            }
        });

        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                fetchData();
            }
        });

        return this.view;
    }

    private void fetchData(){
        Map<String, String> fields = new HashMap<>();
        // The only filter sent is the "onprocess" key with an empty value; the map is rebuilt on
        // each refresh.
        fields.put("onprocess", "");
        this.presenter.requestTopupHistory(this._id, fields, this.subscription);
    }

    public void initView() {
        this.listView = (ListView) this.view.findViewById(R.id.listview);
        this.swipeRefreshLayout = (SwipeRefreshLayout) this.view.findViewById(R.id.swipe_refresh_layout);
        // The spinner cycles through these four colours while refreshing.
        this.swipeRefreshLayout.setColorSchemeResources(new int[]{android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright});
        this.swipeRefreshLayout.setEnabled(true);
    }

    public void showProgress() {
        this.progressActivity = (ProgressActivity) this.view.findViewById(R.id.progress);
        this.progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerLoading(this.progressActivity);
    }

    public void hideProgress() {
        this.progressActivity.setVisibility(View.GONE);
    }

    public void setItems(Object object) {
        if(this.transactionSchemas == null){
            this.transactionSchemas = new ArrayList<>();
        }else{
            this.transactionSchemas.clear();
        }
        // The field ends up pointing at the list passed in, and the adapter later shares that same
        // list.
        this.transactionSchemas = (List<TransactionSchema>)object;
    }

    public void viewSuccessTopupHistory() {
        this.swipeRefreshLayout.setRefreshing(false);
        // Relies on setItems having assigned the list before this callback; with one or more rows
        // the title and message are not needed.
        if (this.transactionSchemas.size() >= 1) {
            showData(null, null);
        } else {
            showData(getString(R.string.topup_history_header_empty), getString(R.string.topup_history_message_empty));
        }
    }

    public void viewErrorTopupHistory(String message) {
        this.swipeRefreshLayout.setRefreshing(false);
        // The error text appears only when no rows are held. If an earlier load left rows,
        // showData shows them again instead.
        showData(getString(R.string.topup_history_header_error), message);
    }

    public void viewFailureTopupHistory() {
        this.swipeRefreshLayout.setRefreshing(false);
        showData(getString(R.string.topup_history_empty_connection), getString(R.string.failure_connection_empty_data));
    }

    private void showData(String title, String message) {
        // The empty or error state is shown inside the progress view, with the launcher icon and
        // the given title and message.
        if (this.transactionSchemas == null || this.transactionSchemas.isEmpty()) {
            this.listView.setVisibility(View.GONE);
            this.progressActivity.setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerEmptyOrError(getActivity(), this.progressActivity, getResources().getDrawable(R.mipmap.ic_launcher), title, message);
            return;
        }

        this.listView.setVisibility(View.VISIBLE);
        this.progressActivity.setVisibility(View.GONE);
        Activity act = getActivity();
        // Each load builds a new adapter over the current list instead of notifying the previous
        // one.
        this.adapter = new TopupHistoryOnProcessAdapter(act, this.transactionSchemas);
        this.listView.setAdapter(this.adapter);
    }
}
