/*
 * Runs the discussion tab of one shared ride: it loads the ride's chat messages from a web
 * service, shows them in a list with pull-to-refresh, and sends new ones. On each resume a
 * broadcast receiver is registered, then loadRideInfo sets isOwner and goes through loadData to
 * loadChat, which wires the send and subscribe buttons, decides whether the user may read the
 * chat, and requests the messages; the IShowMessageTrip callbacks then refill the list. A sent
 * message appears at once as a pending row, and the send reply later marks that row delivered. The
 * ride is held in the static srs and _id, shared by all instances, and rootView and messages must
 * exist (from onCreateView) before loadRideInfo runs.
 */
package com.brivavik.page.rides.detail.share;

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
import com.brivavik.schema.ShareRideSchema;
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

public class DetailTripShareDiskusiFragment extends Fragment implements ISendMessageTrip, IShowMessageTrip
{
    /**
     * Inflated in onCreateView; every later view lookup, including the ones in loadChat, goes
     * through it.
     */
    private View rootView =null;

    /**
     * Shows the loading, empty, forbidden or error state in place of the list whenever there are
     * no rows to show.
     */
    private ProgressActivity progressActivity;

    private SwipeRefreshLayout swipeRefreshLayout;

    //chat agent
    private EditText editTextChat;
    private ImageButton buttonChat;
    private ChatArrayAdapter adapter;
    /**
     * The same list object the adapter was built with, so changing it and then calling
     * notifyDataSetChanged redraws the rows.
     */
    private List<TripMessageSchema> messages;

    /**
     * Created again for each view in onCreateView, passed to showMessageTrip, and unsubscribed in
     * onDestroyView.
     */
    private CompositeSubscription subscription;

    private String accessToken;

    /**
     * Recomputed by every loadRideInfo call: true only when the ride's user id equals the
     * logged-in user's id.
     */
    public boolean isOwner;
    /**
     * Static, so every instance shares the ride set by the latest newInstance call. A fragment
     * restored after the process was gone takes it back from its arguments.
     */
    public static ShareRideSchema srs;
    /**
     * Set in loadChat for non-owners only; onDestroyView clears it only while it still points at
     * this fragment's own button.
     */
    public static ImageButton buttonSubscribe;

    private Activity activity;
    private Context context;

    /**
     * Position of the latest pending row added by sendMessage, used by the fragment-level send
     * callbacks.
     */
    private int idx;
    List<String> emptyMessageContent = new ArrayList<>();

    private ListView listview;

    private int positionRetry;
    /**
     * Set to true by a retry click and to false by the send button; it decides which position
     * onSuccessSendMessageTrip delivers to.
     */
    private boolean enableRetry;

    /**
     * Ride id sent as "shareride_id" when the messages are requested.
     */
    public static String _id;

    public ArrayList<HuntRideSchema> hunters;
    ArrayList<HuntRideSchema> pickups;
    ArrayList<HuntRideSchema> unrated;

    public int requestCount;
    private int earned;

    /**
     * Only the first element of result is used, and it must be a ShareRideSchema: an empty list
     * throws IndexOutOfBoundsException and any other element type throws ClassCastException. The
     * ride is also stored as JSON in the arguments.
     */
    public static DetailTripShareDiskusiFragment newInstance(List<MyRideSchema> result) {
        DetailTripShareDiskusiFragment fragment = new DetailTripShareDiskusiFragment();
        srs = (ShareRideSchema) result.get(0);
        _id = srs.getId();
        Bundle args = new Bundle();
        args.putString("shareRideSchema", new Gson().toJson(srs));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);

