/*
 * A one-to-one chat screen between the logged-in user and one buddy, whose profile arrives as a
 * JSON intent extra. On create it loads the newest page of messages. Scrolling to the top loads
 * older pages and puts them in front of the list, and pull-to-refresh reloads from the start. A
 * sent message is shown at once as pending, then replaced by the server's copy. While the screen
 * is in front, a broadcast receiver and a background service keep the buddy's online status
 * current and pull in incoming messages by id. The static flags and counters are shared by every
 * instance, so onCreate resets them.
 */
package com.brivavik.page.message;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.helper.ui.MyEditText;
import com.brivavik.helper.ui.MyListView;
import com.brivavik.lib.image.ZoomImage;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.MessageReceiver;
import com.brivavik.lib.service.ChatOnlineService;
import com.brivavik.page.rides.newride.TripProfileActivity;
import com.brivavik.presenter.message.PresenterChatId;
import com.brivavik.presenter.message.PresenterChatMessage;
import com.brivavik.presenter.message.PresenterSendChatMessage;
import com.brivavik.schema.BuddyMessageSchema;
import com.brivavik.schema.ChatMessageSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.interfaceView.message.IViewChatId;
import com.brivavik.webservice.interfaceView.message.IViewChatMessage;
import com.brivavik.webservice.interfaceView.message.IViewSendChatMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

import rx.subscriptions.CompositeSubscription;

/**
 * listMessage, swipeRefreshLayout and the other views are assigned in initView, so initView must
 * already have run by the time onCreate attaches its listeners.
 */
public class ChatActivity extends MyActivity implements IViewChatId,IViewChatMessage,IViewSendChatMessage {

    private BuddyMessageSchema buddyMessageSchema;
    private ChatMessageSchema chatMessageSchema;
    private PresenterChatMessage presenterChatMessage;
    private PresenterSendChatMessage presenterSendChatMessage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressActivity progressActivity;
    private ListView listMessage;
    private EditText editTextMessage;
    private ImageView imageSendMessage;
    private CompositeSubscription subscription;
    private ChatAdapter adapter;
    private List<ChatMessageSchema> messageSchemas = new ArrayList<>();
    private View footerView;
    private UserSchema userSchema;
    /**
     * Reset to 0 in onCreate and raised in updateDataMessage each time a sent message carries both
     * embedded rides. addDataSendMessage copies the rides only while it is 0, so only the first
     * sent message gets them.
     */
    public static int countAddEmbedRide = 0;
    /**
     * Set once, when countAddEmbedRide first reaches 1, to the list size after the message was
     * added. If 3 messages were loaded, the new one sits at index 3 and this becomes 4.
     */
    public static Integer indexHideEmbedRide;
    /**
     * Offset for the next page request, taken from the number of loaded messages. At 0 the request
     * is a fresh first page, and setItems then clears the list before filling it.
     */
    private int size = 0;
    private Context context;
    private Activity activity;
    private String _id1, _id2;
    /**
     * Static, so they outlive a single screen; onCreate clears both. isLoading blocks repeat page
     * requests, and isDone stops paging once a short page arrives.
     */
    private static Boolean isLoading = false,isDone = false;
    /**
     * Tells updateSucessRetryMessage which slot the server reply replaces: positionRetry when
     * true, otherwise position.
     */
    private boolean enableRetry;
    private int position,positionRetry;

    private DateTime dateTime, dateTimeLastAccess;

