/*
 * Seeds the backend with institutions, rewards, top-ups, finished and pending rides, messages and
 * chats, then signs in one user and opens each activity in a table, collecting every failure
 * instead of stopping at the first. Ids and JSON records returned by the seeding calls become
 * intent extras or deep-link Uris in that table, so the seeding has to finish before it is built.
 * For each screen, show() builds the activity, lets it settle, can click one view, pages through
 * every pager and checks each list against its adapter. A process-wide Rx error handler puts
 * swallowed errors into a shared list, which is cleared before each screen and read after it.
 */
package com.brivavik;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivavik.page.DashboardTab;
import com.brivavik.page.MainActivity;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.announcement.AnnouncementActivity;
import com.brivavik.page.authentication.ForgotPasswordActivity;
import com.brivavik.page.authentication.LoginActivity;
import com.brivavik.page.authentication.RegisterActivity;
import com.brivavik.page.coins.CoinsActivity;
import com.brivavik.page.coins.CoinsShareActivity;
import com.brivavik.page.coins.topup.TopUpInvoiceActivity;
import com.brivavik.page.coins.topup.TopUpInvoiceConfirmActivity;
import com.brivavik.page.coins.topup.TopUpProcessActivity;
import com.brivavik.page.coins.topup.TopupActivity;
import com.brivavik.page.coins.topup.TopupHistoryActivity;
import com.brivavik.page.message.ChatActivity;
import com.brivavik.page.message.MessageActivity;
import com.brivavik.page.mytrip.MyTripActivity;
import com.brivavik.page.mytrip.MyTripRutinActivity;
import com.brivavik.page.placechooser.PlaceChooserActivity;
import com.brivavik.page.profile.update.UpdateInstitutionActivity;
import com.brivavik.page.profile.update.UpdatePictureActivity;
import com.brivavik.page.profile.update.UpdateProfileActivity;
import com.brivavik.page.profile.update.UpdateVerifyEmailActivity;
import com.brivavik.page.profile.update.UpdateVerifyMobileActivity;
import com.brivavik.page.profile.view.ProfileActivity;
import com.brivavik.page.profile.view.ProfileNotificationActivity;
import com.brivavik.page.profile.view.TabLainnya;
import com.brivavik.page.reward.RewardActivity;
import com.brivavik.page.reward.RewardDetailActivity;
import com.brivavik.page.reward.food.RewardFoodActivity;
import com.brivavik.page.reward.food.RewardFoodSuccessActivity;
import com.brivavik.page.reward.redeem.RedeemHistoryActivity;
import com.brivavik.page.rides.detail.ControllerDetail;
import com.brivavik.page.rides.detail.MapsActivity;
import com.brivavik.page.rides.detail.hunt.DetailTripHuntLeaveActivity;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.detail.share.DetailTripShareKickActivity;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.brivavik.page.rides.newride.FilterTripActivity;
import com.brivavik.page.rides.newride.IkutanTripFragment;
import com.brivavik.page.rides.newride.NewHuntRideActivity;
import com.brivavik.page.rides.newride.NewShareRideActivity;
import com.brivavik.page.rides.newride.RecurringShareRideActivity;
import com.brivavik.page.rides.newride.TripProfileActivity;
import com.brivavik.page.rides.newride.UndangTripActivity;
import com.brivavik.page.tj.BrowserActivity;
import com.brivavik.page.tj.ErrorFragment;
import com.brivavik.page.tj.ShareActivity;
import com.brivavik.page.tj.TestActivity;
import com.brivavik.page.wizard.WizardActivity;
import com.brivavik.page.wizard.WizardSuccessActivity;
import com.brivavik.page.wizard.kereta.PlaceKeretaActivity;
import com.brivavik.schema.MyRewardSchema;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit.HttpException;
import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Every activity of the manifest opens for a signed-in user whose rides, chats, coins and rewards
 * fill the screens, and every page of their pagers is shown.
 */
public class ScreensTest extends SignedInTestCase {

    /**
     * Prefix of the deep links that the two detail-tab rows build by adding "request/" or "offer/"
     * and a ride's "uri" field.
     */
    private static final String TRIP = "http://localhost:8080/trip/";

