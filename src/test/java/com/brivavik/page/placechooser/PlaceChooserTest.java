/*
 * Robolectric tests of PlaceChooserActivity, a pager with area, list and map tabs. The picked
 * place comes back as LocationSchema JSON in the locationSchema result extra. One active area is
 * seeded before each test, and the geocoder answers are reset after each one. Places come from
 * rina's favourites and past trips, from a search of known areas and events, or from the street
 * the geocoder gives for the map camera. Helpers reach a page's ListView through the activity's
 * adapter, and rows() and row() count only rows with a place name.
 */
package com.brivavik.page.placechooser;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.schema.LocationSchema;
import com.brivavik.testing.ShadowGeocoderAnswers;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaceChooserTest extends SignedInTestCase {

    /**
     * lonlat is [longitude, latitude]: the asserts below check latitude against the second value,
     * -6.3607 for this place.
     */
    private static final String HOME = "{'place':'Rumah','address':'Jl. Margonda','lonlat':[106.8317,-6.3607]}";
    private static final String OFFICE = "{'place':'Kantor Salemba','address':'Jakarta Pusat','lonlat':[106.8497,-6.1960]}";

    @Before
    public void area() throws Exception {
        // This single active area, Kampus UI, is what the area tab lists and what a search for
        // kampus finds.
        seed("area", "{'name':'Kampus UI','codeName':'ui','active':1,'location':"
                + "{'place':'Kampus UI','address':'Depok','lonlat':[106.8290,-6.3620]}}");
    }

    @After
    public void forgetAddresses() {
        // The geocoder answers are set through a static call, so they are cleared to keep one
        // test's addresses out of the next.
        ShadowGeocoderAnswers.reset();
    }

    @Test
    public void favouritesAndRecentPlacesArePickedAndStarred() throws Exception {
        // HOME becomes a favourite and, with OFFICE, the route of a share ride, so the list tab
        // shows both places.
        call("user/places/favorite/add/" + rina, token(rina), HOME);
        call("shareride/create", token(rina), "{'userId':'" + rina + "','from':" + HOME + ",'to':" + OFFICE
                + ",'deptTime':'2099-01-05T07:00:00+07:00','vehicle':0,'quota':2}");
        final PlaceChooserActivity chooser = open(PlaceChooserActivity.class, new Intent().putExtra("title", "Titik jemput"));
        final ListView area = list(chooser, PlaceChooserActivity.FRAGMENT_AREA), places = list(chooser, PlaceChooserActivity.FRAGMENT_LIST);
        later(() -> rows(area).equals(Collections.singletonList("Kampus UI")));
        // The chooser opens on the area tab.
        assertEquals(PlaceChooserActivity.FRAGMENT_AREA, PlaceChooserActivity.pager.getCurrentItem());

        select(chooser, PlaceChooserActivity.FRAGMENT_LIST);
        later(() -> rows(places).size() == 2);
        assertEquals(Arrays.asList("Rumah", "Kantor Salemba"), rows(places));
        // Tapping the star of HOME, already a favourite, turns isFavorite off on the backend.
        row(places, 0).findViewById(R.id.favoriteIndicator).performClick();
        later(() -> get("user/places/" + rina, token(rina)).getAsJsonArray("result").get(0)
                .getAsJsonObject().get("isFavorite").getAsBoolean() == false);
        // Tapping the row body rather than its star picks OFFICE, and the chooser finishes at once
        // with RESULT_OK.
        row(places, 1).findViewById(R.id.linearLayout_item_place).performClick();

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        LocationSchema picked = new Gson().fromJson(shadowOf(chooser).getResultIntent().getStringExtra("locationSchema"), LocationSchema.class);
        assertEquals("Kantor Salemba", picked.getPlace());
        // -6.1960 is OFFICE's second lonlat value; the delta of 1e-9 allows only floating-point
        // rounding.
        assertEquals(-6.1960, picked.getLatLng().latitude, 1e-9);
    }

    @Test
    public void searchListsTheKnownPlacesThatMatch() throws Exception {
        // The seeded event does not match kampus, so the search must leave it out.
        seed("event", "{'name':'Pekan Raya','codeName':'pr','address':'Kemayoran','lonlat':[106.84,-6.15],'active':1}");
        final ListView list = list(search("kampus"), PlaceChooserActivity.FRAGMENT_LIST);

        assertEquals(Collections.singletonList("Kampus UI"), rows(list));
        // The address line joins place and address: "Kampus UI" + ", " + "Depok".
        assertEquals("Kampus UI, Depok", text(row(list, 0), R.id.text_address));
    }

    @Test
    public void searchResultIsChosen() throws Exception {
        PlaceChooserActivity chooser = search("kampus");
        row(list(chooser, PlaceChooserActivity.FRAGMENT_LIST), 0).findViewById(R.id.linearLayout_item_place).performClick();

        // Unlike the pick from the list tab, a picked search result is waited for rather than
        // checked at once.
        later(chooser::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        LocationSchema picked = new Gson().fromJson(shadowOf(chooser).getResultIntent().getStringExtra("locationSchema"), LocationSchema.class);
        assertEquals("Kampus UI", picked.getPlace());
        assertEquals("Depok", picked.getAddress());
        // The lonlat list keeps the [longitude, latitude] order of the seeded area.
        assertEquals(Arrays.asList(106.8290, -6.3620), picked.getLonlat());
    }

    /** A search result that the places service no longer knows is not chosen: the chooser stays with its message. */
    @Test
    public void unknownSearchResultIsNotChosen() throws Exception {
        PlaceChooserActivity chooser = search("kampus");
        // admin/reset runs after the results are listed, so the row on screen names a place the
        // backend has dropped.
        backend("POST", "admin/reset", null, null);
        row(list(chooser, PlaceChooserActivity.FRAGMENT_LIST), 0).findViewById(R.id.linearLayout_item_place).performClick();

        later(() -> chooser.getString(R.string.place_not_found).equals(ShadowToast.getTextOfLatestToast()));
        // The chooser stays open, with the place_not_found text as its latest toast.
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void searchResultIsStarred() throws Exception {
        PlaceChooserActivity chooser = search("kampus");
        row(list(chooser, PlaceChooserActivity.FRAGMENT_LIST), 0).findViewById(R.id.favoriteIndicator).performClick();

        // rina starts this test with no places, so a size of 1 means the star added exactly this
        // result.
        later(() -> get("user/places/" + rina, token(rina)).getAsJsonArray("result").size() == 1);
        JsonObject favourite = get("user/places/" + rina, token(rina)).getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("Kampus UI", favourite.get("place").getAsString());
        assertTrue(favourite.get("isFavorite").getAsBoolean());
    }

    @Test
    public void starredSearchResultIsUnstarred() throws Exception {
        final ListView list = list(search("kampus"), PlaceChooserActivity.FRAGMENT_LIST);
        // The favourite is awaited and the UI settled before the second tap, which must remove the
        // place again.
        row(list, 0).findViewById(R.id.favoriteIndicator).performClick();
        later(() -> get("user/places/" + rina, token(rina)).getAsJsonArray("result").size() == 1);
        settle();

        row(list, 0).findViewById(R.id.favoriteIndicator).performClick();
        later(() -> get("user/places/" + rina, token(rina)).getAsJsonArray("result").size() == 0);
    }

    @Test
    public void mapTabPicksTheStreetUnderTheCamera() throws Exception {
        // An Address with only a thoroughfare set; that street name becomes the place name.
        Address street = new Address(Locale.ENGLISH);
        street.setThoroughfare("Jalan Margonda Raya");
        // The geocoder's fromLocation answer becomes this one address.
        ShadowGeocoderAnswers.setFromLocation(Collections.singletonList(street));
        final PlaceChooserActivity chooser = open(PlaceChooserActivity.class, new Intent().putExtra("title", "Titik jemput"));
        select(chooser, PlaceChooserActivity.FRAGMENT_MAP);

        // the user pans the map
        ((MapFragment) chooser.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // The camera moves to HOME's coordinates (LatLng takes latitude first), which the
                // picked place must carry back.
                map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(-6.3607, 106.8317)).zoom(16).build()));
            }
        });
        // The street name arrives in the static search field once the camera's position has been
        // looked up.
        later(() -> PlaceChooserActivity.editTextSearchPlace.getText().toString().equals("Jalan Margonda Raya"));
        // The confirm row returns the place under the camera.
        chooser.findViewById(R.id.linearLayout_pilih_lokasi).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        LocationSchema picked = new Gson().fromJson(shadowOf(chooser).getResultIntent().getStringExtra("locationSchema"), LocationSchema.class);
        assertEquals("Jalan Margonda Raya", picked.getPlace());
        assertEquals(-6.3607, picked.getLatLng().latitude, 1e-9);
        assertEquals(106.8317, picked.getLatLng().longitude, 1e-9);
    }

    /** Opens the chooser on its list tab and types the input into its search, until the search lists a place. */
    private PlaceChooserActivity search(String input) throws Exception {
        PlaceChooserActivity chooser = open(PlaceChooserActivity.class, new Intent().putExtra("title", "Titik jemput"));
        select(chooser, PlaceChooserActivity.FRAGMENT_LIST);
        final ListView list = list(chooser, PlaceChooserActivity.FRAGMENT_LIST);
        PlaceChooserActivity.editTextSearchPlace.performClick();
        PlaceChooserActivity.editTextSearchPlace.setText(input); // the search waits 500 ms for more typing
        // The helper returns only once a named row is listed, so callers can index row 0.
        later(() -> !rows(list).isEmpty());
        return chooser;
    }

    private static void select(PlaceChooserActivity chooser, int tab) {
        ((android.support.design.widget.TabLayout) chooser.findViewById(R.id.tabs)).getTabAt(tab).select();
    }

    /** The list of the pager's page (list and area tabs: listView; map tab: listview_place). */
    private static ListView list(PlaceChooserActivity chooser, int page) {
        // Pages come from the activity's pager adapter, and a page's fragment must have created
        // its view, since getView() is null before then.
        View view = chooser.adapter.getItem(page).getView();
        return (ListView) view.findViewById(page == PlaceChooserActivity.FRAGMENT_MAP ? R.id.listview_place : R.id.listView);
    }

    /** The place names the list shows (header and footer rows left out). */
    private static List<String> rows(ListView list) {
        // Only the children currently attached to the ListView are read, so rows scrolled off
        // screen are not counted.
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
            // seen++ == index compares before incrementing, so index 0 matches the first named
            // row; with a header at child 0, row(list, 0) returns child 1.
            if (list.getChildAt(i).findViewById(R.id.text_place_name) != null && seen++ == index) return list.getChildAt(i);
        }
        // An AssertionError makes a missing row count as a test failure.
        throw new AssertionError("no row " + index);
    }
}
