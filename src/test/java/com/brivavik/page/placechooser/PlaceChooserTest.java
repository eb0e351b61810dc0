package com.brivavik.page.placechooser;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavik.AppTestCase;
import com.brivavik.R;
import com.brivavik.helper.MyConverterMD5;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.LocationSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.testing.ShadowGeocoderAnswers;
import com.brivavik.webservice.ApiResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaceChooserTest extends AppTestCase {

    private static final String HOME = "{'place':'Rumah','address':'Jl. Margonda','lonlat':[106.8317,-6.3607]}";
    private static final String OFFICE = "{'place':'Kantor Salemba','address':'Jakarta Pusat','lonlat':[106.8497,-6.1960]}";

    private String userId;
    private String token;

    @Before
    public void signIn() throws Exception {
        backend("POST", "admin/area", q("{'name':'Kampus UI','codeName':'ui','active':1,'location':"
                + "{'place':'Kampus UI','address':'Depok','lonlat':[106.8290,-6.3620]}}"), null);
        JsonObject reply = backend("POST", "user/create", q("{'email':'rina@kampus.ac.id','name':'Rina','username':'rina',"
                + "'gender':1,'password':'" + MyConverterMD5.md5("rahasia123") + "'}"), null);
        UserSchema user = new Gson().fromJson(reply.get("result"), UserSchema.class);
        user.readAccessToken(RuntimeEnvironment.getApplication(), new Gson().fromJson(reply, ApiResponse.class));
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), user);
        userId = user.getId();
        token = AuthenticationPreference.getAccessToken(RuntimeEnvironment.getApplication());
    }

    @After
    public void forgetAddresses() {
        ShadowGeocoderAnswers.reset();
    }

    @Test
    public void favouritesAndRecentPlacesArePickedAndStarred() throws Exception {
        backend("POST", "user/places/favorite/add/" + userId, q(HOME), token);
        backend("POST", "shareride/create", q("{'userId':'" + userId + "','from':" + HOME + ",'to':" + OFFICE
                + ",'deptTime':'2099-01-05T07:00:00+07:00','vehicle':0,'quota':2}"), token);
        final PlaceChooserActivity chooser = open(PlaceChooserActivity.class, new Intent().putExtra("title", "Titik jemput"));
        final ListView area = list(chooser, PlaceChooserActivity.FRAGMENT_AREA), places = list(chooser, PlaceChooserActivity.FRAGMENT_LIST);
        later(() -> rows(area).equals(Collections.singletonList("Kampus UI")));
        assertEquals(PlaceChooserActivity.FRAGMENT_AREA, PlaceChooserActivity.pager.getCurrentItem());

        select(chooser, PlaceChooserActivity.FRAGMENT_LIST);
        later(() -> rows(places).size() == 2);
        assertEquals(Arrays.asList("Rumah", "Kantor Salemba"), rows(places));
        row(places, 0).findViewById(R.id.favoriteIndicator).performClick();
        later(() -> backend("GET", "user/places/" + userId, null, token).getAsJsonArray("result").get(0)
                .getAsJsonObject().get("isFavorite").getAsBoolean() == false);
        row(places, 1).findViewById(R.id.linearLayout_item_place).performClick();

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        LocationSchema picked = new Gson().fromJson(shadowOf(chooser).getResultIntent().getStringExtra("locationSchema"), LocationSchema.class);
        assertEquals("Kantor Salemba", picked.getPlace());
        assertEquals(-6.1960, picked.getLatLng().latitude, 1e-9);
    }

    @Test
    public void searchListsTheKnownPlacesThatMatch() throws Exception {
        backend("POST", "admin/event", q("{'name':'Pekan Raya','codeName':'pr','address':'Kemayoran','lonlat':[106.84,-6.15],'active':1}"), null);
        PlaceChooserActivity chooser = open(PlaceChooserActivity.class, new Intent().putExtra("title", "Titik jemput"));
        select(chooser, PlaceChooserActivity.FRAGMENT_LIST);
        final ListView list = list(chooser, PlaceChooserActivity.FRAGMENT_LIST);

        PlaceChooserActivity.editTextSearchPlace.performClick();
        PlaceChooserActivity.editTextSearchPlace.setText("kampus");

        later(() -> rows(list).equals(Collections.singletonList("Kampus UI")));
        assertEquals("Kampus UI, Depok", ((TextView) row(list, 0).findViewById(R.id.text_address)).getText().toString());
    }

    @Test
    public void mapTabPicksTheStreetUnderTheCamera() throws Exception {
        Address street = new Address(Locale.ENGLISH);
        street.setThoroughfare("Jalan Margonda Raya");
        ShadowGeocoderAnswers.setFromLocation(Collections.singletonList(street));
        final PlaceChooserActivity chooser = open(PlaceChooserActivity.class, new Intent().putExtra("title", "Titik jemput"));
        select(chooser, PlaceChooserActivity.FRAGMENT_MAP);

        // the user pans the map
        ((MapFragment) chooser.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(-6.3607, 106.8317)).zoom(16).build()));
            }
        });
        later(() -> PlaceChooserActivity.editTextSearchPlace.getText().toString().equals("Jalan Margonda Raya"));
        chooser.findViewById(R.id.linearLayout_pilih_lokasi).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        LocationSchema picked = new Gson().fromJson(shadowOf(chooser).getResultIntent().getStringExtra("locationSchema"), LocationSchema.class);
        assertEquals("Jalan Margonda Raya", picked.getPlace());
        assertEquals(-6.3607, picked.getLatLng().latitude, 1e-9);
        assertEquals(106.8317, picked.getLatLng().longitude, 1e-9);
    }

    /** Waits for the condition while the clock runs (the search waits 500 ms for more typing). */
    private static void later(final Callable<Boolean> condition) throws Exception {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    private static String q(String json) {
        return json.replace('\'', '"');
    }

    private static void select(PlaceChooserActivity chooser, int tab) {
        ((android.support.design.widget.TabLayout) chooser.findViewById(R.id.tabs)).getTabAt(tab).select();
    }

    /** The list of the pager's page (list and area tabs: listView; map tab: listview_place). */
    private static ListView list(PlaceChooserActivity chooser, int page) {
        View view = chooser.adapter.getItem(page).getView();
        return (ListView) view.findViewById(page == PlaceChooserActivity.FRAGMENT_MAP ? R.id.listview_place : R.id.listView);
    }

    /** The place names the list shows (header and footer rows left out). */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.text_place_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static View row(ListView list, int index) {
        int seen = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.text_place_name) != null && seen++ == index) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + index);
    }
}
