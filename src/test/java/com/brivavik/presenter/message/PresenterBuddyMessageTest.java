/*
 * Checks what PresenterBuddyMessage does when the server answers the chat-buddies request with an
 * error. It must close the progress and pass the server's own message to the view rather than
 * report a connection failure. The view is an anonymous IViewMessage that records its callbacks in
 * order. The expected message is fetched from the same endpoint with the same token.
 */
package com.brivavik.presenter.message;

import android.app.Activity;

import com.brivavik.AppTestCase;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.webservice.RestClient;
import com.brivavik.webservice.interfaceView.message.IViewMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

import static org.junit.Assert.assertEquals;

public class PresenterBuddyMessageTest extends AppTestCase {

    @Test
    public void serverErrorShowsTheServerMessageNotAConnectionFailure() throws Exception {
        final List<String> calls = new ArrayList<>();
        IViewMessage view = new IViewMessage() {
            public void initView() { }
            public void viewSuccessMessages() { calls.add("success"); }
            public void viewErrorMessages(String msg) { calls.add("error " + msg); }
            public void viewFailureMessages() { calls.add("failure"); }
            public void setItems(Object mData) { }
            public void showProgress() { }
            public void hideProgress() { calls.add("hideProgress"); }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A made-up token, so the server rejects the request with an error body.
        AuthenticationPreference.setAccessToken(activity.getApplicationContext(), "h.p.forged");

        new PresenterBuddyMessage(activity, view).requestMessages("u1", new CompositeSubscription(),
                RestClient.api(activity));
        // Waits for exactly two calls: hideProgress and the error. A success or failure call would
        // change the list and fail the equality check.
        await(() -> calls.size() == 2);

        String message = backend("GET", "user/chat-buddies/u1", null, "h.p.forged").get("message").getAsString();
        assertEquals(Arrays.asList("hideProgress", "error " + message), calls);
    }
}
