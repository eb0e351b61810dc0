package com.brivavik.page.profile.view;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.authentication.LoginActivity;
import com.brivavik.page.coins.CoinsActivity;
import com.brivavik.page.rides.newride.NewShareRideActivity;
import com.brivavik.schema.UserSchema;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabLainnyaTest extends SignedInTestCase {

    @Test
    public void showsTheServersCoinBalanceAndOpensCoins() throws Exception {
        String id = signIn("rina");
        UserSchema stale = AuthenticationPreference.getLoggedInUser(RuntimeEnvironment.getApplication());
        stale.setCoins(0);
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), stale);
        TabLainnya more = more(id);

        TextView coins = (TextView) more.findViewById(R.id.text_koin);
        await(() -> coins.getText().toString().equals("10"));
        assertEquals("rina", ((TextView) more.findViewById(R.id.text_username)).getText().toString());
        more.findViewById(R.id.linearLayout_koin).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(CoinsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("_id"));
    }

    /** A passenger becomes a driver on the server, and the dashboard's first tab becomes "Buat Trip". */
    @Test
    public void switchingRoleRebuildsTheDashboardTabs() throws Exception {
        String id = signIn("rina");
        DashboardTab dashboard = open(DashboardTab.class, new Intent().putExtra("_id", id));
        TabLainnya more = more(id);
        // Robolectric's TabActivity hands out a TabHost of its own, outside the layout and never set
        // up; clearAllTabs needs the tab widget and content that a device's TabHost has.
        TabWidget widget = new TabWidget(dashboard);
        widget.setId(android.R.id.tabs);
        FrameLayout content = new FrameLayout(dashboard);
        content.setId(android.R.id.tabcontent);
        dashboard.getTabHost().addView(widget);
        dashboard.getTabHost().addView(content);
        dashboard.getTabHost().setup();

        more.findViewById(R.id.linearLayout_role).performClick();

        String buat = dashboard.getString(R.string.tab_trip_buat);
        ShadowTabHost tabs = Shadow.extract(dashboard.getTabHost());
        await(() -> tabs.getSpecByTag(buat) != null);
        TabHost.TabSpec first = tabs.getSpecByTag(buat);
        assertEquals(NewShareRideActivity.class.getName(),
                ((ShadowTabHost.ShadowTabSpec) Shadow.extract(first)).getContentAsIntent().getComponent().getClassName());
        assertEquals(Integer.valueOf(0), AuthenticationPreference.getLoggedInUser(RuntimeEnvironment.getApplication()).getRole());
        assertEquals(0, backend("GET", "user/" + id, null, token()).getAsJsonObject("result").get("role").getAsInt());
        assertEquals("Kamu sekarang sebagai " + more.getString(R.string.trip_saya_pengendara), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        String id = signIn("rina");
        AuthenticationPreference.setloginRegisterByGoogle(RuntimeEnvironment.getApplication(), true);
        TabLainnya more = more(id);

        more.findViewById(R.id.linearLayout_logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertTrue(more.isFinishing());
        assertFalse(AuthenticationPreference.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertFalse(AuthenticationPreference.getloginRegisterByGoogle(RuntimeEnvironment.getApplication()));
    }

    /** The "More" tab as the dashboard opens it. */
    static TabLainnya more(String id) {
        return open(TabLainnya.class, new Intent().putExtra("_id", id));
    }
}