    /** What the app's Rx subscribers swallow: errors of the requests and of their onNext. */
    private static final List<Throwable> RX_ERRORS = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
    /**
     * Static so that the Rx error handler is registered only once per JVM, since RxJavaPlugins
     * takes one handler and throws if another is registered.
     */
    private static boolean registered;

    /**
     * Nothing is asserted until every screen has been tried, so one run reports all failing
     * screens, one per line.
     */
    @Test
    public void everyScreenOpensAndFillsItsLists() throws Exception {
        // The institution gets one department with one sub-department, and the institution update
        // further down names exactly those three values.
        seed("institution", "{'name':'Universitas Indonesia','codeName':'ui','departments':[{'name':'Teknik','subDepartments':['Sipil']}],"
                + "'places':[" + FROM + "]}");
        seed("area", "{'name':'Kampus UI','codeName':'ui','active':1,'location':" + FROM + "}");
        seed("event", "{'name':'Pekan Raya','codeName':'pr','address':'Kemayoran','iconUrl':'http://127.0.0.1/event.png',"
                + "'lonlat':[106.84,-6.15],'active':1}");
        // The package's _id goes into every top-up request below, and the whole record is the
        // "topUpSchema" extra of two top-up screens.
        JsonObject pack = seed("topup-package", "{'coins':100,'coinsIap':0,'coinsUse':100,'price':50000}");
        // The returned bank record is passed whole as "methodTopUpSchema" to the invoice-confirm
        // screen.
        JsonObject bank = seed("bank", "{'accountBank':'BCA','accountBankImg':'http://127.0.0.1/bca.png','accountName':'Kas',"
                + "'accountNumber':'123','type':0}");
        // The plain reward is redeemed further down, and its record opens the global-type reward
        // detail.
        JsonObject reward = seed("reward", reward("'title':'Pulsa-10rb'"));
        // The food counter's _id links the next reward through 'foodCounterId', and later finds
        // that reward with the 'food_counter_id' query and opens the food-reward list.
        String food = str(seed("food-counter", reward("'title':'Kantin','priceRange':'5-10'")), "_id");
        seed("reward", reward("'title':'Nasi-Ayam','foodCounterId':'" + food + "'"));
        backend("POST", "admin/announcement", q("{'title':'Selamat datang','description':'Halo','image':'http://127.0.0.1/info.png','url':''}"), null);
        // The voucher lists the signed-in user with stock 2, and the voucher row of the screens
        // table passes that same 2 as the voucher extra.
        String voucher = str(seed("voucher", reward("'title':'Voucher','eligibleUsers':[{'_id':'" + rina + "','stock':2}]")), "_id");
        seed("reward", reward("'title':'Kopi-Susu','voucherId':'" + voucher + "'"));

        // Done before verify() and the rides, so the user's profile already holds the institution
        // seeded above.
        call("user/update/institution/" + rina, token(rina), "{'institution':{'type':'0','name':'Universitas Indonesia',"
                + "'department':'Teknik','subDepartment':'Sipil'}}");
        verify(rina);
        // Each top-up uses its own transferred amount: 50001 is created and then approved, 50002
        // is created and not approved, and 50003 goes only into the confirm screen's map.
        String topupBody = "{'userId':'" + rina + "','topupPackageId':'" + str(pack, "_id") + "','destinationBank':'BCA',"
                + "'amountTransferred':'50001'}";
        backend("POST", "admin/topups/" + str(call("transaction/topup/create", token(rina), topupBody), "_id") + "/approve", null, null);
        call("transaction/topup/create", token(rina), topupBody.replace("50001", "50002"));
        // Three full ride cycles at 06:00, 06:01 and 06:02 ("06:0" + i). Each runs in life order:
        // seat request, acceptance, start, pickup, drop-off, passenger rating, finish, driver
        // rating. The result is a trip history with ratings for both users.
        for (int i = 0; i < 3; i++) {
            String share = share(budi, "06:0" + i, 3), hunt = hunt(rina, "06:0" + i);
            ride("huntride/lounge/request-seat", rina, hunt, share);
            ride("shareride/lounge/accept-request", budi, hunt, share);
            call("shareride/onboard/start", token(budi), "{'sharerideId':'" + share + "'}");
            call("huntride/onboard/confirm-pickup", token(rina), "{'huntrideId':'" + hunt + "'}");
            call("huntride/onboard/confirm-dropoff", token(rina), "{'huntrideId':'" + hunt + "'}");
            call("huntride/onboard/rate", token(rina), "{'huntrideId':'" + hunt + "','rating':5,'comment':'Mantap'}");
            call("shareride/onboard/finish", token(budi), "{'sharerideId':'" + share + "'}");
            call("shareride/onboard/rate", token(budi), "{'sharerideId':'" + share + "','huntrideId':'" + hunt
                    + "','rating':4,'comment':'Ramah'}");
        }
        // Multiplier 0.0 and a note whose label "Nomor HP" matches the single entry of 'fields' in
        // reward(). The returned transaction feeds the redeem-success screen.
        JsonObject redeem = call("transaction/redeem/create", token(rina), "{'userId':'" + rina + "','rewardId':'"
                + str(reward, "_id") + "','multiplier':0.0,'note':'- Nomor HP: 0812\\n'}");

        // my hunt onboard budi's share; my share with budi onboard and budi asking; my second hunt offered a seat
        String budiShare = share(budi, "08:00", 3), myHunt = hunt(rina, "08:00");
        // The other user's share at 08:00 accepts the signed-in user's hunt, so that hunt is
        // onboard and feeds the first hunt detail row as viewed_data.
        ride("huntride/lounge/request-seat", rina, myHunt, budiShare);
        ride("shareride/lounge/accept-request", budi, myHunt, budiShare);
        // Two hunts by the other user request the signed-in user's 09:00 share: the 09:00 hunt is
        // accepted and the 09:30 one is left asking, and the 09:30 hunt opens the invite screen.
        String myShare = share(rina, "09:00", 3), budiHunt = hunt(budi, "09:00"), budiHunt2 = hunt(budi, "09:30");
        ride("huntride/lounge/request-seat", budi, budiHunt, myShare);
        ride("shareride/lounge/accept-request", rina, budiHunt, myShare);
        ride("huntride/lounge/request-seat", budi, budiHunt2, myShare);
        // The hunt at 10:00 only receives an offer from the other user's 10:00 share, and it is
        // opened through the "request/" deep link.
        String myHunt2 = hunt(rina, "10:00"), budiShare2 = share(budi, "10:00", 3);
        ride("shareride/lounge/offer-seat", budi, myHunt2, budiShare2);
        // The date is taken in UTC+7 and joined with "T23:30:00+07:00", so the ride is for 23:30
        // on the current UTC+7 day whatever the JVM's own zone is.
        call("shareride/create", token(budi), "{'userId':'" + budi + "','from':" + FROM + ",'to':" + TO + ",'deptTime':'"
                + new DateTime(DateTimeZone.forOffsetHours(7)).toString("yyyy-MM-dd") + "T23:30:00+07:00','vehicle':1,'quota':1}");
        // Each pair is {sender, share}: both users write on the other user's 08:00 share and on
        // the signed-in user's 09:00 share.
        for (String[] m : new String[][] {{rina, budiShare}, {budi, budiShare}, {budi, myShare}, {rina, myShare}}) {
            call("message/send", token(m[0]), "{'from':'" + m[0] + "','sharerideId':'" + m[1] + "','content':'Jemput di gerbang ya','type':0}");
        }
        // Chats in both directions make the other user a chat buddy of the signed-in user, and
        // that buddy record opens ChatActivity.
        call("chat/send", token(rina), "{'from':'" + rina + "','to':'" + budi + "','content':'Halo Budi'}");
        call("chat/send", token(budi), "{'from':'" + budi + "','to':'" + rina + "','content':'Halo Rina'}");
        // Left without a closing brace: the hunt request closes it as is, while the share request
        // first adds quota and vehicle. All seven days are set.
        String recurring = "{'userId':'" + rina + "','from':" + FROM + ",'to':" + TO + ",'deptTime':'" + TOMORROW
                + "T07:00:00+07:00','days':[true,true,true,true,true,true,true]";
        call("huntride/create/recurring", token(rina), recurring + "}");
        call("shareride/create/recurring", token(rina), recurring + ",'quota':2,'vehicle':1}");
        call("user/update/" + rina, token(rina), "{'phone':'081234567890'}");
        call("user/places/favorite/add/" + rina, token(rina), FROM);

        // Done after the seeding, since everything below reads records as the signed-in user
        // through get(path).
        signIn("rina");
        // The "?populate" forms are the ones passed as viewed_data or schema extras, and hunt2
        // supplies the "uri" of the request deep link.
        JsonObject hunt = get("huntride/" + myHunt + "?populate"), hunt2 = get("huntride/" + myHunt2 + "?populate");
        JsonObject share = get("shareride/" + myShare + "?populate"), buddy = first(get("user/chat-buddies/" + rina));
        // Sent as a Serializable extra, because show() puts HashMap values with putSerializable.
        HashMap<String, String> topup = new HashMap<String, String>();
        topup.put("userId", rina);
        topup.put("topupPackageId", str(pack, "_id"));
        topup.put("destinationBank", "BCA");
        topup.put("amountTransferred", "50003");

        // Each row is the activity class followed by key-value pairs. A Uri value becomes the
        // intent's ACTION_VIEW data and its key is ignored. A row of even length ends with a view
        // id to click, for example the NewHuntRideActivity row of length 2.
        Object[][] screens = {
                {MainActivity.class},
                {DashboardTab.class, "_id", rina},
                {LoginActivity.class},
                {RegisterActivity.class},
                {ForgotPasswordActivity.class},
                {MessageActivity.class},
                {ChatActivity.class, "messageSchema", buddy.toString()},
                {MyTripActivity.class, "_id", rina},
                {MyTripRutinActivity.class, "_id", rina},
                {ProfileNotificationActivity.class, "_id", rina},
                {TabLainnya.class, "_id", rina},
                {ProfileActivity.class, "_id", rina},
                {UpdateProfileActivity.class, "tabNum", 0},
                {UpdateInstitutionActivity.class, "previousActivity", ProfileActivity.class.getName()},
                {UpdateVerifyMobileActivity.class},
                {UpdatePictureActivity.class, "_id", rina, "image_option", "upload_picture"},
                {UpdateVerifyEmailActivity.class, "url", "http://127.0.0.1/"},
                {CoinsActivity.class, "_id", rina},
                {CoinsShareActivity.class},
                {TopupActivity.class, "amountTransfer", 50003.0, "topUpSchema", pack.toString()},
                {TopupHistoryActivity.class, "tab", TopupHistoryActivity.TAB_PROSES},
                {TopUpInvoiceActivity.class, "topUpSchema", pack.toString()},
                {TopUpInvoiceConfirmActivity.class, "methodTopUpSchema", bank.toString(), "mapConfirmTopUp", topup},
                {TopUpProcessActivity.class},
                {RewardActivity.class, "_id", rina},
                {RewardDetailActivity.class, RewardDetailActivity.REWARD_SHEMA, reward.toString(),
                        RewardDetailActivity.KEY_BUNDLE_REWARD_TYPE, MyRewardSchema.REWARD_GLOBAL},
                {RewardDetailActivity.class, RewardDetailActivity.REWARD_SHEMA, first(get("reward?food_counter_id=" + food)).toString(),
                        RewardDetailActivity.KEY_BUNDLE_REWARD_TYPE, MyRewardSchema.REWARD_FOOD_FASILKOM},
                {RewardFoodActivity.class, RewardFoodActivity.KEY_BUNDLE_REWARD_TYPE, MyRewardSchema.REWARD_FOOD_FASILKOM,
                        RewardFoodActivity.KEY_BUNDLE_REWARD_ID, food, RewardFoodActivity.KEY_BUNDLE_REWARD_TITLE, "Kantin"},
                {RewardFoodActivity.class, RewardFoodActivity.KEY_BUNDLE_REWARD_TYPE, MyRewardSchema.REWARD_VOUCHER,
                        RewardFoodActivity.KEY_BUNDLE_REWARD_ID, voucher, RewardFoodActivity.KEY_BUNDLE_REWARD_VOUCHER, 2},
                {RewardFoodSuccessActivity.class, "transactionSchema", redeem.toString()},
                {RedeemHistoryActivity.class},
                {NewHuntRideActivity.class, R.id.button_usulan_trip},
                {NewShareRideActivity.class},
                {IkutanTripFragment.class, IkutanTripFragment.SHARERIDE_SCHEMA, get("shareride/" + budiShare2 + "?populate").toString()},
                {UndangTripActivity.class, UndangTripActivity.HUNTRIDE_SCHEMA, get("huntride/" + budiHunt2 + "?populate").toString()},
                {FilterTripActivity.class},
                {TripProfileActivity.class, "_id", budi, "username", "budi"},
                {RecurringShareRideActivity.class, "viewed_data", q("{'from':" + FROM + ",'to':" + TO + ",'quota':2,'vehicle':0}")},
                {ControllerDetail.class},
                {MapsActivity.class, "sharerideSchema", share.toString()},
                {DetailTripTabHunt.class, "_typeUser", "0", "_id", myHunt, "viewed_data", hunt.toString(), "prev_act", MyTripActivity.class.getName()},
                {DetailTripTabHunt.class, "_typeUser", "0", "data", Uri.parse(TRIP + "request/" + str(hunt2, "uri"))},
                {DetailTripTabShare.class, "_typeUser", "1", "_id", myShare, "viewed_data", share.toString(), "prev_act", MyTripActivity.class.getName()},
                {DetailTripTabShare.class, "_typeUser", "1", "data", Uri.parse(TRIP + "offer/" + str(get("shareride/" + budiShare), "uri"))},
                {DetailTripHuntLeaveActivity.class, "huntRide", hunt.toString()},
                {DetailTripShareKickActivity.class, "shareRide", share.toString(), "position", "0"},
                {PlaceChooserActivity.class, "title", "Titik jemput"},
                {WizardActivity.class},
                {WizardSuccessActivity.class},
                {PlaceKeretaActivity.class},
                {AnnouncementActivity.class, AnnouncementActivity.BUNDLE_KEY_ANNOUNCEMENT_ID,
                        str(first(get("announcement/latest")), "_id")},
                {BrowserActivity.class, "typeBrowser", 0},
                {ShareActivity.class},
                {TestActivity.class},
                {ErrorFragment.class},
        };
        if (!registered) {
            registered = true;
            RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
                @Override
                public void handleError(Throwable e) {
                    // An HttpException is wrapped with its message and the request URL so that the
                    // failure names the request that failed; any other error is kept as it is.
                    RX_ERRORS.add(e instanceof HttpException ? new AssertionError(e.getMessage() + " "
                            + ((HttpException) e).response().raw().request().urlString(), e) : e);
                }
            });
        }
        List<String> failures = new ArrayList<String>();
        for (Object[] screen : screens) {
            // Cleared for each screen, so errors are blamed only on the screen whose requests
            // raised them.
            RX_ERRORS.clear();
            try {
                show(screen);
                // The first swallowed Rx error fails the screen even though show() itself returned
                // normally.
                if (!RX_ERRORS.isEmpty()) throw RX_ERRORS.get(0);
            } catch (Throwable t) {
                t.printStackTrace();
                // Recorded under the activity's simple name so the loop goes on with the next
                // screen.
                failures.add(((Class<?>) screen[0]).getSimpleName() + ": " + t);
            }
        }
        // String.join puts one failure per line into the assertion message.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Opens the screen (class, extras as key-value pairs, a Uri value as the deep link, and an
     * optional last view id to click), lets its requests answer, shows every page of its pagers
     * and checks that each list holding items shows rows.
     */
    @SuppressWarnings("unchecked")
    private static void show(Object[] screen) throws Exception {
        // The class in the first slot is both the intent's component and, at buildActivity, the
        // activity type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<? extends Activity>) screen[0]);
        Bundle extras = new Bundle();
        // Reads pairs at (1,2), (3,4) and so on while a value slot exists. For a row of length 2
        // the loop never runs, because 1 + 1 < 2 is false, so the lone second element is left for
        // the click.
        for (int i = 1; i + 1 < screen.length; i += 2) {
            Object v = screen[i + 1];
            // The value's runtime type picks the Bundle method: 0 becomes an int, 50003.0 a
            // double, the HashMap a Serializable, and everything else is cast to String.
            if (v instanceof Integer) extras.putInt((String) screen[i], (Integer) v);
            else if (v instanceof Double) extras.putDouble((String) screen[i], (Double) v);
            else if (v instanceof Uri) intent.setAction(Intent.ACTION_VIEW).setData((Uri) v);
            else if (v instanceof HashMap) extras.putSerializable((String) screen[i], (HashMap<?, ?>) v);
            else extras.putString((String) screen[i], (String) v);
        }
        // Rows of length 1 or 2 carry no extras at all. A deep-link row still attaches a Bundle
        // that holds only its string extras.
        if (screen.length > 2) intent.putExtras(extras);
        // setup() takes the activity through create, start, resume and making it visible before
        // any check runs.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0], intent).setup().get();
        // Lets the requests fired while the activity was created answer, so the lists are filled
        // before they are checked.
        settle();
        // An even length means there is an odd element after the pairs: a view id, whose click
        // needs its own settle.
        if (screen.length % 2 == 0) {
            activity.findViewById((Integer) screen[screen.length - 1]).performClick();
            settle();
        }
        // Selects every page without smooth scrolling and settles after each, so the fragments and
        // lists of all pages get created and loaded. A pager without an adapter is skipped.
        for (ViewPager pager : views(activity.getWindow().getDecorView(), ViewPager.class, new ArrayList<ViewPager>())) {
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                settle();
            }
        }
        for (AdapterView<?> list : views(activity.getWindow().getDecorView(), AdapterView.class, new ArrayList<AdapterView>())) {
            int items = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            // A list passes if it is hidden, its adapter is null or empty, or it has at least one
            // child row. Example: a shown list whose adapter counts 3 but which has 0 children
            // fails with "no rows in a list of 3".
            assertTrue("no rows in a list of " + items, !list.isShown() || items == 0 || list.getChildCount() > 0);
        }
    }

    /**
     * Walks the tree depth-first and adds the view itself before its children. Every call fills
     * the same list and returns it, so callers pass a fresh one.
     */
    private static <T> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    // ---- data through the stand-in backend ----

    private static String reward(String fields) {
        // The common fields come after the caller's fields. The reward costs 5, has stock 10,
        // expires at 23:59 +07:00 on TOMORROW, and asks for one field that the redeem note fills.
        return "{" + fields + ",'subtitle':'Hadiah','image':'http://127.0.0.1/hadiah.png','description':'Tukar koinmu','price':5,'stock':10,"
                + "'purchased':0,'expirationDate':'" + TOMORROW + "T23:59:00.000+07:00','fields':['Nomor HP'],"
                + "'multiplierOptions':[{'option':'1x','multiplier':1}]}";
    }

    private static String str(JsonObject o, String key) {
        // Gson's get returns null for a missing key, so a reply without the key ends in a
        // NullPointerException.
        return o.get(key).getAsString();
    }

    private static JsonObject first(JsonObject reply) {
        // Fails with IndexOutOfBoundsException when the 'result' array is empty.
        return reply.getAsJsonArray("result").get(0).getAsJsonObject();
    }

    /** A step of a seat (request, accept, offer) that the user takes on the hunt and the share. */
    private static void ride(String path, String user, String hunt, String share) throws Exception {
        // Request, accept and offer all send the same body with both ride ids; only the path and
        // the user whose token signs it differ.
        call(path, token(user), "{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}");
    }

    private JsonObject get(String path) throws Exception {
        // Every read in the test goes out with the signed-in user's token.
        return get(path, token(rina));
    }
}
