/*
 * Checks ForgotPasswordActivity reached from the login screen. An unregistered email gets an error
 * toast and the send button stays visible, while the signed-up user's email gets the confirmation
 * toast and the button is hidden.
 */
package com.brivavik.page.authentication;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brivavik.AppTestCase;
import com.brivavik.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class ForgotPasswordTest extends AppTestCase {

    @Test
    public void resetIsSentOnlyForARegisteredEmail() throws Exception {
        // This is the only registered user, so the first address tried below is unknown to the
        // backend.
        signUp("rina");
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.textView_login_forgot_password).performClick();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, awaitStarted(login));
        View send = forgot.findViewById(R.id.button_forgot_password);

        ((EditText) forgot.findViewById(R.id.editText_forgot_email)).setText("budi@kampus.ac.id");
        send.performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Email tidak terdaftar", ShadowToast.getTextOfLatestToast());
        // After a refused address the button stays visible, so the user can correct the email and
        // send again.
        assertEquals(View.VISIBLE, send.getVisibility());

        ((EditText) forgot.findViewById(R.id.editText_forgot_email)).setText("rina@kampus.ac.id");
        send.performClick();
        // The button going GONE marks success, and the toast is read only after that.
        await(() -> send.getVisibility() == View.GONE);
        assertEquals("Petunjuk untuk mengganti password telah dikirim ke email kamu", ShadowToast.getTextOfLatestToast());
    }
}
