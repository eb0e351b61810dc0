/*
 * Drives the More tab of a signed-in user. The coin balance it shows comes from the server rather
 * than the stored user, and tapping coins opens the coins screen for the same user. The role
 * switch updates the server, the stored user and the dashboard tabs, and logout clears the session
 * and opens login. Each test builds the tab through more(), which passes Rina's id as the _id
 * extra.
 */
package com.brivavik.page.profile.view;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TabWidget;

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
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabLainnyaTest extends SignedInTestCase {

    @Test
    public void showsTheServersCoinBalanceAndOpensCoins() throws Exception {
        // The stored user is set to 0 coins first, so seeing 10 afterwards proves the tab asked
        // the server.
        UserSchema stale = AuthenticationPreference.getLoggedInUser(RuntimeEnvironment.getApplication());
        stale.setCoins(0);
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), stale);
        TabLainnya more = more();

        await(() -> text(more, R.id.text_koin).equals("10"));
        assertEquals("rina", text(more, R.id.text_username));
        more.findViewById(R.id.linearLayout_koin).performClick();
        Intent next = awaitStarted(more);
        assertEquals(CoinsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rina, next.getStringExtra("_id"));
    }

    /** A passenger becomes a driver on the server, and the dashboard's first tab becomes "Buat Trip". */
    @Test
    public void switchingRoleRebuildsTheDashboardTabs() throws Exception {
        // The dashboard must exist before the role switch, since the switch rebuilds its tabs.
        DashboardTab dashboard = dashboard().get();
        TabLainnya more = more();
        // Robolectric's TabActivity hands out a TabHost of its own, outside the layout and never set
        // up; clearAllTabs needs the tab widget and content that a device's TabHost has.
        TabWidget widget = new TabWidget(dashboard);
        // TabHost.setup looks its children up by these two framework ids and throws if either is
        // missing, so both ids are set and both views added before setup runs.
        widget.setId(android.R.id.tabs);
        FrameLayout content = new FrameLayout(dashboard);
        content.setId(android.R.id.tabcontent);
        dashboard.getTabHost().addView(widget);
        dashboard.getTabHost().addView(content);
        dashboard.getTabHost().setup();

        more.findViewById(R.id.linearLayout_role).performClick();

        String buat = dashboard.getString(R.string.tab_trip_buat);
        ShadowTabHost tabs = shadowOf(dashboard.getTabHost());
        // The rebuild is not immediate, so the test polls for the Buat Trip spec before reading
        // its intent.
        await(() -> tabs.getSpecByTag(buat) != null);
        assertEquals(NewShareRideActivity.class.getName(),
                shadowOf(tabs.getSpecByTag(buat)).getContentAsIntent().getComponent().getClassName());
        // The new role, 0, must agree in the stored user and on the server.
        assertEquals(Integer.valueOf(0), AuthenticationPreference.getLoggedInUser(RuntimeEnvironment.getApplication()).getRole());
        assertEquals(0, get("user/" + rina, token(rina)).get("role").getAsInt());
        assertEquals("Kamu sekarang sebagai " + more.getString(R.string.trip_saya_pengendara), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        // The Google sign-in flag is raised first, so its reset to false after logout can be
        // observed.
        AuthenticationPreference.setloginRegisterByGoogle(RuntimeEnvironment.getApplication(), true);
        TabLainnya more = more();

        more.findViewById(R.id.linearLayout_logout).performClick();
        // Logout waits on a confirmation dialog, which is accepted here.
        confirm();

        assertEquals(LoginActivity.class.getName(), awaitStarted(more).getComponent().getClassName());
        // Besides starting login, the tab must finish itself.
        assertTrue(more.isFinishing());
        assertFalse(AuthenticationPreference.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertFalse(AuthenticationPreference.getloginRegisterByGoogle(RuntimeEnvironment.getApplication()));
    }

    /** The "More" tab as the dashboard opens it. */
    private TabLainnya more() {
        return open(TabLainnya.class, new Intent().putExtra("_id", rina));
    }
}
