package com.brivavik.page.rides;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.brivavik.AppTestCase;
import com.brivavik.R;
import com.brivavik.helper.MyConverterMD5;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.mytrip.MyTripActivity;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * A signed-in, verified passenger (rina) and a driver (budi) whose rides are made through the
 * backend, as the driver's own screens would.
 */
public abstract class RideTestCase extends AppTestCase {

    protected static final String FROM = "{'place':'Stasiun UI','address':'Depok','lonlat':[106.8317,-6.3607]}";
    protected static final String TO = "{'place':'Stasiun Lenteng Agung','address':'Jakarta','lonlat':[106.8353,-6.3306]}";
    /** On the day the app's search looks at: it searches from the start of today, device time. */
    protected static final DateTime TODAY = new DateTime().withTimeAtStartOfDay().plusMinutes(1);
    protected static final DateTime TOMORROW = new DateTime().plusDays(1);

    protected String meId, meToken, budiId, budiToken;

    @Before
    public void twoUsers() throws Exception {
        JsonObject budi = register("budi");
        budiId = budi.getAsJsonObject("result").get("_id").getAsString();
        budiToken = budi.get("token").getAsString();
        JsonObject me = register("rina");
        meId = me.getAsJsonObject("result").get("_id").getAsString();
        meToken = me.get("token").getAsString();
        backend("POST", "admin/users/" + meId + "/verify-id-card", null, null);
        JsonObject reply = backend("POST", "user/auth/username", q("{'username':'rina','password':'"
                + MyConverterMD5.md5("rahasia123") + "'}"), null);
        UserSchema user = new Gson().fromJson(reply.get("result"), UserSchema.class);
        user.readAccessToken(RuntimeEnvironment.getApplication(), new Gson().fromJson(reply, ApiResponse.class));
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), user);
    }

    protected static String q(String json) {
        return json.replace('\'', '"');
    }

    private static JsonObject register(String name) throws Exception {
        return backend("POST", "user/create", q("{'email':'" + name + "@kampus.ac.id','name':'" + name + "','username':'"
                + name + "','gender':1,'password':'" + MyConverterMD5.md5("rahasia123") + "'}"), null);
    }

    /** Budi offers a ride with the given extra fields; returns the ride. */
    protected JsonObject budiShares(DateTime when, String extra) throws Exception {
        return backend("POST", "shareride/create", q("{'userId':'" + budiId + "','from':" + FROM + ",'to':" + TO
                + ",'deptTime':'" + when + "','vehicle':0,'quota':2" + extra + "}"), budiToken).getAsJsonObject("result");
    }

    protected String myHunt() throws Exception {
        return backend("POST", "huntride/create", q("{'userId':'" + meId + "','from':" + FROM + ",'to':" + TO + ",'deptTime':'"
                + TOMORROW + "'}"), meToken).getAsJsonObject("result").get("_id").getAsString();
    }

    /** The detail as ControllerDetail opens it from My trips. */
    protected DetailTripTabHunt openDetail(String hunt) throws Exception {
        final DetailTripTabHunt detail = open(DetailTripTabHunt.class, new Intent().putExtra("_typeUser", "0").putExtra("_id", hunt)
                .putExtra("viewed_data", ride("huntride/" + hunt).toString()).putExtra("prev_act", MyTripActivity.class.getCanonicalName()));
        await(() -> ((TabLayout) detail.findViewById(R.id.tabs)).getTabCount() > 1);
        return detail;
    }

    protected JsonObject ride(String path) throws Exception {
        return backend("GET", path, null, meToken).getAsJsonObject("result");
    }
}
