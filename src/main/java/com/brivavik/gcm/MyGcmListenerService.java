/*
 * Receives Firebase Cloud Messaging messages and decides, from the numeric type in the data
 * payload and the screen the app shows at that moment, whether to refresh that screen through one
 * of the app's receivers, post a system notification, or both. onMessageReceived hands the
 * notification part and the data map to sendNotification. sendNotification snapshots the current
 * activity and dashboard tab from MyStaticVar, sets the screen flags its chosen handler reads, and
 * calls one broadcast handler. The handlers fall back to showNotification, which gets its tap
 * target from gotoNotification. gotoNotification reads the notificationType set earlier in the
 * same sendNotification call and starts ReadNotificationService before returning the intent. The
 * flags and notificationType are instance fields shared across these calls rather than passed as
 * parameters.
 */
package com.brivavik.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brivavik.R;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.lib.receiver.CoinReceiver;
import com.brivavik.lib.receiver.DashboardReceiver;
import com.brivavik.lib.receiver.MessageReceiver;
import com.brivavik.lib.receiver.NotificationReceiver;
import com.brivavik.lib.receiver.ProfileReceiver;
import com.brivavik.lib.receiver.TripDetailReceiver;
import com.brivavik.lib.service.ReadNotificationService;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.announcement.AnnouncementActivity;
import com.brivavik.page.coins.CoinsActivity;
import com.brivavik.page.coins.topup.TopupHistoryActivity;
import com.brivavik.page.message.ChatActivity;
import com.brivavik.page.message.MessageActivity;
import com.brivavik.page.mytrip.MyTripActivity;
import com.brivavik.page.profile.view.ProfileActivity;
import com.brivavik.page.profile.view.ProfileNotificationActivity;
import com.brivavik.page.profile.view.TabLainnya;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.brivavik.page.rides.newride.NewHuntRideActivity;
import com.brivavik.page.rides.newride.NewShareRideActivity;

import java.util.Map;

public class MyGcmListenerService extends FirebaseMessagingService {

	/**
	 * Keys looked up in the data payload map; for example d.get(type) reads the entry named type.
	 */
	private static final String _id = "_id";
	private static final String title = "title";
	private static final String content = "content";
	private static final String userId = "userId";
	private static final String __v = "__v";
	private static final String createdAt = "createdAt";
	private static final String isRead = "isRead";
	private static final String type = "type";
	private static final String uri = "uri";
	private static final String messageId = "'messageId'";
	private static final String sharerideId = "sharerideId";
	private static final String huntrideId = "huntrideId";
	private static final String chatId = "chatId";
	private static final String announcementId = "announcementId";

