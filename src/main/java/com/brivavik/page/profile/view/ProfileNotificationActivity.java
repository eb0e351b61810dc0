/*
 * Shows one user's notifications as a paged list, fetched 20 at a time through Presenter, which
 * reports back through the IView callbacks below. Scrolling to the bottom asks for the next page,
 * and pull-to-refresh or a matching broadcast reloads from offset 0. The callbacks share size,
 * isLoading, isDone and dataNotification with the scroll listener, which uses them to decide when
 * another request may start. The same screen also reloads the logged-in user when a profile screen
 * returns RESULT_OK, and rebuilds the adapter with the new user.
 */
package com.brivavik.page.profile.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.extension.MyApplication;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.helper.ui.MyListView;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.NotificationReceiver;
import com.brivavik.page.DashboardTab;
import com.brivavik.presenter.Presenter;
import com.brivavik.schema.NotificationSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.API;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowUserProfile;
import com.brivavik.webservice.interfaceView.IView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ProfileNotificationActivity extends MyActivity implements
        IShowUserProfile,
        IView{
    private Context context;
    private Activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listviewNotification;
    private ProgressActivity progressActivity;
    /**
     * The two flags are static, so every instance of this screen shares them. onCreate resets
     * the two flags for each new screen.
     */
    private View footerView;
    private static Boolean isLoading = false;
    private static Boolean isDone = false;
    private MaterialDialog md;
    @Inject API apiClient;

    private String _id;
    private String accessToken;

    private ProfileNotificationAdapter adapter;
    List<NotificationSchema> notificationSchemas;
    private List<NotificationSchema> dataNotification = new ArrayList<>();
    private int size = 0;
    private UserSchema user = new UserSchema();
    private boolean updateUser = false;
    private Presenter presenter;

    /**
     * Puts the user id in the "_id" extra, which onCreate reads back. REORDER_TO_FRONT brings an
     * existing instance of this screen forward instead of stacking a second copy.
     */
    public static void openNotification(Activity activity, String _id){
        Intent intent = new Intent(activity, ProfileNotificationActivity.class);
        intent.putExtra("_id", _id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * Undoes a read mark when the read request fails. It only changes the item if the one at pos
     * still has the same id. Nothing happens when pos lies outside the list.
     */
    private void updateReadFail (String readId, int pos){
        if(pos >= 0 && pos < dataNotification.size()){
            NotificationSchema data = dataNotification.get(pos);
            if(data.get_id().equals(readId)) {
                data.setIsRead(false);
                adapter.notifyDataSetChanged();
            }
        }
    }
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent callIntent) {
            // A FAIL_READ broadcast rolls back the optimistic read mark at the given position. A
            // GET_NOTIFICATION broadcast reloads the list from offset 0, just like
            // pull-to-refresh.
            if(callIntent.getExtras().getString(NotificationReceiver.KEY_ACTION_RECEIVER).equals(NotificationReceiver.FAIL_READ)){
                int position = callIntent.getExtras().getInt(NotificationReceiver.KEY_POSITION);
                String read_id = callIntent.getExtras().getString(NotificationReceiver.KEY_NOTIFICATION_ID);
                updateReadFail(read_id, position);
            }
            else
            if (callIntent.getExtras().getString(NotificationReceiver.KEY_ACTION_RECEIVER).equals(NotificationReceiver.GET_NOTIFICATION)){
                size = 0;
                loadNotification();
            }
        }
    };
    @Override
    public void onStart()
    {
        super.onStart();
        MyStaticVar.CUR_ACTIVITY = this;
        // The receiver's debug-unregister flag records whether the receiver is registered. A
        // second onStart then skips registering it again, and onDestroy unregisters it only when
        // the flag is set.
        IntentFilter filter = new IntentFilter("TJNotificationCenter");
        if(!broadcastReceiver.getDebugUnregister()) {
            registerReceiver(broadcastReceiver, filter);
            broadcastReceiver.setDebugUnregister(true);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(md != null) md.dismiss();
        MyStaticVar.CUR_ACTIVITY = null;
        // The flag is cleared only after a successful unregister. Any exception from
        // unregisterReceiver is swallowed, so teardown always finishes.
        if (broadcastReceiver != null) {
            if (broadcastReceiver.getDebugUnregister()) {
                try {
                    unregisterReceiver(broadcastReceiver);
                    broadcastReceiver.setDebugUnregister(false);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication()).appComponent().inject(this);
        setContentView(R.layout.profile_activity_notification);
        // The current-activity reference is set here and again in onStart, and cleared in
        // onDestroy.
        MyStaticVar.CUR_ACTIVITY = this;
        activity = this;
        context = getApplicationContext();
        presenter = new Presenter(this, this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar.setTitleTextAppearance(this, R.style.titleAppBar);
            TextView title = (TextView) findViewById(R.id.textview_title);
            title.setText(getResources().getString(R.string.title_activity_notification));
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        isLoading = false;
        isDone = false;
        _id = getIntent().getExtras().getString("_id", "");
        user = AuthenticationPreference.getLoggedInUser(context);
        accessToken = AuthenticationPreference.getAccessToken(context);

        // listviewNotification and swipeRefreshLayout come from initView, so they must already be
        // set when onCreate reaches this point.
        listviewNotification.setDivider(null);
        listviewNotification.setDividerHeight(0);

        footerView = MyListView.addFooter(this);

        listviewNotification.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int i) {}

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                boolean enable = false;
                // Pull-to-refresh is enabled only when the first row is shown with its top at 0.
                // For example, a list scrolled 5px down disables refresh, so a downward drag
                // scrolls the list instead of reloading it. An empty list leaves refresh enabled.
                if(listviewNotification != null && listviewNotification.getChildCount() > 0){
                    boolean firstItemVisible = listviewNotification.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listviewNotification.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                } else {
                    enable = true;
                }
                swipeRefreshLayout.setEnabled(enable);

                // The last row counts as reached when the visible range touches the end, e.g.
                // first 10 + visible 10 >= total 20.
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

                // Once an adapter exists and no request is in flight, the offset follows the
                // loaded count, so the next page skips what is already shown.
                if (adapter != null && !isLoading) size = dataNotification.size();
                // size > 0 keeps scrolling from loading more before the first page has arrived.
                // isDone stops requests once a short page has come back.
                if (loadMore && !isLoading && !isDone && size > 0){
                    // The footer acts as a loading row. viewSuccessData removes it after appending
                    // a page, and the error and failure callbacks remove it too.
                    listviewNotification.addFooterView(footerView);
                    loadNotification();
                }
            }
        });

        // Fetches the first page at skip 0. size starts at 0, and populateList creates the adapter
        // when the reply arrives.
        loadNotification();

        // SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the offset makes viewSuccessData replace the list rather than append
                // to it.
                size = 0;
                loadNotification();
            }
        });
    }

    /**
     * Requests one page starting at offset size. isLoading stays true until the request's
     * success, error or failure callback clears it.
     */
    public void loadNotification(){
        final Map<String, String> param = new HashMap<>();
        param.put("user_id", _id);
        // skip is the number of items already loaded. With 40 shown, the next request starts at
        // 40.
        param.put("skip", String.valueOf(size));

        isLoading = true;
        // The request is tied to DashboardTab's shared subscription container instead of one owned
        // by this screen.
        presenter.requestDataNoficationCenter(DashboardTab.compositeSubscription, param, apiClient);
    }

    public void loadUser(String _id){
        // The non-cancelable loading dialog stays up until one of the show-profile callbacks
        // dismisses it.
        md = MyMaterialDialog.createLoading(this, getResources().getString(R.string.loading_text), false).build();
        MyMaterialDialog.show(md);
        ServiceGlobal.showUserProfile(this, this, DashboardTab.compositeSubscription, _id, accessToken);
    }

    public void populateList(String header, String msg) {
        // An empty list hides the ListView and shows progressActivity with the given header and
        // message. Error and failure callbacks therefore show a full-screen message only when
        // nothing is loaded yet, and leave earlier pages in place otherwise.
        if(dataNotification.isEmpty()){
            listviewNotification.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerEmptyOrError(this, progressActivity, getResources().getDrawable(R.drawable.ic_notification), header, msg);
        } else {
            listviewNotification.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
            // An adapter is built only for a first page. Later pages reuse the existing adapter
            // through notifyDataSetChanged.
            if (size == 0){
                adapter = new ProfileNotificationAdapter(this, _id, dataNotification, user);
                listviewNotification.setAdapter(adapter);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // The home button acts as back, and the item is still passed to the superclass.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // UPDATE PROFILE
        if(requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4){
            if(resultCode == Activity.RESULT_OK){
                updateUser = true;
                loadUser(_id);
            }
        }
    }

    @Override
    public void onSuccessShowProfile(UserSchema data) {
        user = data;
        // The adapter holds the user object it was built with, so a new adapter is needed to show
        // the updated profile.
        if(updateUser) {
            adapter = new ProfileNotificationAdapter(this, _id, dataNotification, user);
            listviewNotification.setAdapter(adapter);
        }
        md.dismiss();
    }

    @Override
    public void onErrorShowProfile(String error) {
        md.dismiss();
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureShowProfile() {
        md.dismiss();
        Toast.makeText(getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }

    @Override
    public void initView() {
        listviewNotification = (ListView) findViewById(R.id.listview_notification);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
    }

    @Override
    public void showProgress() {
        // progressActivity is first looked up here, and hideProgress and populateList depend on it
        // being set.
        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerLoading(this, progressActivity);
    }

    @Override
    public void hideProgress() {
        progressActivity.setVisibility(View.GONE);
    }

    @Override
    public void setItems(Object object) {
        // Stores the raw page for viewSuccessData, which reads it, so setItems must run before
        // that call.
        notificationSchemas = (List<NotificationSchema>) object;
    }

    @Override
    public void viewSuccessData() {
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        // A page of fewer than 20 items means the server has no more. For example, 45 items arrive
        // as 20, 20 and 5, and only the third page sets isDone.
        isDone = notificationSchemas.size() < 20;
        if(size == 0){
            if(notificationSchemas.size() >= 1){
                // A first-page reply replaces all shown items, so a refresh drops rows that are no
                // longer on the server.
                dataNotification.clear();
                dataNotification.addAll(notificationSchemas);
                populateList(null, null);
            } else {
                dataNotification.clear();
                // Telling the adapter that the list is now empty keeps it from reading cleared
                // rows before populateList hides the list.
                if (adapter != null) adapter.notifyDataSetChanged();
                populateList(getResources().getString(R.string.notification_center_header_empty), getResources().getString(R.string.notification_center_message_empty));
            }
        } else {
            // Later pages are appended, and the loading footer the scroll listener added is
            // removed.
            dataNotification.addAll(notificationSchemas);
            adapter.notifyDataSetChanged();
            listviewNotification.removeFooterView(footerView);
        }
    }

    @Override
    public void viewErrorData(String error) {
        isLoading = false;
        // Clears isLoading and the footer so the next scroll to the bottom can retry the same
        // offset.
        listviewNotification.removeFooterView(footerView);
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
        populateList(getResources().getString(R.string.notification_center_header_error), error);
    }

    @Override
    public void viewFailureData() {
        isLoading = false;
        listviewNotification.removeFooterView(footerView);
        swipeRefreshLayout.setRefreshing(false);
        populateList(getResources().getString(R.string.notification_center_empty_connection), getResources().getString(R.string.failure_connection_empty_data));
    }
}
