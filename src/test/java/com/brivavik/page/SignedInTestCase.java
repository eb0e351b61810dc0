package com.brivavik.page;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivavik.AppTestCase;
import com.brivavik.page.placechooser.PlaceChooserActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rina, signed in the way LoginActivity keeps her, and Budi, both signed up on the stand-in
 * backend; their rides are made through the backend, as the other side's screens would make them.
 */
public abstract class SignedInTestCase extends AppTestCase {

    protected static final String FROM = "{'place':'Stasiun UI','address':'Depok','lonlat':[106.8317,-6.3607]}";
    protected static final String TO = "{'place':'Stasiun Lenteng Agung','address':'Jakarta','lonlat':[106.8353,-6.3306]}";
    /** Tomorrow in the app's time zone (WIB). */
    protected static final String TOMORROW = new DateTime(DateTimeZone.forOffsetHours(7)).plusDays(1).toString("yyyy-MM-dd");

    /** The users' ids. */
    protected String rina, budi;

    @Before
    public void signInRina() throws Exception {
        rina = signUp("rina");
        budi = signUp("budi");
        signIn("rina");
    }

    /** Rina's dashboard, the host of the tabs, as after the app's start. */
    protected ActivityController<DashboardTab> dashboard() {
        return Robolectric.buildActivity(DashboardTab.class, new Intent().putExtra("_id", rina)).setup();
    }

    /** Taps the place row and answers the place chooser it opens with the place (JSON with '). */
    protected static void pick(Activity screen, int row, String place) {
        pick(screen, screen.findViewById(row), place);
    }

    protected static void pick(Activity screen, View row, String place) {
        row.performClick();
        Intent chooser = nextStarted().intent;
        assertEquals(PlaceChooserActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("locationSchema", q(place)));
    }

    /** The user's ride request tomorrow at the time (HH:mm), from FROM to TO; returns its id. */
    protected static String hunt(String user, String time) throws Exception {
        return call("huntride/create", token(user), "{'userId':'" + user + "','from':" + FROM + ",'to':" + TO
                + ",'deptTime':'" + TOMORROW + "T" + time + ":00+07:00'}").get("_id").getAsString();
    }

    /** The user's offer tomorrow at the time (HH:mm), from FROM to TO, by car with the seats; returns its id. */
    protected static String share(String user, String time, int seats) throws Exception {
        return call("shareride/create", token(user), "{'userId':'" + user + "','from':" + FROM + ",'to':" + TO
                + ",'deptTime':'" + TOMORROW + "T" + time + ":00+07:00','vehicle':0,'quota':" + seats + "}").get("_id").getAsString();
    }

    /**
     * Rina, a verified student of a campus, drives three passengers to the end of one trip: three
     * rides and their fares are hers. The app's stored user is then the server's. Returns the share ride.
     */
    protected String verifiedDriverOfThreeRides() throws Exception {
        seed("institution", "{'name':'Universitas Indonesia','codeName':'ui'}");
        call("user/update/institution/" + rina, token(rina), "{'institution':{'type':'0','name':'Universitas Indonesia'}}");
        verify(rina);
        String share = share(rina, "07:00", 3), start = "{'sharerideId':'" + share + "'}";
        String[] hunts = new String[3], passengers = new String[3];
        for (int i = 0; i < 3; i++) {
            passengers[i] = signUp("penumpang" + i);
            hunts[i] = hunt(passengers[i], "07:00");
            String seat = "{'huntrideId':'" + hunts[i] + "','sharerideId':'" + share + "'}";
            call("huntride/lounge/request-seat", token(passengers[i]), seat);
            call("shareride/lounge/accept-request", token(rina), seat);
        }
        call("shareride/onboard/start", token(rina), start);
        for (int i = 0; i < 3; i++) call("huntride/onboard/confirm-pickup", token(passengers[i]), "{'huntrideId':'" + hunts[i] + "'}");
        call("shareride/onboard/finish", token(rina), start);
        signIn("rina");
        return share;
    }
}
