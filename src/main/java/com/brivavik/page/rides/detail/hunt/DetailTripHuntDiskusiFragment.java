/*
 * Shows and sends the chat messages of the share ride that a hunt ride is onboard, inside one tab
 * of the ride detail pager. newInstance stores the ride in the static theHrs and in the arguments.
 * onCreateView then builds the list and its adapter. Each onResume, pull to refresh or matching
 * broadcast calls loadRideInfo, which recomputes isOwner and requests the history for the onboard
 * shareride id. The fragment is the callback for that request and refills its messages list from
 * the reply. Sending appends a pending entry at once, and a per-message callback from deliveryTo
 * later marks it delivered with the server id.
 */
package com.brivavik.page.rides.detail.hunt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.TripDetailReceiver;
import com.brivavik.page.rides.detail.ChatArrayAdapter;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.TripMessageSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.ISendMessageTrip;
import com.brivavik.webservice.interfaceGlobal.IShowMessageTrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class DetailTripHuntDiskusiFragment extends Fragment implements ISendMessageTrip, IShowMessageTrip {

    /**
     * Static, so every instance reads the ride passed to the most recent newInstance call. A
     * fragment restored after the process was gone takes it back from its arguments.
     */
    public static HuntRideSchema theHrs;
    private ProgressActivity progressActivity;
    private View v;
    private ListView listview;

    private ChatArrayAdapter adapter;

    private ImageButton buttonChat;
    private EditText editTextChat;

    /**
     * Set by the retry button. onSuccessSendMessageTrip reads these to mark positionRetry instead
     * of idx.
     */
    private boolean enableRetry;
    private int positionRetry;
    ArrayList<HuntRideSchema> pickups;
    ArrayList<HuntRideSchema> unrated;
    /**
     * True when the ride's user id equals the logged-in user's id. It is recomputed on every
     * loadRideInfo and chooses the empty-chat text.
     */
    public boolean isOwner;
    public int requestCount;
    private Context context;
    private Activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    public ArrayList<HuntRideSchema> hunters;
    private String accessToken;
    private View chatView;

    /**
     * Static like theHrs. It is set from the ride's id in newInstance and again when the ride is
     * restored from the arguments.
     */
    public static String _id;
    /**
     * Backing list shared with the ChatArrayAdapter. It is changed in place by add, set, clear and
     * addAll so that the adapter keeps seeing the same list.
     */
    private List<TripMessageSchema> messages;
    private LinearLayout ll_hunter;
    /**
     * Position of the latest pending message, set by sendMessage right after the entry is
     * appended.
     */
    private int idx;
    private int earned;
    /**
     * Created for each new view in onCreateView, handed to showMessageTrip, and unsubscribed in
     * onDestroyView.
     */
    private CompositeSubscription subscription;



    /**
     * Needs v already inflated and messages already created, so onCreateView calls it after both.
     * The screen stays in the loading state until the history reply arrives. The adapter receives
     * theHrs when it is known.
     */
    private void initView() {
        progressActivity = (ProgressActivity) v.findViewById(R.id.progress);
        listview = (ListView) v.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        ProgressHandler.OnProgressHandlerLoading(progressActivity);

        if (theHrs != null) {
            adapter = new ChatArrayAdapter(activity, messages, theHrs);
        } else {
            adapter = new ChatArrayAdapter(activity, messages);
        }
        listview.setAdapter(adapter);

        adapter.setRetrySendMessageBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply goes to the retried entry itself (deliveryTo), not to idx.
                enableRetry = true;
                // The button's tag holds the failed entry's position as text. Content and type are
                // copied from that entry and no new entry is added, so the reply updates the
                // existing one.
                positionRetry = Integer.parseInt(v.getTag().toString());

                UserSchema user = AuthenticationPreference.getLoggedInUser(context);
                TripMessageSchema tripMessageSchema = new TripMessageSchema();
                tripMessageSchema.setFrom(user.getId());
                // getOnboard() is dereferenced here and in loadChat and sendMessage, so these
                // paths require a ride with an onboard value.
                tripMessageSchema.setSharerideId(theHrs.getOnboard().getSharerideId());
                tripMessageSchema.setContent(messages.get(positionRetry).getContent());
                tripMessageSchema.setType(messages.get(positionRetry).getType());
                ServiceGlobal.sendMessageTrip(activity, deliveryTo(messages.get(positionRetry)), tripMessageSchema, accessToken);
            }
        });

    }


    @Override
    public void onResume() {

        // The receiver's flag prevents registering twice. onPause clears it after unregistering,
        // so each resume and pause pair registers and unregisters once. Every resume also reloads
        // the chat.
        IntentFilter intf = new IntentFilter("TJFragmentHuntDiskusi");
        if(broadcastReceiver.getDebugUnregister() == false) {
            activity.registerReceiver(broadcastReceiver, intf);
            broadcastReceiver.setDebugUnregister(true);
        }

        loadRideInfo(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (broadcastReceiver != null) {
            if(broadcastReceiver.getDebugUnregister() == true) {
                try {
                    // Exceptions from unregistering are swallowed, and the flag is reset only when
                    // unregistering succeeds.
                    activity.unregisterReceiver(broadcastReceiver);
                    broadcastReceiver.setDebugUnregister(false);
                } catch (Exception i) {
                }
            }
        }
        super.onPause();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent must carry the KEY_ACTION_HUNT extra. Only the HUNT_MESSAGE value
            // reloads; any other value is ignored.
            String reloadFrom = intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_HUNT);
            if (reloadFrom.equals(DetailTripTabHunt.HUNT_MESSAGE)) {
                loadRideInfo(true);
            }
        }
    };

    public DetailTripHuntDiskusiFragment() {

    }

    public static DetailTripHuntDiskusiFragment newInstance(List<MyRideSchema> rides) {
        DetailTripHuntDiskusiFragment fragment = new DetailTripHuntDiskusiFragment();
        // Only the first ride is used, and it is cast to HuntRideSchema, so it must be one.
        theHrs = (HuntRideSchema) rides.get(0);
        _id = theHrs.getId();
        Bundle args = new Bundle();
        args.putString("huntRideSchema", new Gson().toJson(theHrs));
        fragment.setArguments(args);
        return fragment;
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
        // The support Fragment's onAttach(Context) calls onAttach(Activity) when the host has an
        // activity. The super call above therefore first sets activity and the application
        // context, and this line then replaces context with the one passed in.
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes everything added to the subscription that was handed to showMessageTrip.
        // The next onCreateView creates a fresh one.
        subscription.unsubscribe();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.rides_detail_diskusi_fragment, null, false);
        subscription = new CompositeSubscription();
        if (theHrs == null && getArguments() != null) {
            theHrs = new Gson().fromJson(getArguments().getString("huntRideSchema"), HuntRideSchema.class);
            _id = theHrs.getId();
        }

        accessToken = AuthenticationPreference.getAccessToken(context);

        // The list must exist before initView hands it to the adapter.
        messages = new ArrayList<TripMessageSchema>();

        initView();

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = true;
                // With no child views, enable stays true, so an empty list can always be pulled to
                // refresh.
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

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRideInfo(true);
            }
        });

        return v;
    }

    /**
     * Resets the per-load collections and counters, then recomputes isOwner before loading. A
     * logged-in user is required, because getId() is read from it. With show false, the state is
     * reset but nothing is fetched.
     */
    public void loadRideInfo(boolean show) {

        hunters = new ArrayList<>();
        pickups = new ArrayList<>();
        unrated = new ArrayList<>();
        requestCount = 0;
        earned = 0;

        String myId = AuthenticationPreference.getLoggedInUser(this.context).getId();
        if (!theHrs.getUserId().equals(myId)) {
            isOwner = false;
        } else {
            isOwner = true;
        }

        loadData(show);

    }

    public void loadData(boolean show) {

        if (show) {
            loadChat();
        }

    }

    /**
     * Rewires the input on every reload. setOnTouchListener and setOnClickListener replace earlier
     * listeners rather than stacking more of them.
     */
    public void loadChat() {
        editTextChat = (EditText) v.findViewById(R.id.edittext_chat);
        setupEditTextListener(v, editTextChat);
        buttonChat = (ImageButton) v.findViewById(R.id.button_chat);
        // setupEditTextListener has just given the button the keyboard-hiding touch listener, as
        // it does every non-EditText view in v. Clearing it keeps the keyboard and field focus
        // when the user taps send.
        buttonChat.setOnTouchListener(null);
        buttonChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strMessage = editTextChat.getText().toString();
                sendMessage(strMessage);
            }
        });

        Map<String, String> data = new HashMap<>();
        // The history is keyed by the onboard share ride's id. The reply arrives in
        // onSuccessShowMessageTrip, onErrorShowMessageTrip or onFailureShowMessageTrip.
        data.put("shareride_id", theHrs.getOnboard().getSharerideId());
        ServiceGlobal.showMessageTrip(activity, this, subscription, data, accessToken);
    }

    public void setupEditTextListener(final View view, final EditText EditTextMessage) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    EditTextMessage.clearFocus();
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupEditTextListener(innerView, EditTextMessage);
            }
        }
    }

    public void sendMessage(String strMessage) {

        UserSchema user = AuthenticationPreference.getLoggedInUser(context);
        if (user != null) {
            // Nothing happens without a logged-in user. Empty text is dropped, but whitespace-only
            // text is sent as typed.
            if (!strMessage.equals("")) {
                editTextChat.setText("");

                // Two objects are built here. tms is the local pending entry and carries the full
                // user; tripMessageSchema is what gets sent and carries only the sender id.
                TripMessageSchema tms = new TripMessageSchema();
                tms.setUser(user);
                tms.setSharerideId(theHrs.getOnboard().getSharerideId());
                tms.setContent(strMessage);
                // Type is 0 while the ride's status is 0 and 1 for any other status; for example,
                // status 2 gives 1.
                tms.setType(theHrs.getStatus() == 0 ? 0: 1);
                tms.setIsPending(true);
                // The entry is appended before sending, so it appears immediately as pending.
                pushMessage(tms);

                // Index of the pending entry; the send callbacks find the entry itself (deliveryTo).
                idx = messages.size() - 1;
                listview.setSelection(messages.size());

                TripMessageSchema tripMessageSchema = new TripMessageSchema();
                tripMessageSchema.setFrom(user.getId());
                tripMessageSchema.setSharerideId(theHrs.getOnboard().getSharerideId());
                tripMessageSchema.setContent(strMessage);
                tripMessageSchema.setType(theHrs.getStatus() == 0 ? 0: 1);
                try {
                    // The callback is bound to tms, so the reply marks this entry even if more
                    // messages are sent in the meantime.
                    ServiceGlobal.sendMessageTrip(activity, deliveryTo(tms), tripMessageSchema, accessToken);
                } catch (Exception i) {
                    Log.e("RETROFIT-ERROR", i.getStackTrace().toString());
                    i.printStackTrace();
                }

            }
        }
    }

    public void pushMessage(TripMessageSchema tripMessageSchema) {
        messages.add(tripMessageSchema);
        adapter.notifyDataSetChanged();
        // With messages now non-empty, status 2 makes refreshAdapter show the list and hide the
        // progress view.
        refreshAdapter(2, null, null);
        listview.setSelection(messages.size());
    }

    /** The reply marks the pending entry itself, wherever it is now; a reloaded list no longer has it. */
    private ISendMessageTrip deliveryTo(final TripMessageSchema pending) {
        return new ISendMessageTrip() {
            @Override
            public void onSuccessSendMessageTrip(TripMessageSchema tripMessageSchema) {
                int pos = messages.indexOf(pending);
                if (pos >= 0) deliverMessage(tripMessageSchema, pos);
            }

            @Override
            public void onErrorSendMessageTrip(String content) {
                DetailTripHuntDiskusiFragment.this.onErrorSendMessageTrip(content);
            }

            @Override
            public void onFailureSendMessageTrip() {
                DetailTripHuntDiskusiFragment.this.onFailureSendMessageTrip();
            }
        };
    }

    public void deliverMessage(TripMessageSchema tripMessageSchema, int idx) {
        // Only the server id and the pending flag change; content and user stay as entered. idx
        // must be a valid position, or get throws.
        TripMessageSchema theTripMessageSchema = messages.get(idx);
        theTripMessageSchema.setId(tripMessageSchema.getId());
        theTripMessageSchema.setIsPending(false);
        messages.set(idx, theTripMessageSchema);

        adapter.notifyDataSetChanged();
        refreshAdapter(2, null, null);
        listview.setSelection(messages.size());
    }

    /**
     * status 2 means a successful or local update, 1 an error reply and 0 a failed connection. It
     * matters only when messages is empty: 2 shows the empty-chat suggestions, while 1 and 0 show
     * the error view with theTitle and theMessage.
     */
    public void refreshAdapter(int status, String theTitle, String theMessage) {

        if (messages == null) {
            messages = new ArrayList<TripMessageSchema>();
        }
        if (messages.isEmpty()) {
            listview.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            if (status == 2) {
                showEmptyShare(status, theTitle, theMessage);
            } else {
                ProgressHandler.OnProgressHandlerEmptyOrError(activity, progressActivity, getResources().getDrawable(R.drawable.ic_diskusi), theTitle, theMessage);
            }
        } else {
            listview.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
        }
    }

    List<String> listMessage = new ArrayList<>();
    private void showEmptyShare(int status, String theTitle, String theMessage) {

        String[] arrayMessage = getResources().getStringArray(R.array.array_message_diskusi_pengendara);
        String usernameDriver = getResources().getString(R.string.trip_label_teman);

        // Cleared first, so repeated empty views don't pile up suggestions.
        listMessage.clear();
        for (int i = 0; i < arrayMessage.length; i++) {
            // Only the first string is a format string. It receives the onboard user's username,
            // or the trip_label_teman text when there is no onboard value.
            if (i == 0) {
                if (theHrs.getOnboard() != null) {
                    usernameDriver = theHrs.getOnboard().getUser().getUsername();
                }
                listMessage.add(String.format(arrayMessage[i], usernameDriver));
            } else {
                listMessage.add(arrayMessage[i]);
            }
        }

        ProgressHandler.OnProgressHandlerEmpty(activity, progressActivity, "type_empty_diskusi",
                getResources().getDrawable(R.drawable.ic_diskusi), theTitle, theMessage, listMessage);
    }

    ///////// INTERFACE TRIP //////////

    @Override
    public void onSuccessShowMessageTrip(List<TripMessageSchema> chatHistory) {
        swipeRefreshLayout.setRefreshing(false);
        // Refilled in place, so the adapter that holds the same list sees the new history. Local
        // pending entries are dropped by this refill.
        messages.clear();
        messages.addAll(chatHistory);
        adapter.notifyDataSetChanged();
        if (messages.size() < 1) {
            // For an empty history, owners see chat_rider_empty and others see a prompt built from
            // the ride user's name.
            if (isOwner) {
                refreshAdapter(2, getString(R.string.trip_diskusi_title_emtpy), getString(R.string.chat_rider_empty));
            } else {
                refreshAdapter(2, getString(R.string.trip_diskusi_title_emtpy), getString(R.string.chat_init_rider, theHrs.getUser().getName()));
            }
        } else {
            refreshAdapter(2, null, null);
        }
    }

    @Override
    public void onErrorShowMessageTrip(String content) {
        swipeRefreshLayout.setRefreshing(false);
        refreshAdapter(1, getString(R.string.trip_diskusi_title_emtpy), content);
    }

    @Override
    public void onFailureShowMessageTrip() {
        swipeRefreshLayout.setRefreshing(false);
        refreshAdapter(0, getString(R.string.trip_diskusi_title_emtpy), getString(R.string.failure_connection_empty_data));
    }

    @Override
    public void onSuccessSendMessageTrip(TripMessageSchema tripMessageSchema) {
        // Chooses the entry to mark. After a retry, positionRetry is used once and the flag is
        // cleared; otherwise idx is used.
        if (enableRetry) {
            enableRetry = false;
            deliverMessage(tripMessageSchema, positionRetry);
        } else {
            deliverMessage(tripMessageSchema, idx);
        }
    }

    @Override
    public void onErrorSendMessageTrip(String content) {
        // Both send error paths report through removeDataMessage with idx.
        removeDataMessage(idx, content);
    }

    @Override
    public void onFailureSendMessageTrip() {
        removeDataMessage(idx, activity.getResources().getString(R.string.failure_connection_empty_data));
    }

    private void removeDataMessage(int idx, String content) {
        // Shows the content as a short toast using the application context.
        Toast.makeText(activity.getApplicationContext(), content, Toast.LENGTH_SHORT).show();

    }
}
