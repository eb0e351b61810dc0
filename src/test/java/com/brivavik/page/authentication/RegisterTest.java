/*
 * Tests RegisterActivity opened from the login screen, by the email form and by Google, Facebook
 * and LINE. A successful path starts MainActivity, finishes the screens behind it and stores the
 * user. Where a new account is made, its stored id is checked against the backend's auth endpoint
 * for the same credential. An email already in use is refused by the form, while a Facebook
 * account with a registered email logs in to that account.
 */
package com.brivavik.page.authentication;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.brivavik.AppTestCase;
import com.brivavik.R;
import com.brivavik.helper.MyConverterMD5;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.MainActivity;
import com.brivavik.schema.UserSchema;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;

import jp.line.android.sdk.activity.LineAuthCompleteActivity;
import jp.line.android.sdk.login.LineAuthManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestCase {

    @Test
    public void registerByEmailSignsInAndGoesToMain() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        RegisterActivity register = openRegister(login);

        submitForm(register, "rina", "rahasia123");

        // Registering finishes both the register screen and the login screen beneath it.
        assertEquals(MainActivity.class.getName(), awaitStarted(register).getComponent().getClassName());
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
        UserSchema user = AuthenticationPreference.getLoggedInUser(RuntimeEnvironment.getApplication());
        assertEquals("rina", user.getUsername());
        // The female radio button checked in submitForm is stored as gender 1.
        assertEquals(Integer.valueOf(1), user.getGender());
        // The username login is sent the MD5 of the password, so a matching id shows the account
        // was created with the password typed into the form.
        assertEquals(user.getId(), call("user/auth/username", null, "{'username':'rina','password':'" + MyConverterMD5.md5("rahasia123")
                + "'}").get("_id").getAsString());
    }

    @Test
    public void emailInUseIsRefusedByTheForm() throws Exception {
        signUp("rina");
        LoginActivity login = open(LoginActivity.class, new Intent());
        RegisterActivity register = openRegister(login);

        submitForm(register, "rina2", "lain");

        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Email sudah terdaftar", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        // When the backend refuses the email, nothing is started and no user is stored.
        assertNull(nextStarted());
        assertFalse(AuthenticationPreference.isLoggedIn(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void registerByGoogleCreatesTheAccount() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        RegisterActivity register = openRegister(login);

        // The click starts the Google sign-in request, which answer then replies to with the
        // account's email, id token and display name.
        register.findViewById(R.id.sign_in_button).performClick();
        Intent data = new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, "rina@gmail.com")
                .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "google-token").putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "rina wati");
        answer(register, Activity.RESULT_OK, data);

        assertEquals(MainActivity.class.getName(), awaitStarted(register).getComponent().getClassName());
        assertTrue(login.isFinishing());
        UserSchema user = AuthenticationPreference.getLoggedInUser(RuntimeEnvironment.getApplication());
        assertEquals("rina@gmail.com", user.getEmail());
        assertTrue(AuthenticationPreference.getloginRegisterByGoogle(RuntimeEnvironment.getApplication()));
        // Looking the account up through the Google auth endpoint, with the email as googleId,
        // must give the stored user's id.
        assertEquals(user.getId(), call("user/auth/google", null, "{'googleId':'rina@gmail.com','tokenId':'t'}").get("_id").getAsString());
    }

    /** An SSO account whose email is already registered logs in to that account instead. */
    @Test
    public void facebookWithRegisteredEmailLogsIn() throws Exception {
        String rina = signUp("rina");
        LoginActivity login = open(LoginActivity.class, new Intent());
        RegisterActivity register = openRegister(login);

        // The Facebook login button starts its request. The result carries a user id, a token and
        // a profile email equal to the registered user's.
        register.findViewById(R.id.login_button).performClick();
        Intent data = new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-77").putExtra(LoginManager.EXTRA_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_PROFILE_PREFIX + "email", "rina@kampus.ac.id")
                .putExtra(LoginManager.EXTRA_PROFILE_PREFIX + "name", "Rina");
        answer(register, Activity.RESULT_OK, data);

        // In this path MainActivity is awaited as started by the login screen, and both screens
        // are finishing afterwards.
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(register.isFinishing());
        // The stored id is the one signUp returned, so no second account was made for the Facebook
        // user.
        assertEquals(rina, AuthenticationPreference.getLoggedInUser(RuntimeEnvironment.getApplication()).getId());
    }

    @Test
    public void registerByLineCreatesTheAccountOfItsMid() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        RegisterActivity register = openRegister(login);

        register.findViewById(R.id.register_line).performClick();
        // The LINE login request is discarded. LineAuthCompleteActivity is then opened directly
        // with the mid, token, name and picture of a finished LINE login.
        nextStarted();
        open(LineAuthCompleteActivity.class, new Intent().putExtra(LineAuthManager.EXTRA_MID, "line-5")
                .putExtra(LineAuthManager.EXTRA_ACCESS_TOKEN, "line-token").putExtra(LineAuthManager.EXTRA_DISPLAY_NAME, "rina")
                .putExtra(LineAuthManager.EXTRA_PICTURE_URL, "https://127.0.0.1/rina.png"));

        assertEquals(MainActivity.class.getName(), awaitStarted(register).getComponent().getClassName());
        // The account is found again through the LINE auth endpoint by mid line-5.
        assertEquals(AuthenticationPreference.getLoggedInUser(RuntimeEnvironment.getApplication()).getId(),
                call("user/auth/line", null, "{'mId':'line-5','tokenId':'t'}").get("_id").getAsString());
    }

    /** The email form of rina@kampus.ac.id, a woman, terms accepted. */
    private static void submitForm(RegisterActivity register, String username, String password) {
        // The email row opens the form, so the fields are filled only after this tap.
        register.findViewById(R.id.linearLayout_email).performClick();
        ((EditText) register.findViewById(R.id.editText_register_name)).setText("rina wati");
        ((EditText) register.findViewById(R.id.editText_register_username)).setText(username);
        ((EditText) register.findViewById(R.id.editText_register_email)).setText("rina@kampus.ac.id");
        ((EditText) register.findViewById(R.id.editText_register_password)).setText(password);
        ((RadioButton) register.findViewById(R.id.radioButton_female)).setChecked(true);
        ((CheckBox) register.findViewById(R.id.chb_privacy)).setChecked(true);
        // Gender and the privacy checkbox are set first, then this tap submits the whole form.
        register.findViewById(R.id.button_register).performClick();
    }

    /**
     * Taps the register link and builds the screen from the intent login started, so it is the
     * register screen login itself opens.
     */
    private static RegisterActivity openRegister(LoginActivity login) throws Exception {
        login.findViewById(R.id.textView_login_register).performClick();
        return open(RegisterActivity.class, awaitStarted(login));
    }

    /** Answers the request the screen started for a result (a sign-in of Google or Facebook). */
    private static void answer(Activity activity, int resultCode, Intent data) {
        // Consumes the next started intent, so it must be called right after the click that starts
        // the sign-in request.
        shadowOf(activity).receiveResult(nextStarted().intent, resultCode, data);
    }
}