    /**
     * buddyMessage is a JSON BuddyMessageSchema. REORDER_TO_FRONT brings an existing ChatActivity
     * to the front instead of stacking a new one.
     */
    public static void openChat(Activity activity, String buddyMessage) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("messageSchema", buddyMessage);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * Also passes a JSON ChatMessageSchema, whose embedded rides are attached to the first message
     * the user sends.
     */
    public static void openChatTrip(Activity activity, String buddyMessage, String chatSchema) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("messageSchema", buddyMessage);
        intent.putExtra("chatSchema", chatSchema);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        // The service gets the buddy's username and is stopped again in onPause, so it runs only
        // while this screen is in front.
        startOnlineService();
        IntentFilter filter = new IntentFilter("TJChat");
        // The receiver's debug-unregister flag serves as a record of whether it is registered.
        // This keeps a second onResume without an onPause from registering it twice.
        if (!broadcastReceiver.getDebugUnregister()) {
            registerReceiver(broadcastReceiver, filter);
            broadcastReceiver.setDebugUnregister(true);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        stopOnlineService();

        // Any exception from unregistering is ignored, and the flag then stays true.
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try {
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unsubscribes everything held in the composite that was passed to every presenter
        // request.
        subscription.unsubscribe();
        MyStaticVar.CUR_ACTIVITY = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_chat_activity);
        // Statics survive the previous chat screen, so the embedded-ride counter starts over for
        // each new chat.
        countAddEmbedRide = 0;
        MyStaticVar.CUR_ACTIVITY = this;
        activity = this;
        context = getApplicationContext();
        // The chatSchema extra is absent when opened through openChat. Gson then yields null,
        // which addDataSendMessage checks before use.
        buddyMessageSchema = new Gson().fromJson(getIntent().getStringExtra("messageSchema"), BuddyMessageSchema.class);
        chatMessageSchema = new Gson().fromJson(getIntent().getStringExtra("chatSchema"), ChatMessageSchema.class);
        initToolbar();
        isLoading = false;
        isDone = false;
        userSchema = AuthenticationPreference.getLoggedInUser(context);
        _id1 = AuthenticationPreference.getLoggedInUser(context).getId();
        _id2 = buddyMessageSchema.getUserId();
        subscription = new CompositeSubscription();
        presenterChatMessage = new PresenterChatMessage(this, this);
        presenterSendChatMessage = new PresenterSendChatMessage(this, this);
        // The first page is requested only when the buddy id is known; size is still 0 here.
        if (_id2 != null) {
            presenterChatMessage.requestChatMessage(_id1, _id2, size, subscription);
        }

        listMessage.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Pull-to-refresh is enabled only when the list is empty or scrolled fully to its
                // top edge. Otherwise a downward drag scrolls the list instead of refreshing.
                boolean enable = false;
                if (listMessage != null && listMessage.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listMessage.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listMessage.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                } else {
                    enable = true;
                }
                swipeRefreshLayout.setEnabled(enable);


                // Keeps the paging offset equal to the number of messages already held.
                if (adapter != null) {
                    size = messageSchemas.size();
                }

                // load older messages when scrolled to the top
                if (firstVisibleItem == 0)
                    if (!isLoading)
                        if (!isDone)
                            if (size > 0) {
                                MyListView.showProgressFooter();
                                isLoading = true;
                                presenterChatMessage.requestChatMessage(_id1, _id2, size, subscription);
                            }
            }

        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offset 0 makes setItems replace the whole list with the newest page.
                isLoading = true;
                size = 0;

