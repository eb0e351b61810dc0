/*
 * Checks how the app handles an unreachable backend. A login attempt fails with the login-failure
 * toast plus a connection dialog. After the dialog is confirmed, a second failing attempt on the
 * same screen shows only the toast. The endpoint is swapped for an unreachable one at the start
 * and restored in finally.
 */
package com.brivavik.page.authentication;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.AppTestCase;
import com.brivavik.R;
import com.brivavik.page.DashboardTab;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ConnectionFailureTest extends AppTestCase {

    /** With the backend unreachable a request fails with the connection dialog, shown once per screen. */
    @Test
    public void unreachableBackendShowsTheConnectionDialogOnce() throws Exception {
        // The returned value is written back to the tj.server.endpoint property in the finally
        // block, so later tests reach the backend again even if an assertion here fails.
        String endpoint = unreachableBackend();
        try {
            DashboardTab.isForeground = true; // as at the start; the dialog shows only then
            LoginActivity login = open(LoginActivity.class, new Intent());
            ((EditText) login.findViewById(R.id.editText_login_user)).setText("rina");
            ((EditText) login.findViewById(R.id.editText_login_password)).setText("rahasia123");
            login.findViewById(R.id.button_login).performClick();

            // The toast marks that the failed request has completed, so the dialog is read only
            // after it appears.
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(login.getString(R.string.login_activity_failure), ShadowToast.getTextOfLatestToast());
            MaterialDialog dialog = dialog();
            // The dialog's message is the first child of its custom view.
            assertEquals(login.getString(R.string.failure_connection_empty_data),
                    ((TextView) ((ViewGroup) dialog.getCustomView()).getChildAt(0)).getText().toString());
            confirm();
            assertFalse(dialog.isShowing());

            // Resetting makes the next await wait for the second attempt's toast instead of
            // returning at once on the first one.
            ShadowToast.reset();
            login.findViewById(R.id.button_login).performClick();
            await(() -> ShadowToast.getLatestToast() != null);
            // The latest dialog is still the confirmed one, so its not showing means no new
            // connection dialog was opened.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("tj.server.endpoint", endpoint);
        }
    }
}