        activity = _activity;
        context = activity.getApplicationContext();
    }

    @Override
    public void onAttach(Context _context) {
        super.onAttach(_context);
        context = _context;
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter ri = new IntentFilter("TJFragmentShareDiskusi");

        if(!broadcastReceiver.getDebugUnregister()) {
            activity.registerReceiver(broadcastReceiver, ri);
            broadcastReceiver.setDebugUnregister(true);
        }

        loadRideInfo(true);
    }

    @Override
    public void onPause() {
        if (broadcastReceiver != null) {
            if(broadcastReceiver.getDebugUnregister()) {
                try {
                    activity.unregisterReceiver(broadcastReceiver);
                    broadcastReceiver.setDebugUnregister(false);
                } catch (Exception e) {}
            }
        }
        super.onPause();
    }

    /**
     * Reloads the chat when a "TJFragmentShareDiskusi" broadcast carries a share action equal to
     * OFFER_MESSAGE; any other action is ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String ACTION_SHARE = intent.getExtras().getString(TripDetailReceiver.KEY_ACTION_SHARE);
            if(ACTION_SHARE.equals(DetailTripTabShare.OFFER_MESSAGE)) {
                DetailTripShareDiskusiFragment.this.loadRideInfo(true);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Ends the subscriptions gathered for this view's requests before the view goes away.
        subscription.unsubscribe();
        // Another instance may have replaced the static button with its own, and that one is left
        // in place.
        if (buttonSubscribe == rootView.findViewById(R.id.button_subscriber)) buttonSubscribe = null;
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflated with no parent, so the root does not take layout params from container.
        rootView = inflater.inflate(R.layout.rides_detail_diskusi_fragment, null, false);
        subscription = new CompositeSubscription();
        if (srs == null && getArguments() != null) {
            srs = new Gson().fromJson(getArguments().getString("shareRideSchema"), ShareRideSchema.class);
            // _id is restored together with srs, because loadChat sends it as the ride id.
            _id = srs.getId();
        }

        accessToken = AuthenticationPreference.getAccessToken(context);
        messages = new ArrayList<>();

        initView();

        // Pull-to-refresh is allowed only when the list is scrolled fully to the top: first
        // visible position 0 with child top 0 enables it, while a top of -12 disables it. A list
        // with no children keeps it enabled.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                boolean enable = true;
                if(listview != null && listview.getChildCount() > 0){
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

        // A pull reruns the whole load, including the owner check and the view wiring in loadChat.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRideInfo(true);
            }
        });

        return rootView;
    }

    private void initView() {

        progressActivity = (ProgressActivity) rootView.findViewById(R.id.progress);
        listview = (ListView) rootView.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        // The loading state shows until a show-message callback calls refreshAdapter.
        ProgressHandler.OnProgressHandlerLoading(progressActivity);

        adapter = new ChatArrayAdapter(activity, messages);
        listview.setAdapter(adapter);
        // Resends the content and type of a failed row, sending as the logged-in user.
        adapter.setRetrySendMessageBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableRetry = true;
                // The retry button's tag holds the row position as text; the reply goes to that
                // row itself (deliveryTo).
                positionRetry = Integer.parseInt(view.getTag().toString());

                UserSchema user = AuthenticationPreference.getLoggedInUser(context);
                TripMessageSchema mobj = new TripMessageSchema();
                mobj.setFrom(user.getId());
                mobj.setSharerideId(srs.getId());
                mobj.setContent(messages.get(positionRetry).getContent());
                mobj.setType(messages.get(positionRetry).getType());

                // The reply goes to deliveryTo, so positionRetry is not read on this path.
                ServiceGlobal.sendMessageTrip(activity, deliveryTo(messages.get(positionRetry)), mobj, accessToken);
            }
        });


    }
    /**
     * Clears the per-load lists and counters and works out ownership, then loads; refresh is
     * passed through unchanged.
     */
    public void loadRideInfo(boolean refresh) {

        hunters = new ArrayList<>();
        pickups = new ArrayList<>();
        unrated = new ArrayList<>();

        requestCount = 0;
        earned = 0;
        if (!srs.getUserId().equals(AuthenticationPreference.getLoggedInUser(context).getId())) {
            isOwner = false;
        }
        else {
            isOwner = true;
        }

        loadData(refresh);
    }

    /**
     * With refresh false, nothing is loaded.
     */
    public void loadData(boolean refresh)
    {
        if (refresh) {
            loadChat();
        }
    }

    /**
     * Runs on every load, so each run looks the views up again and replaces the listeners it sets.
     */
    public void loadChat(){

        editTextChat = (EditText) rootView.findViewById(R.id.edittext_chat);
        //ketika keyboard aktif, editText akan ke down ketika area lain di klik

        setupEditTextListener(rootView, editTextChat);

        buttonChat = (ImageButton)rootView.findViewById(R.id.button_chat);
        // Removes the keyboard-hiding touch listener that setupEditTextListener has just put on
        // the send button, so pressing send keeps the keyboard up and the field focused.
        buttonChat.setOnTouchListener(null);
        buttonChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableRetry = false;

                String content = editTextChat.getText().toString();

                sendMessage(content);
            }
        });

        // Only non-owners get the subscribe button, and its icon follows their current
        // subscription.
        if(!isOwner){
            buttonSubscribe = (ImageButton)rootView.findViewById(R.id.button_subscriber);
            buttonSubscribe.setVisibility(View.VISIBLE);
            updateIconSubscribe();

            buttonSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // checkSubscribe returns true while the user is not yet a subscriber, and that
                    // value is passed on as the dialog's enable flag.
                    boolean enable = checkSubscribe();
                    openPageSubscribe(enable);
                }
            });
        }

        // a running trip is closed to users who are neither owner nor onboard
        boolean isStranger = false;
        // With status 0 nobody counts as a stranger; from status 1 up, a non-owner counts as one
        // unless their user id is in the onboard list.
        if(srs.getStatus()>=1) {
            isStranger = !isOwner;
            for(int i=0;i<srs.getOnboard().size(); i++){
                if(srs.getOnboard().get(i).getUserId().equals(AuthenticationPreference.getLoggedInUser(context).getId())){
                    isStranger = false;
                }
            }
        }

        //Check if user isOwner atau onboard
        if (!isStranger) {
            Map<String, String> submitData = new HashMap<>();
            submitData.put("shareride_id", _id);

            // The reply arrives through this fragment's onSuccess, onError or onFailure
            // ShowMessageTrip methods.
            ServiceGlobal.showMessageTrip(activity, this, subscription, submitData, accessToken);
        }
        else {
            // Strangers see neither the list nor the compose bar, only a forbidden state.
            listview.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.separator).setVisibility(View.GONE);
            LinearLayout write = (LinearLayout)rootView.findViewById(R.id.writechat);
            write.setVisibility(View.GONE);

            ProgressHandler.OnProgressHandlerEmptyOrError(activity, progressActivity,
                    activity.getResources().getDrawable(R.drawable.icon_forbidden),
                    activity.getResources().getString(R.string.trip_diskusi_title_stranger),
                    activity.getResources().getString(R.string.trip_diskusi_content_stranger));
        }
    }

    /**
     * Passes the ride as JSON along with the enable flag; the dialog is shown only when no
     * fragment tagged "action_bar_frag" already exists, so repeated taps do not stack dialogs.
     */
    public void openPageSubscribe(boolean enable){
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString("sharerideSchema", gson.toJson(srs));
        bundle.putBoolean("enable", enable);

        if (getActivity().getSupportFragmentManager().findFragmentByTag("action_bar_frag") == null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null);

            SubscribeDiskusi action = new SubscribeDiskusi().newInstance(activity);
            action.setArguments(bundle);
            action.show(getActivity().getSupportFragmentManager(), "action_bar_frag");
        }
    }

    /**
     * Returns true when the logged-in user's id is not among the ride's subscribers; an empty
     * subscriber list gives true. Each entry is cast to String.
     */
    public boolean checkSubscribe(){
        boolean result = true;
        for(int i=0;i<srs.getSubscribers().size(); i++) {
            String id = (String) srs.getSubscribers().get(i);
            if(id.equals(AuthenticationPreference.getLoggedInUser(context).getId())){
                result = false;
            }
        }
        return result;
    }

    /**
     * A current subscriber gets the notif_off drawable and everyone else gets notif_on.
     */
    private void updateIconSubscribe(){
        if(!checkSubscribe()) {
            buttonSubscribe.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_icon_notif_off));
        }
        else {
            buttonSubscribe.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_icon_notif_on));
        }
    }

    /**
     * Walks the view tree recursively. Every view that is not an EditText gets a touch listener
     * that hides the keyboard and clears focus from editText, and the listener returns false so
     * the touch still reaches the view's own handling.
     */
    public void setupEditTextListener(final View view, final EditText editText) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    editText.clearFocus();
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupEditTextListener(innerView, editText);
            }
        }
    }

    public void sendMessage(String content) {

        UserSchema user = AuthenticationPreference.getLoggedInUser(context);
        // With no user or empty text it returns before the field is cleared, so nothing changes on
        // screen.
        if (user == null || content.equals("")) return;

        editTextChat.setText("");

        //show message
        TripMessageSchema mobj = new TripMessageSchema();
        mobj.setUser(user);
        mobj.setSharerideId(srs.getId());
        mobj.setContent(content);
        // Type 0 while the ride status is 0, otherwise type 1; the same rule is applied to
        // submitData.
        mobj.setType((srs.getStatus()==0) ? 0 : 1);
        mobj.setIsPending(true);
        // The row is shown at once as pending, before the server has replied.
        pushMessage(mobj);

        //push json object
        idx = messages.size()-1;
        // The request carries only the sender's id in "from", while the displayed row carries the
        // whole user.
        TripMessageSchema submitData = new TripMessageSchema();
        submitData.setFrom(user.getId());
        submitData.setSharerideId(srs.getId());
        submitData.setContent(content);
        submitData.setType((srs.getStatus()==0) ? 0 : 1);
        try {
            ServiceGlobal.sendMessageTrip(activity, deliveryTo(mobj), submitData, accessToken);
        }
        catch (Exception e) {
            Log.e("RETROFIT-ERROR", e.getStackTrace().toString());
            e.printStackTrace();
        }

    }

    /** The reply marks the pending row itself, wherever it is now; a reloaded list no longer has it. */
    private ISendMessageTrip deliveryTo(final TripMessageSchema pending) {
        // Errors and failures are passed on to the fragment-level handlers unchanged.
        return new ISendMessageTrip() {
            @Override
            public void onSuccessSendMessageTrip(TripMessageSchema schema) {
                int pos = messages.indexOf(pending);
                if (pos >= 0) deliverMessage(schema, pos);
            }

            @Override
            public void onErrorSendMessageTrip(String messages) {
                DetailTripShareDiskusiFragment.this.onErrorSendMessageTrip(messages);
            }

            @Override
            public void onFailureSendMessageTrip() {
                DetailTripShareDiskusiFragment.this.onFailureSendMessageTrip();
            }
        };
    }

    /**
     * Appends the row, updates the list or empty-state visibility, and moves the selection to the
     * end of the list.
     */
    public void pushMessage(TripMessageSchema chat) {
        messages.add(chat);
        adapter.notifyDataSetChanged();
        refreshAdapter(2, null, null);

        listview.setSelection(messages.size());
    }

    /**
     * Updates the existing row in place with the server id and clears its pending flag; the
     * server's content is not copied. After each delivery, a non-owner who has not subscribed is
     * offered the subscribe dialog.
     */
    public void deliverMessage(TripMessageSchema chat, int idx) {
        TripMessageSchema existingChat = messages.get(idx);
        existingChat.setId(chat.getId());
        existingChat.setIsPending(false);

        messages.set(idx, existingChat);
        adapter.notifyDataSetChanged();
        refreshAdapter(2, null, null);
        listview.setSelection(messages.size());

        if(checkSubscribe() && !isOwner) {
            openPageSubscribe(true);
        }
    }

    /**
     * Callers pass status 2 on success, 1 on a server error and 0 on a connection failure. Only an
     * empty list uses it: 2 shows the empty state with suggested messages, and any other value
     * shows the plain icon with the given texts. A non-empty list is shown and the state view
     * hidden.
     */
    public void refreshAdapter(final int status, String messageTitle, String messageDesc) {

        if (messages == null) messages = new ArrayList<>();

        if (messages.isEmpty()) {
            listview.setVisibility(View.GONE);

            progressActivity.setVisibility(View.VISIBLE);

            if (status == 2) {
                showEmptyHunt(status, messageTitle, messageDesc);
            }
            else {
                ProgressHandler.OnProgressHandlerEmptyOrError(activity, progressActivity,
                        getResources().getDrawable(R.drawable.ic_diskusi),
                        messageTitle, messageDesc);
            }
        }
        else {
            listview.setVisibility(View.VISIBLE);

            progressActivity.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the suggestion texts: the first array entry is formatted with one name, which is the
     * only rider's username when exactly one user is onboard and the generic label otherwise (0 or
     * 3 onboard both give the label). The remaining entries are used as they are.
     */
    private void showEmptyHunt(int status, String messageTitle, String messageDesc) {
        emptyMessageContent.clear();
        int guest = srs.getOnboard().size();
        String[] mess = getResources().getStringArray(R.array.array_message_diskusi_pengendara);
        String text = getResources().getString(R.string.trip_label_teman);
        for(int i=0;i<mess.length;i++){
            if(i==0) {
                if(guest==1) {
                    text = srs.getOnboard().get(0).getUser().getUsername();

                }

                emptyMessageContent.add(String.format(mess[i], text));
            }
            else {
                emptyMessageContent.add(mess[i]);
            }
        }

        ProgressHandler.OnProgressHandlerEmpty(activity, progressActivity,
                "type_empty_diskusi", getResources().getDrawable(R.drawable.ic_diskusi),
                messageTitle, messageDesc, emptyMessageContent);
    }

    @Override
    public void onSuccessShowMessageTrip(List<TripMessageSchema> tripMessages) {
        // Stops the pull-to-refresh spinner and replaces the list contents with the server's
        // messages.
        swipeRefreshLayout.setRefreshing(false);

        // The list is cleared rather than reassigned, so the adapter keeps showing the same
        // object.
        if (messages != null) messages.clear();
        messages.addAll(tripMessages);
        adapter.notifyDataSetChanged();

        // For an empty chat, the owner gets the owner prompt, and a rider gets a prompt naming the
        // ride's user when that user is known.
        if (messages.size() < 1) {
            if (isOwner) {
                refreshAdapter(2, activity.getResources().getString(R.string.trip_diskusi_title_emtpy),
                        activity.getResources().getString(R.string.chat_init_owner));
            }
            else {
                if (srs.getUser() != null)
                    refreshAdapter(2, activity.getResources().getString(R.string.trip_diskusi_title_emtpy),
                            activity.getResources().getString(R.string.chat_init_rider, srs.getUser().getName()));
                else
                    refreshAdapter(2, activity.getResources().getString(R.string.trip_diskusi_title_emtpy),
                            activity.getResources().getString(R.string.chat_init_owner));
            }
        }
        else {
            refreshAdapter(2, null, null);
        }
    }

    @Override
    public void onErrorShowMessageTrip(String messages) {
        swipeRefreshLayout.setRefreshing(false);
        refreshAdapter(1, getString(R.string.trip_diskusi_title_emtpy), messages);
    }

    @Override
    public void onFailureShowMessageTrip() {
        swipeRefreshLayout.setRefreshing(false);
        refreshAdapter(0, getString(R.string.trip_diskusi_title_emtpy), getString(R.string.failure_connection_empty_data));
    }


    @Override
    public void onSuccessSendMessageTrip(TripMessageSchema schema) {
        if (enableRetry)
            deliverMessage(schema, positionRetry);
        else
            deliverMessage(schema, idx);
    }

    @Override
    public void onErrorSendMessageTrip(String messages) {
        removeDataMessage(idx, messages);
    }

    @Override
    public void onFailureSendMessageTrip() {
        removeDataMessage(idx, activity.getResources().getString(R.string.failure_connection_empty_data));
    }
    /**
     * Only shows message as a short toast; the idx argument is not read.
     */
    private void removeDataMessage(int idx, String message) {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

}
