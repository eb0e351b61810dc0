/*
 * Drives the sign-up wizard page by page under Robolectric by tapping its shown views and the next
 * button. It then reads the saved commute back from the test server and checks the recurring rows,
 * the user record and the active share rides. Each test opens the wizard, makes the page choices
 * and picks places or stations through helpers that also answer the pickers the wizard starts. It
 * presses next until the last page saves and starts the success screen. The helpers find views
 * only among shown ones and idle the main looper after each tap.
 */
package com.brivavik.page.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.wizard.kereta.PlaceKeretaActivity;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WizardTest extends SignedInTestCase {

    /**
     * Places are written in lenient JSON with single quotes and longitude first in lonlat. HOME
     * and OFFICE are the route ends used throughout, and the assertions read their place names
     * back.
     */
    private static final String HOME = "{'place':'Rumah','address':'Jl. Margonda, Depok','lonlat':[106.8317,-6.3607]}";
    private static final String OFFICE = "{'place':'Kantor Salemba','address':'Jakarta Pusat','lonlat':[106.8497,-6.1960]}";
    /**
     * These are child indexes in the shown days and times rows, where Saturday is fifth and Sunday
     * last. The saved daysDeptTime array is ordered differently: Saturday is read at index
     * SATURDAY + 1 = 6 and Sunday at index 0.
     */
    private static final int SATURDAY = 5, SUNDAY = 6;

    /**
     * indexPagerView is static, so without this reset a test would start on whatever page the
     * previous test left the wizard.
     */
    @Before
    public void firstPage() {
        WizardActivity.indexPagerView = 0;
    }

    @Test
    public void driverSetsUpCommuteAndItIsSaved() throws Exception {
        // The wizard is opened with the intent the dashboard starts, so the launch from the
        // dashboard is part of the test.
        WizardActivity wizard = open(WizardActivity.class, awaitStarted(dashboard().get()));
        click(wizard, R.id.linearLayout_pekerja);
        next(wizard);
        click(wizard, R.id.linearLayout_pengendara);
        next(wizard);
        click(wizard, R.id.linearLayout_car);
        next(wizard);
        pickShown(wizard, R.id.linearLayout_from, HOME);
        pickShown(wizard, R.id.linearLayout_to, OFFICE);
        next(wizard);
        ViewGroup days = (ViewGroup) visible(wizard, R.id.ll_days);
        days.getChildAt(SATURDAY).findViewById(R.id.relativeLayout).performClick();
        days.getChildAt(SUNDAY).findViewById(R.id.relativeLayout).performClick();
        // Lets the two day taps take effect before the times row is searched for Saturday's seek
        // bar.
        idle();
        // 65 is in the seek bar's units (see drag). Saturday's saved departure is then expected at
        // minute 7 * 60 + 30 = 450 of the day.
        drag((CrystalRangeSeekbar) ((ViewGroup) visible(wizard, R.id.ll_times)).getChildAt(SATURDAY).findViewById(R.id.rangeSeekbar), 65);
        next(wizard);
        // The return page starts from the office, which was the outbound destination.
        assertEquals("Kantor Salemba", ((TextView) visible(wizard, R.id.text_from)).getText().toString());
        next(wizard);
        next(wizard);
        // The summary page repeats the outbound start and shows a quota of 4 for this car driver.
        assertEquals("Rumah", ((TextView) visible(wizard, R.id.text_pergi_from)).getText().toString());
        assertEquals("4", ((TextView) visible(wizard, R.id.text_pergi_quota)).getText().toString());

        next(wizard);

        // After the last next the wizard must start WizardSuccessActivity and finish. The server
        // checks below then read what that save stored.
        assertEquals(WizardSuccessActivity.class.getName(), awaitStarted(wizard).getComponent().getClassName());
        assertTrue(wizard.isFinishing());
        JsonArray rows = get("recurring?user_id=" + rina, token(rina)).getAsJsonArray("result");
        // Outbound and return are stored as two rows, outbound first.
        assertEquals(2, rows.size());
        JsonObject pergi = rows.get(0).getAsJsonObject(), pulang = rows.get(1).getAsJsonObject();
        assertEquals("Kantor Salemba", pergi.getAsJsonObject("to").get("place").getAsString());
        assertEquals("Rumah", pulang.getAsJsonObject("to").get("place").getAsString());
        // type 0 and vehicle 0 are the stored forms of the linearLayout_pengendara and
        // linearLayout_car choices.
        assertEquals(0, pergi.get("type").getAsInt());
        assertEquals(0, pergi.get("vehicle").getAsInt());
        assertEquals(4, pergi.get("quota").getAsInt());
        assertTrue(pergi.getAsJsonArray("days").get(0).getAsBoolean());
        assertEquals(7 * 60 + 30, new DateTime(pergi.getAsJsonArray("daysDeptTime").get(SATURDAY + 1).getAsString()).getMinuteOfDay());
        JsonObject user = get("user/" + rina, token(rina));
        // The linearLayout_pekerja choice is expected to give institution type 1, and the finished
        // wizard sets wizardStatus to 1.
        assertEquals(1, user.getAsJsonObject("institution").get("type").getAsInt());
        assertEquals(1, user.get("wizardStatus").getAsInt());
        // A driver's commute must also leave at least one active share ride.
        assertTrue(get("shareride?active&user_id=" + rina, token(rina)).getAsJsonArray("result").size() > 0);
    }

    @Test
    public void trainStationsSplitTheCommuteIntoLegs() throws Exception {
        // trainCommute leaves the wizard on the outbound route page with both stations chosen. The
        // loop presses next five times, and the last press saves.
        WizardActivity wizard = trainCommute();
        for (int page = 3; page < 8; page++) {
            next(wizard);
        }

        awaitStarted(wizard);
        JsonArray rows = get("recurring?user_id=" + rina, token(rina)).getAsJsonArray("result");
        // The train splits each direction into two legs, giving four rows. They are home to the
        // first station, the second station to the office, then the return legs, the first of
        // which ends at Manggarai.
        assertEquals(4, rows.size());
        JsonObject toStation = rows.get(0).getAsJsonObject(), fromStation = rows.get(1).getAsJsonObject();
        assertEquals("Universitas Indonesia", toStation.getAsJsonObject("to").get("place").getAsString());
        assertEquals("Manggarai", fromStation.getAsJsonObject("from").get("place").getAsString());
        assertEquals("Kantor Salemba", fromStation.getAsJsonObject("to").get("place").getAsString());
        // the train from UI to Manggarai takes 30 minutes (the duration asset)
        assertEquals(new DateTime(toStation.get("deptTime").getAsString()).plusMinutes(30).getMillis(),
                new DateTime(fromStation.get("deptTime").getAsString()).getMillis());
        assertEquals("Manggarai", rows.get(2).getAsJsonObject().getAsJsonObject("to").get("place").getAsString());
    }

    @Test
    public void trainLegsAreSentUnchangedWhenTheSaveIsRepeated() throws Exception {
        WizardActivity wizard = trainCommute();
        // Four nexts reach the page whose next button saves.
        for (int page = 3; page < 7; page++) {
            next(wizard);
        }
        // A path suffix is appended to the endpoint so the first save fails with a toast. The
        // finally block restores it even if await throws; otherwise the retry and every later
        // request in the JVM would go to the wrong path.
        String endpoint = System.getProperty("tj.server.endpoint");
        System.setProperty("tj.server.endpoint", endpoint + "gone/"); // the first save fails
        try {
            next(wizard);
            await(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty("tj.server.endpoint", endpoint);
        }
        // The retry from the same page must send the same legs: exactly four rows, in the same
        // order, none split again or doubled.
        next(wizard);

        awaitStarted(wizard);
        JsonArray rows = get("recurring?user_id=" + rina, token(rina)).getAsJsonArray("result");
        assertEquals(4, rows.size());
        assertEquals("Universitas Indonesia", rows.get(0).getAsJsonObject().getAsJsonObject("to").get("place").getAsString());
        assertEquals("Manggarai", rows.get(1).getAsJsonObject().getAsJsonObject("from").get("place").getAsString());
        assertEquals("Kantor Salemba", rows.get(1).getAsJsonObject().getAsJsonObject("to").get("place").getAsString());
        assertEquals("Manggarai", rows.get(2).getAsJsonObject().getAsJsonObject("to").get("place").getAsString());
        assertEquals("Rumah", rows.get(3).getAsJsonObject().getAsJsonObject("to").get("place").getAsString());
    }

    @Test
    public void sundayKeepsItsTimeWhenThePageIsShownAgain() throws Exception {
        WizardActivity wizard = passengerCommute();
        // Moves from the outbound route page to the days page.
        next(wizard);
        ((ViewGroup) visible(wizard, R.id.ll_days)).getChildAt(SUNDAY).findViewById(R.id.relativeLayout).performClick();
        idle();
        // Sunday's start thumb is dragged to 65, the same drag that gives 07:30 in the first test.
        drag((CrystalRangeSeekbar) ((ViewGroup) visible(wizard, R.id.ll_times)).getChildAt(SUNDAY).findViewById(R.id.rangeSeekbar), 65);
        next(wizard);
        next(wizard);
        // Two taps on img_back bring the days page back, so it is shown again after its values
        // were set.
        click(wizard, R.id.img_back);
        click(wizard, R.id.img_back);
        // Four nexts pass the days page again without touching it and go on to the save.
        for (int page = 4; page < 8; page++) {
            next(wizard);
        }

        awaitStarted(wizard);
        JsonObject pergi = get("recurring?user_id=" + rina, token(rina)).getAsJsonArray("result").get(0).getAsJsonObject();
        // Sunday is index 0 of daysDeptTime and must still be 07:30 after its page was shown a
        // second time.
        assertEquals(7 * 60 + 30, new DateTime(pergi.getAsJsonArray("daysDeptTime").get(0).getAsString()).getMinuteOfDay());
    }

    @Test
    public void skippedOutboundLeavesOnlyTheReturnWhichCannotBeSkipped() throws Exception {
        // An empty intent opens the wizard directly, without the dashboard.
        WizardActivity wizard = open(WizardActivity.class, new Intent());
        next(wizard);
        next(wizard);
        // The first skip drops the outbound route. The second, on the return route page, is
        // refused with a dialog and the pager stays on that page.
        click(wizard, R.id.text_skip);
        click(wizard, R.id.text_skip);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(WizardActivity.PAGE_RUTE_PULANG, WizardActivity.indexPagerView);
        pickShown(wizard, R.id.linearLayout_from, OFFICE);
        pickShown(wizard, R.id.linearLayout_to, HOME);
        next(wizard);
        next(wizard);
        next(wizard);

        awaitStarted(wizard);
        JsonArray rows = get("recurring?user_id=" + rina, token(rina)).getAsJsonArray("result");
        // Only the return leg is saved.
        assertEquals(1, rows.size());
        assertEquals("Rumah", rows.get(0).getAsJsonObject().getAsJsonObject("to").get("place").getAsString());
    }

    /** A passenger's commute from home to the office, on the outbound route page. */
    private WizardActivity passengerCommute() throws Exception {
        WizardActivity wizard = open(WizardActivity.class, new Intent());
        next(wizard);
        click(wizard, R.id.linearLayout_penumpang);
        next(wizard);
        pickShown(wizard, R.id.linearLayout_from, HOME);
        pickShown(wizard, R.id.linearLayout_to, OFFICE);
        return wizard;
    }

    /** The same commute by train from UI station to Manggarai. */
    private WizardActivity trainCommute() throws Exception {
        WizardActivity wizard = passengerCommute();
        // swichKereta is a static field of RutePergiFragment and is flipped directly instead of
        // tapped.
        RutePergiFragment.swichKereta.setChecked(true);
        // Each search text must match exactly one station, which station asserts.
        station(wizard, R.id.linearLayout_stasiun_berangkat, "univ");
        station(wizard, R.id.linearLayout_stasiun_tujuan, "manggarai");
        return wizard;
    }

    /**
     * Runs three idle passes with short sleeps between them. Work posted to the main looper by
     * other threads, or by a previous pass, then also runs before the test goes on.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private static void click(Activity activity, int id) throws Exception {
        visible(activity, id).performClick();
        idle();
    }

    private static void next(WizardActivity wizard) throws Exception {
        click(wizard, R.id.img_next);
    }

    /** The shown view with that id (the wizard keeps its other pages in the view tree). */
    private static View visible(Activity activity, int id) {
        View found = find(activity.getWindow().getDecorView(), id);
        // The message names the id's resource entry, so a failing step shows which view was
        // missing.
        assertTrue("no shown view " + activity.getResources().getResourceEntryName(id), found != null);
        return found;
    }

    private static View find(View view, int id) {
        // isShown is true only when the view and every ancestor are visible, so views on hidden
        // pager pages are skipped. The walk is depth first and returns the first match.
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown row and answers the place chooser it opens with the place. */
    private static void pickShown(WizardActivity wizard, int row, String place) throws Exception {
        pick(wizard, visible(wizard, row), place);
        idle();
    }

    /** Taps the station row, searches the station picker it opens and picks the first station found. */
    private static void station(WizardActivity wizard, int row, String search) throws Exception {
        click(wizard, row);
        // Robolectric records the picker's intent instead of starting it, so the picker is built
        // here from that intent.
        Intent started = nextStarted().intent;
        PlaceKeretaActivity picker = open(PlaceKeretaActivity.class, started);
        EditText box = (EditText) picker.findViewById(R.id.edittext_search_place);
        box.requestFocus();
        box.setText(search);
        idle();
        ListView list = (ListView) picker.findViewById(R.id.listView);
        // The search must narrow the list to a single station, so the first child is that
        // station's row.
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.linearLayout_item_place).performClick();
        // Hands the picker's result code and intent back to the wizard as the answer to the intent
        // it started, in the way onActivityResult receives them.
        shadowOf(wizard).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Drags the seek bar's start thumb from its place to the value (minutes after 06:00). */
    private static void drag(CrystalRangeSeekbar bar, float value) throws Exception {
        // left and width repeat the seek bar's geometry: the track starts one 10 dp thumb radius
        // inside each padding, and values run from 0 to 250. Example at density 1, no padding and
        // 300 px wide: left is 10, width is 280, and 65 lands at 10 + 65 / 250 * 280 = 82.8.
        float left = bar.getPaddingLeft() + 10 * bar.getResources().getDisplayMetrics().density;
        float width = bar.getWidth() - bar.getPaddingRight() - left - (left - bar.getPaddingLeft());
        long now = SystemClock.uptimeMillis();
        // The touch goes down on the current start thumb so the bar picks that thumb; a tie
        // between thumbs also goes to the start thumb. The move and release go to the target x.
        float from = left + bar.getSelectedMinValue().floatValue() / 250 * width;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, left + value / 250 * width, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, left + value / 250 * width, 10, 0));
        idle();
    }
}