                if (_id2 != null) {
                    presenterChatMessage.requestChatMessage(_id1, _id2, size, subscription);
                }
            }
        });

    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");

            // The status line is drawn only when both presence fields are present; otherwise it
            // stays as the layout has it.
            if(buddyMessageSchema.getUser().getLastAccess() != null && buddyMessageSchema.getUser().getOnline() != null){
                dateTime = new DateTime();
                dateTimeLastAccess = compareLastAccess();
                showLastAccess(dateTime, dateTimeLastAccess);
            }

            Picasso.with(this).load(buddyMessageSchema.getUser().getPhotoURL()).into((CircleImageView) findViewById(R.id.img_user));
            ((TextView) findViewById(R.id.textview_name)).setText(buddyMessageSchema.getUser().getName());
            ((CircleImageView) findViewById(R.id.img_user)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap opens the full-size photo, while the toolbar shows the smaller one.
                    ZoomImage.showPicker(ChatActivity.this, buddyMessageSchema.getUser().getPhotoURLFull());
                }
            });
            ((LinearLayout)findViewById(R.id.linearLayout_profile)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TripProfileActivity.openProfile(ChatActivity.this, buddyMessageSchema.getUserId(), buddyMessageSchema.getUser().getUsername());
                }
            });
            setSupportActionBar(toolbar);
        }
        // The Up arrow is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        listMessage = (ListView) findViewById(R.id.list_chat);
        editTextMessage = (EditText) findViewById(R.id.edittext_chat);
        imageSendMessage = (ImageView) findViewById(R.id.button_chat);
        // Sending stays off until a load succeeds. The error handlers turn it on only when
        // messages are already shown.
        imageSendMessage.setEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        // The view returned by addFooter is attached as a list header, so the loading indicator
        // sits at the top, where older pages arrive. setItems removes it once paging is done.
        footerView = MyListView.addFooter(ChatActivity.this);

        imageSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is appended as pending before the server answers. Its index is kept
                // in position so the reply can replace that slot.
                if (!MyEditText.checkEmpty(editTextMessage)) {
                    enableRetry = false;
                    ChatMessageSchema chatMessageSchema = addDataSendMessage();

                    messageSchemas.add(chatMessageSchema);
                    position = messageSchemas.size() - 1;
                    updateDataMessage(position, chatMessageSchema);

                    presenterSendChatMessage.sendChatMessage(chatMessageSchema, subscription);
                }
            }
        });

        adapter = new ChatAdapter(this, messageSchemas);
        listMessage.addHeaderView(footerView);
        listMessage.setAdapter(adapter);

        // The retry button's tag holds the message's list index as text. The timestamp is renewed
        // before resending, and enableRetry sends the reply to positionRetry.
        adapter.setRetrySendMessageBtnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                enableRetry = true;
                positionRetry = Integer.parseInt(v.getTag().toString());

                ChatMessageSchema chatMessageSchema = messageSchemas.get(positionRetry);
                DateTime dateTime = new DateTime();
                chatMessageSchema.setCreatedAt(dateTime.toString());
                presenterSendChatMessage.sendChatMessage(chatMessageSchema,subscription);
            }
        });

    }

    @Override
    public void showProgress() {
        // progressActivity is assigned only here, and hideProgress and showData use it, so this
        // must run before them.
        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerLoading(progressActivity);
    }

    @Override
    public void hideProgress() {
        progressActivity.setVisibility(View.GONE);
    }


    @Override
    public void setItems(Object items) {
        // Paging assumes pages of 20. With 20 loaded and a next page of 12, isDone is set, the
        // header is removed, and the 12 older messages are put in front, giving 32.
        isLoading = false;
        // A request from offset 0 replaces the list. With the list then empty, the page is
        // appended; otherwise older messages go in at index 0.
        if (size == 0) {
            messageSchemas.clear();
        }
        if (((List<ChatMessageSchema>) items).size() < 20) {
            isDone = true;
            listMessage.removeHeaderView(footerView);
        }
        if (messageSchemas.isEmpty()) {
            messageSchemas.addAll((List<ChatMessageSchema>) items);
        } else {
            messageSchemas.addAll(0, (List<ChatMessageSchema>) items);
        }

        adapter.notifyDataSetChanged();
        MyListView.hideProgressFooter();
    }

    @Override
    public void viewSuccessChatMessages(Object items) {
        swipeRefreshLayout.setRefreshing(false);
        imageSendMessage.setEnabled(true);
        // Position 0 is the header, so selecting k, the batch size, lands on the last message of
        // the new batch. After the first page that is the newest message; after an older page the
        // view stays near where the user was.
        listMessage.setSelection(((List<ChatMessageSchema>) items).size());
        if (!messageSchemas.isEmpty()) {
            showData(null, null);
        }
    }

    @Override
    public void viewErrorChatMessages(String errorMsg) {
        swipeRefreshLayout.setRefreshing(false);
        isLoading = false;
        // Sending is allowed after a failed load only if earlier messages are still shown.
        if (messageSchemas.isEmpty()) {
            imageSendMessage.setEnabled(false);
        } else {
            imageSendMessage.setEnabled(true);
        }
        MyListView.hideProgressFooter();
        // showData shows this error panel only when nothing is loaded; otherwise it keeps the list
        // visible.
        showData(getResources().getString(R.string.chat_message_header_empty), errorMsg);
    }

    @Override
    public void viewFailureChatMessages() {
        swipeRefreshLayout.setRefreshing(false);
        isLoading = false;
        if (messageSchemas.isEmpty()) {
            imageSendMessage.setEnabled(false);
        } else {
            imageSendMessage.setEnabled(true);
        }
        MyListView.hideProgressFooter();
        showData(getResources().getString(R.string.buddy_message_header_empty_connection), getResources().getString(R.string.failure_connection_empty_data));
    }

    @Override
    public void setItemsSendChat(Object item) {
        // The server's saved copy replaces the pending placeholder at position or positionRetry.
        updateSucessRetryMessage((ChatMessageSchema) item);
    }

    @Override
    public void viewSuccessSendChat() {

    }

    @Override
    public void viewErrorSendChat(String errorMsg) {
        // Only a toast is shown. The pending entry stays in the list, where its retry button can
        // resend it.
        removeDataMessage(position, errorMsg);
    }

    @Override
    public void viewFailureSendChat() {
        removeDataMessage(position, getResources().getString(R.string.failure_connection_empty_data));
    }

    /**
     * header and description are used only when the list is empty; otherwise the list is shown and
     * the progress panel hidden.
     */
    private void showData(String header, String description) {
        if (messageSchemas.isEmpty()) {
            listMessage.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerEmptyOrError(ChatActivity.this, progressActivity, getResources().getDrawable(R.drawable.ic_notification), header, description);
        } else {
            listMessage.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
        }
    }

    private ChatMessageSchema addDataSendMessage() {

        // The sender is copied from the stored login into a new UserSchema that holds only id,
        // name and photo. The local variable shadows the field from here on.
        String id = _id1;
        String name = userSchema.getName();
        String photo = userSchema.getPhotoURL();

        UserSchema userSchema = new UserSchema();
        userSchema.setId(id);
        userSchema.setName(name);
        userSchema.setProfpicImgFull(photo);

        ChatMessageSchema chatMessageSchema = new ChatMessageSchema();
        chatMessageSchema.setFrom(_id1);
        chatMessageSchema.setTo(_id2);
        chatMessageSchema.setContent(editTextMessage.getText().toString());
        DateTime dateTime = new DateTime();
        chatMessageSchema.setCreatedAt(dateTime.toString());
        // Marked pending until setItemsSendChat swaps in the server's copy.
        chatMessageSchema.setPending(true);
        chatMessageSchema.setFromUser(userSchema);

        // Rides from the trip chat schema are copied only while no message with rides has been
        // added yet.
        if (countAddEmbedRide == 0) {
            if (this.chatMessageSchema != null) {
                chatMessageSchema.setFromUserEmbeddedRide(this.chatMessageSchema.getFromUserEmbeddedRide());
            }
        }

        chatMessageSchema.setToUser(buddyMessageSchema.getUser());

        if (countAddEmbedRide == 0) {
            if (this.chatMessageSchema != null) {
                chatMessageSchema.setToUserEmbeddedRide(this.chatMessageSchema.getToUserEmbeddedRide());
            }
        }

        return chatMessageSchema;
    }

    private void updateDataMessage(int position, ChatMessageSchema chatMessageSchema) {
        // Only a message carrying both rides counts. countAddEmbedRide then goes above 0, and
        // later messages no longer get the rides.
        if (chatMessageSchema.getFromUserEmbeddedRide() != null && chatMessageSchema.getToUserEmbeddedRide() != null) {
            countAddEmbedRide++;
            if (countAddEmbedRide == 1) {
                indexHideEmbedRide = messageSchemas.size();
            }
        }

        // Clears the input, redraws, and scrolls to the end; with the header at 0, getCount() is
        // the last message.
        editTextMessage.setText(null);
        adapter.notifyDataSetChanged();
        listMessage.setSelection(adapter.getCount());
    }

    private void updateSucessRetryMessage(ChatMessageSchema chatMessageSchema){
        if(enableRetry){
            messageSchemas.set(positionRetry,chatMessageSchema);
        }else{
            messageSchemas.set(position,chatMessageSchema);
        }
        adapter.notifyDataSetChanged();
    }

    private void removeDataMessage(int position, String error) {
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
    }


    /**
     * Handles two actions on the "TJChat" broadcast. IS_ONLINE merges the buddy's presence into
     * the stored user and redraws the status line. CHAT fetches the full message by id, and
     * setItemsChatId appends it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getExtras().getString(MessageReceiver.KEY_ACTION_RECEIVER).equals(MessageReceiver.IS_ONLINE)) {
                UserSchema userSchema = new Gson().fromJson(intent.getStringExtra(MessageReceiver.KEY_ONLINE_USER),UserSchema.class);
                UserSchema user = buddyMessageSchema.getUser();
                user.setLastAccess(userSchema.getLastAccess());
                user.setOnline(userSchema.getOnline());
                user.setCreatedAt(userSchema.getCreatedAt());
                buddyMessageSchema.setUser(user);
                buddyMessageSchema.setUserId(userSchema.getId());

                dateTime = new DateTime();
                dateTimeLastAccess = compareLastAccess();


                showLastAccess(dateTime, dateTimeLastAccess);
            }else if (intent.getExtras().getString(MessageReceiver.KEY_ACTION_RECEIVER).equals(MessageReceiver.CHAT)) {
                String chatId = intent.getExtras().getString(MessageReceiver.KEY_CHAT_ID);
                // The fetch reports back through setItemsChatId and viewSuccessChatId on this
                // activity.
                PresenterChatId presenterChatId = new PresenterChatId(context, ChatActivity.this);
                presenterChatId.requstChatId(chatId,subscription);
            }
        }
    };

    private void startOnlineService() {
        Intent intent = new Intent(ChatActivity.this, ChatOnlineService.class);
        intent.putExtra("username", buddyMessageSchema.getUser().getUsername());
        startService(intent);
    }

    private void stopOnlineService() {
        Intent intent = new Intent(ChatActivity.this, ChatOnlineService.class);
        stopService(intent);
    }

    /**
     * Returns the latest of the Android, iOS and web last-access times, falling back to the
     * account's creation time if none is set. For Android 10:00 and web 12:30, sorting ascending
     * leaves 12:30 last, and that is returned.
     */
    private DateTime compareLastAccess() {
        DateTime temp;

        if (buddyMessageSchema.getUser().getLastAccess() == null) {
            temp = new DateTime(buddyMessageSchema.getUser().getCreatedAt());
        } else {
            List<DateTime> listDateTime = new ArrayList<>();
            if (buddyMessageSchema.getUser().getLastAccess().getAndroid() != null) {
                listDateTime.add(new DateTime(buddyMessageSchema.getUser().getLastAccess().getAndroid()));
            }
            if (buddyMessageSchema.getUser().getLastAccess().getIos() != null) {
                listDateTime.add(new DateTime(buddyMessageSchema.getUser().getLastAccess().getIos()));
            }
            if (buddyMessageSchema.getUser().getLastAccess().getWeb() != null) {
                listDateTime.add(new DateTime(buddyMessageSchema.getUser().getLastAccess().getWeb()));
            }

            if (listDateTime.isEmpty()) {
                listDateTime.add(new DateTime(buddyMessageSchema.getUser().getCreatedAt()));
            }
            Collections.sort(listDateTime);

            temp = listDateTime.get(listDateTime.size() - 1);
        }

        return temp;
    }

    /**
     * Days are counted between calendar dates, not in 24-hour spans. A last access at 23:50
     * yesterday seen at 00:10 today gives 1, shown as yesterday. The online flag is checked only
     * when the date is today; other days always show as offline.
     */
    private void showLastAccess(DateTime curDate, DateTime date) {
        MyDateTimeConverter dateTimeConverter = new MyDateTimeConverter(date);


        Boolean online = false;
        int days = Days.daysBetween(date.toLocalDate(), curDate.toLocalDate()).getDays();
        String time = "";

        switch (days) {
            case 0:
                if (!buddyMessageSchema.getUser().getOnline()) {
                    online = false;
                    time = dateTimeConverter.getTime(":");
                    time = getResources().getString(R.string.label_last_access, time);
                } else {
                    online = true;
                    time = getResources().getString(R.string.label_online);
                }
                break;

            case 1:
                online = false;
                time = getResources().getString(R.string.label_yesterday);
                time = getResources().getString(R.string.label_last_access, time);
                break;

            default:
                online = false;
                time = dateTimeConverter.getDateWithShortMonthNameYear();
                time = getResources().getString(R.string.label_last_access, time);
                break;
        }

        // The dot takes a green color resource when online and a red one otherwise.
        int color = (online == true) ? R.color.tjGreen : R.color.tjRed;

        ((ImageView) findViewById(R.id.img_online)).setImageResource(color);
        ((TextView) findViewById(R.id.text_online)).setText(time);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's Up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setItemsChatId(Object item) {

        // Only messages whose sender is the buddy are added here; any others are dropped. If the
        // last message shown is from the same sender, its photo URL is cleared, so in a run of
        // messages from that sender only the newest keeps a photo URL.
        if (this.buddyMessageSchema.getUserId().equals(((ChatMessageSchema)item).getFrom())){
            if(!this.messageSchemas.isEmpty() && this.messageSchemas.get(this.messageSchemas.size() - 1).getFrom().equals(((ChatMessageSchema)item).getFrom())){
                ChatMessageSchema chatMessageSchema = this.messageSchemas.get(this.messageSchemas.size() - 1);
                chatMessageSchema.getFromUser().setPhotoURL(null);
                this.messageSchemas.set(this.messageSchemas.size() - 1, chatMessageSchema);
                this.adapter.notifyDataSetChanged();
            }
            this.messageSchemas.add((ChatMessageSchema)item);
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void viewSuccessChatId() {
        // Selecting the count jumps to the last message, since the header takes position 0.
        listMessage.setSelection(this.messageSchemas.size());
    }
}
