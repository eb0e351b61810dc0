/*
 * Tests LoginActivity and the start path through MainActivity, with one user signed up before each
 * test. A start with no stored user opens login. A correct email and password store the user and
 * token, finish login and lead MainActivity on to DashboardTab with the user's id. A wrong
 * password stores nothing, and a Google sign-in result is matched to the account by its email.
 */
package com.brivavik.page.authentication;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brivavik.AppTestCase;
import com.brivavik.R;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /**
     * The id returned by signUp, compared with the id of the stored user in each test.
     */
    private String rina;

    @Before
    public void registerUser() throws Exception {
        rina = signUp("rina");
    }

    @Test
    public void startWithoutUserOpensLogin() throws Exception {
        // No one has signed in during this test, so MainActivity must send the user to login.
        MainActivity main = open(MainActivity.class, new Intent());

        assertEquals(LoginActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
    }

    @Test
    public void loginKeepsTokenAndUserAndGoesOnToDashboard() throws Exception {
        final LoginActivity login = open(LoginActivity.class, new Intent());

        // Logs in by email here, while the wrong-password test passes a username in the same
        // field.
        submit(login, "rina@kampus.ac.id", "rahasia123");

        Intent next = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(rina, AuthenticationPreference.getLoggedInUser(RuntimeEnvironment.getApplication()).getId());
        // Only the shape of the token is checked: three dot-separated parts, as a JSON Web Token
        // has.
        assertEquals(3, AuthenticationPreference.getAccessToken(RuntimeEnvironment.getApplication()).split("\\.").length);

        // Opening MainActivity with the intent login started checks the second hop. With a user
        // now stored, it goes on to DashboardTab and carries the id in the _id extra.
        MainActivity main = open(MainActivity.class, next);
        Intent dashboard = awaitStarted(main);
        assertEquals(DashboardTab.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(rina, dashboard.getStringExtra("_id"));
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() throws Exception {
        final LoginActivity login = open(LoginActivity.class, new Intent());

        submit(login, "rina", "salah");

        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Username atau password salah", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing was started, so a failed login never leaves the login screen.
        assertNull(nextStarted());
        assertFalse(AuthenticationPreference.isLoggedIn(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void googleLoginSignsInTheAccountOfItsEmail() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());

        login.findViewById(R.id.button_login_google).performClick();
        // The click starts the Google sign-in request. It is answered with an email and an id
        // token so the result arrives without leaving the test.
        Intent request = nextStarted().intent;
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "rina@kampus.ac.id").putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "google-token"));

        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertEquals(rina, AuthenticationPreference.getLoggedInUser(RuntimeEnvironment.getApplication()).getId());
        // This flag records that the session came from Google.
        assertTrue(AuthenticationPreference.getloginRegisterByGoogle(RuntimeEnvironment.getApplication()));
    }

    /**
     * Fills both fields and taps login; the user field is given either an email or a username.
     */
    private static void submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.editText_login_user)).setText(user);
        ((EditText) login.findViewById(R.id.editText_login_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
    }
}
