package com.brivavik.page.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.MessageReceiver;
import com.brivavik.presenter.message.PresenterBuddyMessage;
import com.brivavik.schema.BuddyMessageSchema;
import com.brivavik.webservice.RestClient;
import com.brivavik.webservice.interfaceView.message.IViewMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

import rx.subscriptions.CompositeSubscription;

/**
 * The dashboard's message tab: the user's chat buddies with their last message, unread count and
 * online state. A row opens the chat. The list reloads on every resume and on a "TJMessage" chat
 * broadcast; the online poll of MessageOnlineService replaces it with its own copy.
 */
public class MessageActivity extends MyActivity implements IViewMessage {

    private ProgressActivity progressActivity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private PresenterBuddyMessage presenter;
    private CompositeSubscription subscription;
    private List<BuddyMessageSchema> buddyMessages = new ArrayList<>();
    private BuddyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.textview_title)).setText(R.string.message_activity_title);
        setSupportActionBar(toolbar);

        subscription = new CompositeSubscription();
        presenter = new PresenterBuddyMessage(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!broadcastReceiver.getDebugUnregister()) {
            registerReceiver(broadcastReceiver, new IntentFilter(MessageReceiver.ACTIVITY_MESSAGES));
            broadcastReceiver.setDebugUnregister(true);
        }
        fetchData();
    }

    @Override
    protected void onPause() {
        MyStaticVar.CUR_ACTIVITY = null;
        if (broadcastReceiver.getDebugUnregister()) {
            try {
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        subscription.unsubscribe();
        super.onDestroy();
    }

    private void fetchData() {
        presenter.requestMessages(AuthenticationPreference.getLoggedInUser(this).getId(), subscription,
                RestClient.api(getApplicationContext()));
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getExtras().getString(MessageReceiver.KEY_ACTION_RECEIVER);
            if (action.equals(MessageReceiver.IS_ONLINE)) {
                List<BuddyMessageSchema> online = new Gson().fromJson(intent.getExtras().getString(MessageReceiver.KEY_ONLINE_MESSAGE),
                        new TypeToken<List<BuddyMessageSchema>>() {}.getType());
                if (online != null) {
                    setItems(online);
                    viewSuccessMessages();
                }
            } else if (action.equals(MessageReceiver.CHAT)) {
                fetchData();
            }
        }
    };

    @Override
    public void initView() {
        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.listview_message);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

        adapter = new BuddyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatActivity.openChat(MessageActivity.this, new Gson().toJson(buddyMessages.get(position)));
            }
        });
    }

    @Override
    public void showProgress() {
        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerLoading(progressActivity);
    }

    @Override
    public void hideProgress() {
        swipeRefreshLayout.setRefreshing(false);
        progressActivity.setVisibility(View.GONE);
    }

    @Override
    public void setItems(Object items) {
        buddyMessages.clear();
        buddyMessages.addAll((List<BuddyMessageSchema>) items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void viewSuccessMessages() {
        showData(getResources().getString(R.string.message_activity_header_empty), getResources().getString(R.string.message_activity_empty));
    }

    @Override
    public void viewErrorMessages(String msg) {
        showData(getResources().getString(R.string.message_activity_header_error), msg);
    }

    @Override
    public void viewFailureMessages() {
        showData(getResources().getString(R.string.buddy_message_header_empty_connection), getResources().getString(R.string.failure_connection_empty_data));
    }

    private void showData(String header, String description) {
        if (buddyMessages.isEmpty()) {
            listView.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerEmptyOrError(this, progressActivity, getResources().getDrawable(R.drawable.ic_notification), header, description);
        } else {
            listView.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
        }
    }

    /**
     * One row per buddy: photo, name, last message with its time, unread count and online dot.
     */
    private class BuddyAdapter extends ArrayAdapter<BuddyMessageSchema> {

        private final DateTime dateTimeNow = new DateTime();

        BuddyAdapter() {
            super(MessageActivity.this, R.layout.message_activity_listitem, buddyMessages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.message_activity_listitem, parent, false);
            }
            BuddyMessageSchema buddy = getItem(position);

            Picasso.with(MessageActivity.this).load(buddy.getUser().getPhotoURL()).into((CircleImageView) v.findViewById(R.id.img_message_user));
            ((TextView) v.findViewById(R.id.text_message_name)).setText(buddy.getUser().getName());
            ((TextView) v.findViewById(R.id.text_message_content)).setText(buddy.getContent());
            ((TextView) v.findViewById(R.id.text_message_time)).setText(time(buddy.getLastUpdated()));

            TextView unread = (TextView) v.findViewById(R.id.text_message_unread);
            unread.setText(String.valueOf(buddy.getCountUnread()));
            unread.setVisibility(buddy.getCountUnread() > 0 ? View.VISIBLE : View.GONE);

            boolean online = Boolean.TRUE.equals(buddy.getUser().getOnline());
            v.findViewById(R.id.img_message_online).setVisibility(online ? View.VISIBLE : View.GONE);
            return v;
        }

        /**
         * Today's messages show the time, yesterday's a label, older ones the date (UTC+7, as in
         * the chat).
         */
        private String time(String lastUpdated) {
            DateTime date = new DateTime(lastUpdated, DateTimeZone.forOffsetHours(7));
            MyDateTimeConverter converter = new MyDateTimeConverter(date);
            switch (Days.daysBetween(date.toLocalDate(), dateTimeNow.toLocalDate()).getDays()) {
                case 0:
                    return converter.getTime(":");
                case 1:
                    return getResources().getString(R.string.label_yesterday);
                default:
                    return converter.getDateWithShortMonthName();
            }
        }
    }
}
