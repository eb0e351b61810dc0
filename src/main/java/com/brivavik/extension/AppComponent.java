package com.brivavik.extension;

import android.content.Context;

import com.brivavik.page.authentication.ForgotPasswordActivity;
import com.brivavik.page.authentication.ForgotPasswordActivity_MembersInjector;
import com.brivavik.page.mytrip.MyTripActivity;
import com.brivavik.page.mytrip.MyTripActivity_MembersInjector;
import com.brivavik.page.profile.view.ProfileNotificationActivity;
import com.brivavik.page.profile.view.ProfileNotificationActivity_MembersInjector;
import com.brivavik.webservice.API;
import com.brivavik.webservice.RestClient;

import javax.inject.Provider;

/**
 * Written by hand in place of a generated Dagger component: no annotation processor runs in this
 * build. Each inject runs the checked-in MembersInjector of that screen, and every injection gets
 * a client from RestClient.api.
 */
public class AppComponent {

    private final Provider<API> apiProvider;

    AppComponent(final Context context) {
        apiProvider = new Provider<API>() {
            @Override
            public API get() {
                return RestClient.api(context);
            }
        };
    }

    public void inject(MyTripActivity activity) {
        MyTripActivity_MembersInjector.create(apiProvider).injectMembers(activity);
    }

    public void inject(ProfileNotificationActivity activity) {
        ProfileNotificationActivity_MembersInjector.create(apiProvider).injectMembers(activity);
    }

    public void inject(ForgotPasswordActivity activity) {
        ForgotPasswordActivity_MembersInjector.create(apiProvider).injectMembers(activity);
    }
}
