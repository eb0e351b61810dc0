package com.brivavik;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivavik.helper.MyConverterMD5;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.MainActivity;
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
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * Every activity of the manifest opens for a signed-in user whose rides, chats, coins and rewards
 * fill the screens, and every page of their pagers is shown.
 */
public class ScreensTest extends AppTestCase {

    private static final String FROM = "{'place':'Stasiun UI','address':'Depok','lonlat':[106.8317,-6.3607]}";
    private static final String TO = "{'place':'Stasiun Lenteng Agung','address':'Jakarta','lonlat':[106.8353,-6.3306]}";
    private static final String TRIP = "http://localhost:8080/trip/";
    private static final DateTime NOW = new DateTime(DateTimeZone.forOffsetHours(7));
    private static final String TOMORROW = NOW.plusDays(1).toString("yyyy-MM-dd");

    /** What the app's Rx subscribers swallow: errors of the requests and of their onNext. */
    private static final List<Throwable> RX_ERRORS = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
    private static boolean registered;

    private String meId;
    private String meToken;
    private String budiToken;

    @Test
    public void everyScreenOpensAndFillsItsLists() throws Exception {
        backend("POST", "admin/institution", q("{'name':'Universitas Indonesia','codeName':'ui','departments':"
                + "[{'name':'Teknik','subDepartments':['Sipil']}],'places':[" + FROM + "]}"), null);
        backend("POST", "admin/area", q("{'name':'Kampus UI','codeName':'ui','active':1,'location':" + FROM + "}"), null);
        backend("POST", "admin/event", q("{'name':'Pekan Raya','codeName':'pr','address':'Kemayoran','iconUrl':'http://127.0.0.1/event.png',"
                + "'lonlat':[106.84,-6.15],'active':1}"), null);
        JsonObject pack = first(backend("POST", "admin/topup-package", q("{'coins':100,'coinsIap':0,'coinsUse':100,'price':50000}"), null));
        JsonObject bank = first(backend("POST", "admin/bank", q("{'accountBank':'BCA','accountBankImg':'http://127.0.0.1/bca.png','accountName':'Kas',"
                + "'accountNumber':'123','type':0}"), null));
        JsonObject reward = first(backend("POST", "admin/reward", q(reward("'title':'Pulsa-10rb'")), null));
        String food = str(first(backend("POST", "admin/food-counter", q(reward("'title':'Kantin','priceRange':'5-10'")), null)), "_id");
        backend("POST", "admin/reward", q(reward("'title':'Nasi-Ayam','foodCounterId':'" + food + "'")), null);
        backend("POST", "admin/announcement", q("{'title':'Selamat datang','description':'Halo','image':'http://127.0.0.1/info.png','url':''}"), null);

        JsonObject me = register("rina");
        meId = str(me.getAsJsonObject("result"), "_id");
        meToken = me.get("token").getAsString();
        JsonObject budi = register("budi");
        String budiId = str(budi.getAsJsonObject("result"), "_id");
        budiToken = budi.get("token").getAsString();
        String voucher = str(first(backend("POST", "admin/voucher", q(reward("'title':'Voucher','eligibleUsers':[{'_id':'"
                + meId + "','stock':2}]")), null)), "_id");
        backend("POST", "admin/reward", q(reward("'title':'Kopi-Susu','voucherId':'" + voucher + "'")), null);

        call("user/update/institution/" + meId, meToken, "{'institution':{'type':'0','name':'Universitas Indonesia',"
                + "'department':'Teknik','subDepartment':'Sipil'}}");
        backend("POST", "admin/users/" + meId + "/verify-id-card", null, null);
        String topupBody = "{'userId':'" + meId + "','topupPackageId':'" + str(pack, "_id") + "','destinationBank':'BCA',"
                + "'amountTransferred':'50001'}";
        backend("POST", "admin/topups/" + str(call("transaction/topup/create", meToken, topupBody), "_id") + "/approve", null, null);
        call("transaction/topup/create", meToken, topupBody.replace("50001", "50002"));
        for (int i = 0; i < 3; i++) {
            String share = share(budiId, "06:0" + i), hunt = hunt(meId, "06:0" + i);
            ride("huntride/lounge/request-seat", meToken, hunt, share);
            ride("shareride/lounge/accept-request", budiToken, hunt, share);
            call("shareride/onboard/start", budiToken, "{'sharerideId':'" + share + "'}");
            call("huntride/onboard/confirm-pickup", meToken, "{'huntrideId':'" + hunt + "'}");
            call("huntride/onboard/confirm-dropoff", meToken, "{'huntrideId':'" + hunt + "'}");
            call("huntride/onboard/rate", meToken, "{'huntrideId':'" + hunt + "','rating':5,'comment':'Mantap'}");
            call("shareride/onboard/finish", budiToken, "{'sharerideId':'" + share + "'}");
            call("shareride/onboard/rate", budiToken, "{'sharerideId':'" + share + "','huntrideId':'" + hunt
                    + "','rating':4,'comment':'Ramah'}");
        }
        JsonObject redeem = call("transaction/redeem/create", meToken, "{'userId':'" + meId + "','rewardId':'"
                + str(reward, "_id") + "','multiplier':0.0,'note':'- Nomor HP: 0812\\n'}");

        // my hunt onboard budi's share; my share with budi onboard and budi asking; my second hunt offered a seat
        String budiShare = share(budiId, "08:00"), myHunt = hunt(meId, "08:00");
        ride("huntride/lounge/request-seat", meToken, myHunt, budiShare);
        ride("shareride/lounge/accept-request", budiToken, myHunt, budiShare);
        String myShare = share(meId, "09:00"), budiHunt = hunt(budiId, "09:00"), budiHunt2 = hunt(budiId, "09:30");
        ride("huntride/lounge/request-seat", budiToken, budiHunt, myShare);
        ride("shareride/lounge/accept-request", meToken, budiHunt, myShare);
        ride("huntride/lounge/request-seat", budiToken, budiHunt2, myShare);
        String myHunt2 = hunt(meId, "10:00"), budiShare2 = share(budiId, "10:00");
        ride("shareride/lounge/offer-seat", budiToken, myHunt2, budiShare2);
        call("shareride/create", budiToken, "{'userId':'" + budiId + "','from':" + FROM + ",'to':" + TO + ",'deptTime':'"
                + NOW.toString("yyyy-MM-dd") + "T23:30:00+07:00','vehicle':1,'quota':1}");
        for (String[] m : new String[][] {{meId, budiShare}, {budiId, budiShare}, {budiId, myShare}, {meId, myShare}}) {
            call("message/send", m[0].equals(meId) ? meToken : budiToken,
                    "{'from':'" + m[0] + "','sharerideId':'" + m[1] + "','content':'Jemput di gerbang ya','type':0}");
        }
        call("chat/send", meToken, "{'from':'" + meId + "','to':'" + budiId + "','content':'Halo Budi'}");
        call("chat/send", budiToken, "{'from':'" + budiId + "','to':'" + meId + "','content':'Halo Rina'}");
        String recurring = "{'userId':'" + meId + "','from':" + FROM + ",'to':" + TO + ",'deptTime':'" + TOMORROW
                + "T07:00:00+07:00','days':[true,true,true,true,true,true,true]";
        call("huntride/create/recurring", meToken, recurring + "}");
        call("shareride/create/recurring", meToken, recurring + ",'quota':2,'vehicle':1}");
        call("user/update/" + meId, meToken, "{'phone':'081234567890'}");
        call("user/places/favorite/add/" + meId, meToken, FROM);

        signIn(backend("POST", "user/auth/username", q("{'username':'rina','password':'" + MyConverterMD5.md5("rahasia123") + "'}"), null));
        JsonObject hunt = get("huntride/" + myHunt + "?populate"), hunt2 = get("huntride/" + myHunt2 + "?populate");
        JsonObject share = get("shareride/" + myShare + "?populate"), buddy = first(get("user/chat-buddies/" + meId));
        HashMap<String, String> topup = new HashMap<String, String>();
        topup.put("userId", meId);
        topup.put("topupPackageId", str(pack, "_id"));
        topup.put("destinationBank", "BCA");
        topup.put("amountTransferred", "50003");

        Object[][] screens = {
                {MainActivity.class},
                {DashboardTab.class, "_id", meId},
                {LoginActivity.class},
                {RegisterActivity.class},
                {ForgotPasswordActivity.class},
                {MessageActivity.class},
                {ChatActivity.class, "messageSchema", buddy.toString()},
                {MyTripActivity.class, "_id", meId},
                {MyTripRutinActivity.class, "_id", meId},
                {ProfileNotificationActivity.class, "_id", meId},
                {TabLainnya.class, "_id", meId},
                {ProfileActivity.class, "_id", meId},
                {UpdateProfileActivity.class, "tabNum", 0},
                {UpdateInstitutionActivity.class, "previousActivity", ProfileActivity.class.getName()},
                {UpdateVerifyMobileActivity.class},
                {UpdatePictureActivity.class, "_id", meId, "image_option", "upload_picture"},
                {UpdateVerifyEmailActivity.class, "url", "http://127.0.0.1/"},
                {CoinsActivity.class, "_id", meId},
                {CoinsShareActivity.class},
                {TopupActivity.class, "amountTransfer", 50003.0, "topUpSchema", pack.toString()},
                {TopupHistoryActivity.class, "tab", TopupHistoryActivity.TAB_PROSES},
                {TopUpInvoiceActivity.class, "topUpSchema", pack.toString()},
                {TopUpInvoiceConfirmActivity.class, "methodTopUpSchema", bank.toString(), "mapConfirmTopUp", topup},
                {TopUpProcessActivity.class},
                {RewardActivity.class, "_id", meId},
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
                {TripProfileActivity.class, "_id", budiId, "username", "budi"},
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
                    RX_ERRORS.add(e instanceof HttpException ? new AssertionError(e.getMessage() + " "
                            + ((HttpException) e).response().raw().request().urlString(), e) : e);
                }
            });
        }
        List<String> failures = new ArrayList<String>();
        for (Object[] screen : screens) {
            RX_ERRORS.clear();
            try {
                show(screen);
                if (!RX_ERRORS.isEmpty()) throw RX_ERRORS.get(0);
            } catch (Throwable t) {
                t.printStackTrace();
                failures.add(((Class<?>) screen[0]).getSimpleName() + ": " + t);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Opens the screen (class, extras as key-value pairs, a Uri value as the deep link, and an
     * optional last view id to click), lets its requests answer, shows every page of its pagers
     * and checks that each list holding items shows rows.
     */
    @SuppressWarnings("unchecked")
    private static void show(Object[] screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<? extends Activity>) screen[0]);
        Bundle extras = new Bundle();
        for (int i = 1; i + 1 < screen.length; i += 2) {
            Object v = screen[i + 1];
            if (v instanceof Integer) extras.putInt((String) screen[i], (Integer) v);
            else if (v instanceof Double) extras.putDouble((String) screen[i], (Double) v);
            else if (v instanceof Uri) intent.setAction(Intent.ACTION_VIEW).setData((Uri) v);
            else if (v instanceof HashMap) extras.putSerializable((String) screen[i], (HashMap<?, ?>) v);
            else extras.putString((String) screen[i], (String) v);
        }
        if (screen.length > 2) intent.putExtras(extras);
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0], intent).setup().get();
        settle();
        if (screen.length % 2 == 0) {
            activity.findViewById((Integer) screen[screen.length - 1]).performClick();
            settle();
        }
        for (ViewPager pager : views(activity.getWindow().getDecorView(), ViewPager.class, new ArrayList<ViewPager>())) {
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                settle();
            }
        }
        for (AdapterView<?> list : views(activity.getWindow().getDecorView(), AdapterView.class, new ArrayList<AdapterView>())) {
            int items = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            assertTrue("no rows in a list of " + items, !list.isShown() || items == 0 || list.getChildCount() > 0);
        }
    }

    private static <T> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** Runs the main looper (and its clock) until no request of the app is under way, three times in a row. */
    private static void settle() throws Exception {
        final int[] quiet = {0};
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            quiet[0] = idle() ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }

    private static boolean idle() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ((t.getName().startsWith("Rx") || t.getName().startsWith("OkHttp")) && t.getState() == Thread.State.RUNNABLE) {
                return false;
            }
        }
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    // ---- data through the stand-in backend ----

    private static String q(String json) {
        return json.replace('\'', '"');
    }

    private static String reward(String fields) {
        return "{" + fields + ",'subtitle':'Hadiah','image':'http://127.0.0.1/hadiah.png','description':'Tukar koinmu','price':5,'stock':10,"
                + "'purchased':0,'expirationDate':'" + TOMORROW + "T23:59:00.000+07:00','fields':['Nomor HP'],"
                + "'multiplierOptions':[{'option':'1x','multiplier':1}]}";
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static JsonObject first(JsonObject reply) {
        return reply.getAsJsonArray("result").get(0).getAsJsonObject();
    }

    private static JsonObject register(String name) throws Exception {
        return backend("POST", "user/create", q("{'email':'" + name + "@kampus.ac.id','name':'" + name + "','username':'"
                + name + "','gender':1,'password':'" + MyConverterMD5.md5("rahasia123") + "'}"), null);
    }

    /** Keeps the token and the user the way LoginActivity does. */
    private static void signIn(JsonObject reply) {
        ApiResponse<?> response = new Gson().fromJson(reply, ApiResponse.class);
        UserSchema user = new Gson().fromJson(reply.get("result"), UserSchema.class);
        user.readAccessToken(RuntimeEnvironment.getApplication(), response);
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), user);
    }

    private JsonObject get(String path) throws Exception {
        JsonObject reply = backend("GET", path, null, meToken);
        assertTrue(path + ": " + reply, reply.has("result"));
        return reply.get("result").isJsonObject() ? reply.getAsJsonObject("result") : reply;
    }

    private static JsonObject call(String path, String token, String body) throws Exception {
        JsonObject reply = backend("POST", path, q(body), token);
        assertTrue(path + ": " + reply, reply.has("result"));
        JsonElement result = reply.get("result");
        return result.isJsonObject() ? result.getAsJsonObject() : reply;
    }

    private String hunt(String userId, String time) throws Exception {
        return str(call("huntride/create", userId.equals(meId) ? meToken : budiToken, "{'userId':'" + userId
                + "','from':" + FROM + ",'to':" + TO + ",'deptTime':'" + TOMORROW + "T" + time + ":00+07:00','status':0,'lounge':[]}"), "_id");
    }

    private String share(String userId, String time) throws Exception {
        return str(call("shareride/create", userId.equals(meId) ? meToken : budiToken, "{'userId':'" + userId
                + "','from':" + FROM + ",'to':" + TO + ",'deptTime':'" + TOMORROW + "T" + time + ":00+07:00','vehicle':0,"
                + "'quota':3,'seats':3,'status':0}"), "_id");
    }

    private static void ride(String path, String token, String hunt, String share) throws Exception {
        call(path, token, "{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}");
    }
}