	/**
	 * Numeric payload type parsed in sendNotification and read again by gotoNotification to pick
	 * the tap target, so it must be set before showNotification runs.
	 */
	private int notificationType;
	/**
	 * Snapshot of MyStaticVar.CUR_ACTIVITY taken per message; when it is null every flag computed
	 * from it is false.
	 */
	private AppCompatActivity curAct;
	/**
	 * Snapshot of the current dashboard tab activity, compared only against DashboardTab.
	 */
	private TabActivity curTabAct;
	/**
	 * Screen flags: each is true when the snapshot's class name equals one activity's class name.
	 * sendNotification sets only the flags of the chosen case; the others keep values from earlier
	 * messages on this service instance and are not read on that path.
	 */
	private boolean isDashboardTabAct = false;
	private boolean isHuntRideAct = false;
	private boolean isShareRideAct = false;
	private boolean isMyTripAct = false;
	private boolean isOtherAct = false;
	private boolean isProfileAct = false;
	private boolean isCoinsAct = false;
	private boolean isShareRideDetailsAct = false;
	private boolean isHuntRideDetailsAct = false;
	private boolean isNotificationCenterAct = false;
	private boolean isBuddyMessage = false;
	private boolean isChatMessage = false;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// getNotification() is null for data-only messages; the handlers still refresh screens
		// then, but showNotification posts nothing.
		sendNotification(remoteMessage.getNotification(), remoteMessage.getData());
	}

	/**
	 * Handles one message: picks a handler by type and first computes the screen flags that
	 * handler tests. Checked case by case, every case computes every flag its handler reads, so no
	 * handler acts on a flag left from another message.
	 */
	private void sendNotification(RemoteMessage.Notification n, Map d) {
		// Both snapshots are taken once here, so the flags describe the screen that was showing
		// when the message arrived.
		this.curAct = MyStaticVar.CUR_ACTIVITY;
		this.curTabAct = MyStaticVar.CUR_DASHBOARD_TAB_ACTIVITY;
		// The data map must carry a type entry holding an integer in text form; a missing entry
		// throws NullPointerException from toString and text such as "abc" throws
		// NumberFormatException, so no handler runs.
		notificationType = Integer.parseInt(d.get(type).toString());

		// Types 0 to 5, 13, 21, 22 and 23 have their own cases; the default splits the
		// trip-related ranges and sends any other value, such as 24 or -1, straight to
		// showNotification.
		switch (notificationType) {
			
			// Announcement: its handler only tests the dashboard tab and the notification center
			// screen.
			case 0:
				this.isDashboardTabAct = curTabAct != null && curTabAct.getClass().getName()
						.equals(DashboardTab.class.getName());
				this.isNotificationCenterAct = curAct != null && curAct.getClass().getName()
						.equals(ProfileNotificationActivity.class.getName());
				sentBroadCastAnnouncement(n, d);
				break;

			// Types 1 and 2 compute the same flags, and their handlers have the same branches,
			// refreshing the profile screen or the notification center.
			case 1:
				this.isDashboardTabAct = curTabAct != null && curTabAct.getClass().getName()
						.equals(DashboardTab.class.getName());
				this.isHuntRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewHuntRideActivity.class.getName());
				this.isShareRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewShareRideActivity.class.getName());
				this.isMyTripAct = curAct != null && curAct.getClass().getName()
						.equals(MyTripActivity.class.getName());
				this.isOtherAct = curAct != null && curAct.getClass().getName()
						.equals(TabLainnya.class.getName());
				this.isProfileAct = curAct != null && curAct.getClass().getName()
						.equals(ProfileActivity.class.getName());
				this.isNotificationCenterAct = curAct != null && curAct.getClass().getName()
						.equals(ProfileNotificationActivity.class.getName());
				sendBroadCastEmailVerification(n, d);
				break;

			case 2:
				this.isDashboardTabAct = curTabAct != null && curTabAct.getClass().getName()
						.equals(DashboardTab.class.getName());
				this.isHuntRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewHuntRideActivity.class.getName());
				this.isShareRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewShareRideActivity.class.getName());
				this.isMyTripAct = curAct != null && curAct.getClass().getName()
						.equals(MyTripActivity.class.getName());
				this.isOtherAct = curAct != null && curAct.getClass().getName()
						.equals(TabLainnya.class.getName());
				this.isProfileAct = curAct != null && curAct.getClass().getName()
						.equals(ProfileActivity.class.getName());
				this.isNotificationCenterAct = curAct != null && curAct.getClass().getName()
						.equals(ProfileNotificationActivity.class.getName());
				sendBroadCastInstitutionVerification(n, d);
				break;

			// Type 3 adds the coins screen, since its handler may refresh either coins or profile.
			case 3:
				this.isDashboardTabAct = curTabAct != null && curTabAct.getClass().getName()
						.equals(DashboardTab.class.getName());
				this.isHuntRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewHuntRideActivity.class.getName());
				this.isShareRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewShareRideActivity.class.getName());
				this.isMyTripAct = curAct != null && curAct.getClass().getName()
						.equals(MyTripActivity.class.getName());
				this.isOtherAct = curAct != null && curAct.getClass().getName()
						.equals(TabLainnya.class.getName());
				this.isCoinsAct = curAct != null && curAct.getClass().getName()
						.equals(CoinsActivity.class.getName());
				this.isProfileAct = curAct != null && curAct.getClass().getName()
						.equals(ProfileActivity.class.getName());
				this.isNotificationCenterAct = curAct != null && curAct.getClass().getName()
						.equals(ProfileNotificationActivity.class.getName());
				sendBroadCastUserVerified(n, d);
				break;

			// Type 4 tests coins but not profile; its handler refreshes only coins or the
			// notification center.
			case 4:
				this.isDashboardTabAct = curTabAct != null && curTabAct.getClass().getName()
						.equals(DashboardTab.class.getName());
				this.isHuntRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewHuntRideActivity.class.getName());
				this.isShareRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewShareRideActivity.class.getName());
				this.isMyTripAct = curAct != null && curAct.getClass().getName()
						.equals(MyTripActivity.class.getName());
				this.isOtherAct = curAct != null && curAct.getClass().getName()
						.equals(TabLainnya.class.getName());
				this.isCoinsAct = curAct != null && curAct.getClass().getName()
						.equals(CoinsActivity.class.getName());
				this.isNotificationCenterAct = curAct != null && curAct.getClass().getName()
						.equals(ProfileNotificationActivity.class.getName());
				sendBroadCastReferral(n, d);
				break;

			// Types 5, 13 and 21 share the message handler and add the two trip detail screens it
			// can refresh.
			case 5:
				this.isDashboardTabAct = curTabAct != null && curTabAct.getClass().getName()
						.equals(DashboardTab.class.getName());
				this.isHuntRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewHuntRideActivity.class.getName());
				this.isShareRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewShareRideActivity.class.getName());
				this.isMyTripAct = curAct != null && curAct.getClass().getName()
						.equals(MyTripActivity.class.getName());
				this.isOtherAct = curAct != null && curAct.getClass().getName()
						.equals(TabLainnya.class.getName());
				this.curAct = MyStaticVar.CUR_ACTIVITY;
				this.isShareRideDetailsAct = curAct != null && curAct.getClass().getName()
						.equals(DetailTripTabShare.class.getName());
				this.isHuntRideDetailsAct = curAct != null && curAct.getClass().getName()
						.equals(DetailTripTabHunt.class.getName());
				this.isNotificationCenterAct = curAct != null && curAct.getClass().getName()
						.equals(ProfileNotificationActivity.class.getName());
				sendBroadCastMessage(n, d);
				break;

			case 13:
				this.isDashboardTabAct = curTabAct != null && curTabAct.getClass().getName()
						.equals(DashboardTab.class.getName());
				this.isHuntRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewHuntRideActivity.class.getName());
				this.isShareRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewShareRideActivity.class.getName());
				this.isMyTripAct = curAct != null && curAct.getClass().getName()
						.equals(MyTripActivity.class.getName());
				this.isOtherAct = curAct != null && curAct.getClass().getName()
						.equals(TabLainnya.class.getName());
				this.curAct = MyStaticVar.CUR_ACTIVITY;
				this.isShareRideDetailsAct = curAct != null && curAct.getClass().getName()
						.equals(DetailTripTabShare.class.getName());
				this.isHuntRideDetailsAct = curAct != null && curAct.getClass().getName()
						.equals(DetailTripTabHunt.class.getName());
				this.isNotificationCenterAct = curAct != null && curAct.getClass().getName()
						.equals(ProfileNotificationActivity.class.getName());
				sendBroadCastMessage(n, d);
				break;

			case 21:
				this.isDashboardTabAct = curTabAct != null && curTabAct.getClass().getName()
						.equals(DashboardTab.class.getName());
				this.isHuntRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewHuntRideActivity.class.getName());
				this.isShareRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewShareRideActivity.class.getName());
				this.isMyTripAct = curAct != null && curAct.getClass().getName()
						.equals(MyTripActivity.class.getName());
				this.isOtherAct = curAct != null && curAct.getClass().getName()
						.equals(TabLainnya.class.getName());
				this.curAct = MyStaticVar.CUR_ACTIVITY;
				this.isShareRideDetailsAct = curAct != null && curAct.getClass().getName()
						.equals(DetailTripTabShare.class.getName());
				this.isHuntRideDetailsAct = curAct != null && curAct.getClass().getName()
						.equals(DetailTripTabHunt.class.getName());
				this.isNotificationCenterAct = curAct != null && curAct.getClass().getName()
						.equals(ProfileNotificationActivity.class.getName());
				sendBroadCastMessage(n, d);
				break;

			// Type 22 skips every screen check and calls showNotification directly; the tap target
			// is the top-up history.
			case 22:
				showNotification(n, d);
				break;

			// Chat messages compare the activity against MessageActivity and ChatActivity instead
			// of the trip screens.
			case 23:
				this.isDashboardTabAct = curTabAct != null && curTabAct.getClass().getName()
						.equals(DashboardTab.class.getName());
				this.isBuddyMessage = curAct != null && curAct.getClass().getName()
						.equals(MessageActivity.class.getName());
				this.isChatMessage = curAct != null && curAct.getClass().getName()
						.equals(ChatActivity.class.getName());
				sendBroadCastChat(n, d);
				break;

			// Every remaining type computes the trip detail flags, because the lounge, on-board
			// and match-making handlers all test them.
			default:
				this.isDashboardTabAct = curTabAct != null && curTabAct.getClass().getName()
						.equals(DashboardTab.class.getName());
				this.isHuntRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewHuntRideActivity.class.getName());
				this.isShareRideAct = curAct != null && curAct.getClass().getName()
						.equals(NewShareRideActivity.class.getName());
				this.isMyTripAct = curAct != null && curAct.getClass().getName()
						.equals(MyTripActivity.class.getName());
				this.isOtherAct = curAct != null && curAct.getClass().getName()
						.equals(TabLainnya.class.getName());
				this.isShareRideDetailsAct = curAct != null && curAct.getClass().getName()
						.equals(DetailTripTabShare.class.getName());
				this.isHuntRideDetailsAct = curAct != null && curAct.getClass().getName()
						.equals(DetailTripTabHunt.class.getName());
				this.isNotificationCenterAct = curAct != null && curAct.getClass().getName()
						.equals(ProfileNotificationActivity.class.getName());

				// Types 6 to 8 and 14 to 16 go to the lounge handler, 9 to 11 and 17 to 19 to the
				// on-board handler, 12 and 20 to match making.
				if (notificationType == 6|| notificationType == 7 || notificationType == 8) {
					sendBroadCastLounge(n, d);
				} else if (notificationType == 14|| notificationType == 15 || notificationType == 16) {
					sendBroadCastLounge(n, d);
				} else if (notificationType == 9 || notificationType == 10 || notificationType == 11) {
					sendBroadCastOnBoard(n, d);
				} else if (notificationType == 17|| notificationType == 18 || notificationType == 19) {
					sendBroadCastOnBoard(n, d);
				} else if (notificationType == 12 || notificationType == 20) {
					sendBroadCastMatchMaking(n, d);
				} else {
					// Unlisted types post a notification that, through the default branch of
					// gotoNotification, opens DashboardTab.
					showNotification(n, d);
				}
				break;
		}
	}

	/**
	 * Off the dashboard, the notification center screen is refreshed in place with no system
	 * notification, and any other screen gets the system notification. On the dashboard, unlike
	 * the verification, referral and trip handlers, the system notification is posted and then the
	 * notification center and dashboard are refreshed.
	 */
	private void sentBroadCastAnnouncement(RemoteMessage.Notification n, Map d) {
		if (!isDashboardTabAct) {
			if (isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
				NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);
			} else {
				showNotification(n, d);
			}
		} else if (isDashboardTabAct) {
			showNotification(n, d);

			Bundle mBundle = new Bundle();
			mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
			NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);

			// After the notification center refresh, DashboardReceiver is sent the action
			// "checkRead" so the dashboard rechecks its read state.
			mBundle = new Bundle();
			mBundle.putString(DashboardReceiver.KEY_ACTION_DASHBOARD, "checkRead");
			DashboardReceiver.checkReadNotifCenter(getApplicationContext(), mBundle);
		}
	}

	/**
	 * Off the dashboard, refreshes the coins screen or the notification center when one of them is
	 * showing, and posts a notification otherwise. Both flags test the same activity, so at most
	 * one is true and the else branch runs when neither is.
	 */
	private void sendBroadCastReferral(RemoteMessage.Notification n, Map d) {
		if (!isDashboardTabAct) {
			if (isCoinsAct && !isNotificationCenterAct) {
				CoinReceiver.coinReceiver(getApplicationContext(), null);
			} else if (!isCoinsAct && isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
				NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);
			} else {
				showNotification(n, d);
			}
		} else if (isDashboardTabAct) {

			// On the dashboard only the two receivers are called; no system notification is posted
			// for this type.
			Bundle mBundle = new Bundle();
			mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
			NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);

			mBundle = new Bundle();
			mBundle.putString(DashboardReceiver.KEY_ACTION_DASHBOARD, "checkRead");
			DashboardReceiver.checkReadNotifCenter(getApplicationContext(), mBundle);
		}
	}

	/**
	 * Same pattern as the referral handler, with the profile screen in place of coins.
	 */
	private void sendBroadCastEmailVerification(RemoteMessage.Notification n, Map d) {
		if (!isDashboardTabAct) {
			if (isProfileAct && !isNotificationCenterAct) {
				ProfileReceiver.profile(getApplicationContext(), null);
			} else if (!isProfileAct && isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
				NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);
			} else {
				showNotification(n, d);
			}
		} else if (isDashboardTabAct) {
			Bundle mBundle = new Bundle();
			mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
			NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);

			mBundle = new Bundle();
			mBundle.putString(DashboardReceiver.KEY_ACTION_DASHBOARD, "checkRead");
			DashboardReceiver.checkReadNotifCenter(getApplicationContext(), mBundle);
		}
	}

	/**
	 * Same branches and calls as sendBroadCastEmailVerification.
	 */
	private void sendBroadCastInstitutionVerification(RemoteMessage.Notification n, Map d) {
		if (!isDashboardTabAct) {
			if (isProfileAct && !isNotificationCenterAct) {
				ProfileReceiver.profile(getApplicationContext(), null);
			} else if (!isProfileAct && isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
				NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);
			} else {
				showNotification(n, d);
			}
		} else if (isDashboardTabAct) {
			Bundle mBundle = new Bundle();
			mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
			NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);

			mBundle = new Bundle();
			mBundle.putString(DashboardReceiver.KEY_ACTION_DASHBOARD, "checkRead");
			DashboardReceiver.checkReadNotifCenter(getApplicationContext(), mBundle);
		}
	}

	/**
	 * Chooses among three screens. Example: on CoinsActivity isCoinsAct is true and the other two
	 * are false, so only CoinReceiver is called; on ProfileActivity only ProfileReceiver; on any
	 * other activity, or none, the notification is posted.
	 */
	private void sendBroadCastUserVerified(RemoteMessage.Notification n, Map d) {
		if (!isDashboardTabAct) {
			if (isCoinsAct && !isProfileAct && !isNotificationCenterAct) {
				CoinReceiver.coinReceiver(getApplicationContext(), null);
			} else if (!isCoinsAct && isProfileAct && !isNotificationCenterAct) {
				ProfileReceiver.profile(getApplicationContext(), null);
			} else if (!isCoinsAct && !isProfileAct && isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
				NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);
			} else {
				showNotification(n, d);
			}
		} else if (isDashboardTabAct) {
			Bundle mBundle = new Bundle();
			mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
			NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);

			mBundle = new Bundle();
			mBundle.putString(DashboardReceiver.KEY_ACTION_DASHBOARD, "checkRead");
			DashboardReceiver.checkReadNotifCenter(getApplicationContext(), mBundle);
		}
	}

	/**
	 * On the share detail screen, a bundle holding OFFER_MESSAGE goes to shareDiskusi and then
	 * shareAction; on the hunt detail screen, HUNT_MESSAGE goes to huntDiskusi and huntAction; on
	 * the notification center that screen is refreshed; anywhere else the notification is posted.
	 */
	private void sendBroadCastMessage(RemoteMessage.Notification n, Map d) {
		if (!isDashboardTabAct) {
			if (isShareRideDetailsAct && !isHuntRideDetailsAct && !isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(TripDetailReceiver.KEY_ACTION_SHARE, DetailTripTabShare.OFFER_MESSAGE);
				TripDetailReceiver.shareDiskusi(getApplicationContext(), mBundle);

				// The same bundle is passed again, so shareAction receives the OFFER_MESSAGE value
				// set for shareDiskusi.
				TripDetailReceiver.shareAction(getApplicationContext(), mBundle);
			} else if (!isShareRideDetailsAct && isHuntRideDetailsAct && !isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(TripDetailReceiver.KEY_ACTION_HUNT, DetailTripTabHunt.HUNT_MESSAGE);
				TripDetailReceiver.huntDiskusi(getApplicationContext(), mBundle);
				TripDetailReceiver.huntAction(getApplicationContext(), mBundle);
			} else if (!isShareRideDetailsAct && !isHuntRideDetailsAct && isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
				NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);
			} else {
				showNotification(n, d);
			}
		} else if (isDashboardTabAct) {
			Bundle mBundle = new Bundle();
			mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
			NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);

			mBundle = new Bundle();
			mBundle.putString(DashboardReceiver.KEY_ACTION_DASHBOARD, "checkRead");
			DashboardReceiver.checkReadNotifCenter(getApplicationContext(), mBundle);
		}
	}

	/**
	 * Same structure as the message handler, but shareSearah and huntSearah receive null and only
	 * the Action calls get the bundle with the match-making value.
	 */
	private void sendBroadCastMatchMaking(RemoteMessage.Notification n, Map d) {
		if (!isDashboardTabAct) {
			if (isShareRideDetailsAct && !isHuntRideDetailsAct && !isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(TripDetailReceiver.KEY_ACTION_SHARE, DetailTripTabShare.OFFER_MATCH_MAKING);
				TripDetailReceiver.shareSearah(getApplicationContext(), null);

				TripDetailReceiver.shareAction(getApplicationContext(), mBundle);
			} else if (!isShareRideDetailsAct && isHuntRideDetailsAct && !isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(TripDetailReceiver.KEY_ACTION_HUNT, DetailTripTabHunt.HUNT_MATCH_MAKING);
				TripDetailReceiver.huntSearah(getApplicationContext(), null);
				TripDetailReceiver.huntAction(getApplicationContext(), mBundle);
			} else if (!isShareRideDetailsAct && !isHuntRideDetailsAct && isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
				NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);
			} else {
				showNotification(n, d);
			}
		} else if (isDashboardTabAct) {
			Bundle mBundle = new Bundle();
			mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
			NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);

			mBundle = new Bundle();
			mBundle.putString(DashboardReceiver.KEY_ACTION_DASHBOARD, "checkRead");
			DashboardReceiver.checkReadNotifCenter(getApplicationContext(), mBundle);
		}
	}

	/**
	 * Lounge updates call only shareAction or huntAction, with OFFER_HUNT_IKUTAN_TRIP or
	 * HUNT_DIUNDANG_TRIP respectively.
	 */
	private void sendBroadCastLounge(RemoteMessage.Notification n, Map d) {
		if (!isDashboardTabAct) {
			if (isShareRideDetailsAct && !isHuntRideDetailsAct && !isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(TripDetailReceiver.KEY_ACTION_SHARE, DetailTripTabShare.OFFER_HUNT_IKUTAN_TRIP);

				TripDetailReceiver.shareAction(getApplicationContext(), mBundle);
			} else if (!isShareRideDetailsAct && isHuntRideDetailsAct && !isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(TripDetailReceiver.KEY_ACTION_HUNT, DetailTripTabHunt.HUNT_DIUNDANG_TRIP);

				TripDetailReceiver.huntAction(getApplicationContext(), mBundle);
			} else if (!isShareRideDetailsAct && !isHuntRideDetailsAct && isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
				NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);
			} else {
				showNotification(n, d);
			}
		} else if (isDashboardTabAct) {
			Bundle mBundle = new Bundle();
			mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
			NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);

			mBundle = new Bundle();
			mBundle.putString(DashboardReceiver.KEY_ACTION_DASHBOARD, "checkRead");
			DashboardReceiver.checkReadNotifCenter(getApplicationContext(), mBundle);
		}
	}

	/**
	 * Same structure as the lounge handler, with OFFER_HUNT_ONBOARD and HUNT_OFFER_ONBOARD as the
	 * action values.
	 */
	private void sendBroadCastOnBoard(RemoteMessage.Notification n, Map d) {
		if (!isDashboardTabAct) {
			if (isShareRideDetailsAct && !isHuntRideDetailsAct && !isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(TripDetailReceiver.KEY_ACTION_SHARE, DetailTripTabShare.OFFER_HUNT_ONBOARD);

				TripDetailReceiver.shareAction(getApplicationContext(), mBundle);
			} else if (!isShareRideDetailsAct && isHuntRideDetailsAct && !isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(TripDetailReceiver.KEY_ACTION_HUNT, DetailTripTabHunt.HUNT_OFFER_ONBOARD);

				TripDetailReceiver.huntAction(getApplicationContext(), mBundle);
			} else if (!isShareRideDetailsAct && !isHuntRideDetailsAct && isNotificationCenterAct) {
				Bundle mBundle = new Bundle();
				mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
				NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);
			} else {
				showNotification(n, d);
			}
		} else if (isDashboardTabAct) {
			Bundle mBundle = new Bundle();
			mBundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.GET_NOTIFICATION);
			NotificationReceiver.notificationCenter(getApplicationContext(), mBundle);

			mBundle = new Bundle();
			mBundle.putString(DashboardReceiver.KEY_ACTION_DASHBOARD, "checkRead");
			DashboardReceiver.checkReadNotifCenter(getApplicationContext(), mBundle);
		}
	}

	/**
	 * Like announcements, chat messages can post a notification while the dashboard tab is
	 * current. Off the dashboard, an open ChatActivity gets chatDetailReceiver and no
	 * notification; otherwise the notification is posted and chatReceiver gets the chat id. On the
	 * dashboard, an open MessageActivity only gets chatReceiver.
	 */
	private void sendBroadCastChat(RemoteMessage.Notification n, Map d) {
		if (!isDashboardTabAct) {
			// Every branch reads the chatId entry; without it toString throws, and in the else
			// branches that happens only after the notification has been posted.
			if (isChatMessage) {
				Bundle mBundle = new Bundle();
				mBundle.putString(MessageReceiver.KEY_CHAT_ID, d.get(chatId).toString());
				MessageReceiver.chatDetailReceiver(getApplicationContext(), mBundle);
			} else {
				showNotification(n, d);

				Bundle mBundle = new Bundle();
				mBundle.putString(MessageReceiver.KEY_CHAT_ID, d.get(chatId).toString());
				MessageReceiver.chatReceiver(getApplicationContext(), mBundle);
			}
		} else if (isDashboardTabAct) {
			if (isBuddyMessage) {
				Bundle mBundle = new Bundle();
				mBundle.putString(MessageReceiver.KEY_CHAT_ID, d.get(chatId).toString());
				MessageReceiver.chatReceiver(getApplicationContext(), mBundle);
			} else {
				showNotification(n, d);

				Bundle mBundle = new Bundle();
				mBundle.putString(MessageReceiver.KEY_CHAT_ID, d.get(chatId).toString());
				MessageReceiver.chatReceiver(getApplicationContext(), mBundle);
			}
		}
	}

	/**
	 * Starts ReadNotificationService with the payload's userId and _id entries; both must be
	 * present or toString throws before the service starts.
	 */
	private void readNotification(Map d) {
		Bundle mBundle = new Bundle();
		mBundle.putString(ReadNotificationService.KEY_USER_ID, d.get(userId).toString());
		mBundle.putString(ReadNotificationService.KEY_NOTIFICATION_ID, d.get(_id).toString());

		Intent readNotificationService = new Intent(this, ReadNotificationService.class);
		readNotificationService.putExtras(mBundle);
		// startService returns at once; any work on the notification happens inside that service.
		startService(readNotificationService);
	}

	/**
	 * Builds the activity intent opened when the notification is tapped, chosen by
	 * notificationType. ReadNotificationService is started here, while the notification is being
	 * built, not when it is tapped.
	 */
	private Intent gotoNotification(Map d) {
		Intent mIntent;

		readNotification(d);

		// mIntent is assigned on every path of this switch, including the final else of the
		// default, so the return never sees it unset.
		switch (notificationType) {

			// Announcement: opens AnnouncementActivity for the payload's announcementId with the
			// save flag set to true.
			case 0:
				Bundle mBundle = new Bundle();
				mBundle.putString(AnnouncementActivity.BUNDLE_KEY_ANNOUNCEMENT_ID, d.get(announcementId).toString());
				mBundle.putBoolean(AnnouncementActivity.BUNDLE_KEY_SAVE_ANNOUNCEMENT, true);
				mIntent = new Intent(this, AnnouncementActivity.class);
				mIntent.putExtras(mBundle);
				// FLAG_ACTIVITY_CLEAR_TOP: if the target activity is already in the task, the
				// activities above it are finished and that activity receives the intent instead
				// of a new copy being stacked on top.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;

			// Types 1 and 2 open ProfileActivity, passing the payload's userId under the key _id.
			case 1:
				mIntent = new Intent(this, ProfileActivity.class);
				mIntent.putExtra(_id, d.get(userId).toString());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;

			case 2:
				mIntent = new Intent(this, ProfileActivity.class);
				mIntent.putExtra(_id, d.get(userId).toString());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;

			// Types 3 and 4 open CoinsActivity, passing the user id the same way.
			case 3:
				mIntent = new Intent(this, CoinsActivity.class);
				mIntent.putExtra(_id, d.get(userId).toString());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;

			case 4:
				mIntent = new Intent(this, CoinsActivity.class);
				mIntent.putExtra(_id, d.get(userId).toString());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;

			// Trip types choose the detail screen from the first path segment of uri. For
			// "request/42", split("/")[0] is "request", so DetailTripTabHunt opens with _typeUser
			// "0"; for "x/42" the segment differs, so DetailTripTabShare opens with _typeUser "1".
			case 5:
				if (d.get(uri).toString().split("/")[0].equals("request")) {
					mIntent = new Intent(this, DetailTripTabHunt.class);
					mIntent.setAction(Intent.ACTION_VIEW);
					// The data URI is the R.string.social_pattern_app_trip text with the uri entry
					// appended unchanged.
					mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
							+ d.get(uri).toString()));
					mIntent.putExtra("_typeUser", String.valueOf(0));
					// The int type goes along as an extra so the detail screen receives which
					// event opened it.
					mIntent.putExtra("notificationType", notificationType);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					mIntent = new Intent(this, DetailTripTabShare.class);
					mIntent.setAction(Intent.ACTION_VIEW);
					mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
							+ d.get(uri).toString()));
					mIntent.putExtra("_typeUser", String.valueOf(1));
					mIntent.putExtra("notificationType", notificationType);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				break;
			// Type 13 branches the same way as type 5.
			case 13:
				if (d.get(uri).toString().split("/")[0].equals("request")) {
					mIntent = new Intent(this, DetailTripTabHunt.class);
					mIntent.setAction(Intent.ACTION_VIEW);
					mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
							+ d.get(uri).toString()));
					mIntent.putExtra("_typeUser", String.valueOf(0));
					mIntent.putExtra("notificationType", notificationType);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					mIntent = new Intent(this, DetailTripTabShare.class);
					mIntent.setAction(Intent.ACTION_VIEW);
					mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
							+ d.get(uri).toString()));
					mIntent.putExtra("_typeUser", String.valueOf(1));
					mIntent.putExtra("notificationType", notificationType);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				break;
			// Type 21 skips the uri check and always opens DetailTripTabShare with user type "1".
			case 21:
				mIntent = new Intent(this, DetailTripTabShare.class);
				mIntent.setAction(Intent.ACTION_VIEW);
				mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
						+ d.get(uri).toString()));
				mIntent.putExtra("_typeUser", String.valueOf(1));
				mIntent.putExtra("notificationType", notificationType);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;

			// Top-up results open TopupHistoryActivity on its TAB_SELESAI tab; no payload entry is
			// read.
			case 22:
				mIntent = new Intent(this, TopupHistoryActivity.class);
				mIntent.putExtra("tab", TopupHistoryActivity.TAB_SELESAI);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;

			// Chat opens DashboardTab on TAB_MESSAGE; unlike the other cases it adds no launch
			// flags.
			case 23:
				mIntent = new Intent(this, DashboardTab.class);
				mIntent.putExtra("_id", d.get(userId).toString());
				mIntent.putExtra("currentTab", DashboardTab.TAB_MESSAGE);
				break;

			default:
				// The default repeats the request-or-other uri split for each trip range, so types
				// 6 to 12 and 14 to 20 all open a detail screen chosen the same way as type 5.
				if (notificationType == 6 || notificationType == 7 || notificationType == 8) {
					if (d.get(uri).toString().split("/")[0].equals("request")) {
						mIntent = new Intent(this, DetailTripTabHunt.class);
						mIntent.setAction(Intent.ACTION_VIEW);
						mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
								+ d.get(uri).toString()));
						mIntent.putExtra("_typeUser", String.valueOf(0));
						mIntent.putExtra("notificationType", notificationType);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else {
						mIntent = new Intent(this, DetailTripTabShare.class);
						mIntent.setAction(Intent.ACTION_VIEW);
						mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
								+ d.get(uri).toString()));
						mIntent.putExtra("_typeUser", String.valueOf(1));
						mIntent.putExtra("notificationType", notificationType);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				} else if (notificationType == 14 || notificationType == 15 || notificationType == 16) {
					if (d.get(uri).toString().split("/")[0].equals("request")) {
						mIntent = new Intent(this, DetailTripTabHunt.class);
						mIntent.setAction(Intent.ACTION_VIEW);
						mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
								+ d.get(uri).toString()));
						mIntent.putExtra("_typeUser", String.valueOf(0));
						mIntent.putExtra("notificationType", notificationType);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else {
						mIntent = new Intent(this, DetailTripTabShare.class);
						mIntent.setAction(Intent.ACTION_VIEW);
						mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
								+ d.get(uri).toString()));
						mIntent.putExtra("_typeUser", String.valueOf(1));
						mIntent.putExtra("notificationType", notificationType);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				} else if (notificationType == 9 || notificationType == 10 || notificationType == 11) {
					if (d.get(uri).toString().split("/")[0].equals("request")) {
						mIntent = new Intent(this, DetailTripTabHunt.class);
						mIntent.setAction(Intent.ACTION_VIEW);
						mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
								+ d.get(uri).toString()));
						mIntent.putExtra("_typeUser", String.valueOf(0));
						mIntent.putExtra("notificationType", notificationType);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else {
						mIntent = new Intent(this, DetailTripTabShare.class);
						mIntent.setAction(Intent.ACTION_VIEW);
						mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
								+ d.get(uri).toString()));
						mIntent.putExtra("_typeUser", String.valueOf(1));
						mIntent.putExtra("notificationType", notificationType);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				} else if (notificationType == 17 || notificationType == 18 || notificationType == 19) {
					if (d.get(uri).toString().split("/")[0].equals("request")) {
						mIntent = new Intent(this, DetailTripTabHunt.class);
						mIntent.setAction(Intent.ACTION_VIEW);
						mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
								+ d.get(uri).toString()));
						mIntent.putExtra("_typeUser", String.valueOf(0));
						mIntent.putExtra("notificationType", notificationType);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else {
						mIntent = new Intent(this, DetailTripTabShare.class);
						mIntent.setAction(Intent.ACTION_VIEW);
						mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
								+ d.get(uri).toString()));
						mIntent.putExtra("_typeUser", String.valueOf(1));
						mIntent.putExtra("notificationType", notificationType);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				} else if (notificationType == 12 || notificationType == 20) {
					if (d.get(uri).toString().split("/")[0].equals("request")) {
						mIntent = new Intent(this, DetailTripTabHunt.class);
						mIntent.setAction(Intent.ACTION_VIEW);
						mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
								+ d.get(uri).toString()));
						mIntent.putExtra("_typeUser", String.valueOf(0));
						mIntent.putExtra("notificationType", notificationType);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else {
						mIntent = new Intent(this, DetailTripTabShare.class);
						mIntent.setAction(Intent.ACTION_VIEW);
						mIntent.setData(Uri.parse(getResources().getString(R.string.social_pattern_app_trip)
								+ d.get(uri).toString()));
						mIntent.putExtra("_typeUser", String.valueOf(1).toString());
						mIntent.putExtra("notificationType", notificationType);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				} else {
					// Any other type, such as 24, opens DashboardTab with the payload's userId.
					mIntent = new Intent(this, DashboardTab.class);
					mIntent.putExtra("_id", d.get(userId).toString());
					// NO_ANIMATION together with CLEAR_TOP brings the dashboard forward without a
					// transition animation.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				break;
		}

		return mIntent;
	}

	/**
	 * Posts the system notification from the message's title and body, with the tap intent from
	 * gotoNotification.
	 */
	private void showNotification(RemoteMessage.Notification n, Map d) {
		// Data-only messages have no notification part, so nothing is posted, and
		// gotoNotification, along with its ReadNotificationService start, is skipped too.
		if (n != null) {
			// Request code 0 is used for every call. With FLAG_UPDATE_CURRENT, an existing pending
			// intent that matches this intent apart from its extras takes the new extras.
			// FLAG_ONE_SHOT allows it to be sent only once.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, gotoNotification(d),
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

			// Plays the device's default notification sound.
			Uri soundAlert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// setAutoCancel removes the notification from the shade when it is tapped.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.mipmap.ic_notif)
					.setContentTitle(n.getTitle())
					.setContentText(n.getBody())
					.setAutoCancel(true)
					.setSound(soundAlert)
					.setContentIntent(contentIntent);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// The notification id is fixed at 0, so each new notification replaces the one this
			// service posted before instead of stacking beside it.
			notificationManager.notify(0, mBuilder.build());
		}
	}

}
