/*
 * Runs PresenterProfile against the test server with a recording view and checks the exact order
 * of view calls. The recorded calls show that the third constructor argument picks the progress
 * style: 1 uses showProgress and hideProgress, 0 uses the dialog pair. A signed-up user's profile
 * reaches setItems before success. An unknown id ends with the dialog closed and the server's
 * error message.
 */
package com.brivavik.presenter.profile;

import android.app.Activity;

import com.brivavik.AppTestCase;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.interfaceView.profile.IViewProfile;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

import static org.junit.Assert.assertEquals;

public class PresenterProfileTest extends AppTestCase {

    /** Records the calls the presenter makes on its view. */
    private static class Recorder implements IViewProfile {
        final List<String> calls = new ArrayList<>();
        public void initView() { calls.add("initView"); }
        public void viewSuccessData() { calls.add("success"); }
        public void viewErrorData(String msg) { calls.add("error " + msg); }
        public void viewFailureData() { calls.add("failure"); }
        public void showProgress() { calls.add("showProgress"); }
        public void hideProgress() { calls.add("hideProgress"); }
        public void showProgressDialog() { calls.add("showDialog"); }
        public void hideProgressDialog() { calls.add("hideDialog"); }
        /**
         * setItems casts to UserSchema, so an item of any other type would throw here instead of
         * being recorded.
         */
        public void setItems(Object mData) { calls.add("items " + ((UserSchema) mData).getName()); }
    }

    @Test
    public void profileReachesTheViewAndServerErrorsCloseTheSameProgress() throws Exception {
        String id = signUp("rina");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthenticationPreference.setAccessToken(activity.getApplicationContext(), token(id));

        final Recorder bar = new Recorder();
        new PresenterProfile(activity, bar, 1).userProfile(id, new CompositeSubscription());
        // hideProgress is the last call of the success path.
        await(() -> bar.calls.contains("hideProgress"));
        assertEquals(Arrays.asList("showProgress", "initView", "items rina", "success", "hideProgress"), bar.calls);

        final Recorder dialog = new Recorder();
        new PresenterProfile(activity, dialog, 0).userProfile("nobody", new CompositeSubscription());
        // The error path must make three calls: open the dialog, close it, then report the error.
        await(() -> dialog.calls.size() == 3);
        // The message is read straight from the server with the same request, so the test does not
        // depend on its wording.
        String message = backend("GET", "user/nobody", null, token(id)).get("message").getAsString();
        assertEquals(Arrays.asList("showDialog", "hideDialog", "error " + message), dialog.calls);
    }
}
