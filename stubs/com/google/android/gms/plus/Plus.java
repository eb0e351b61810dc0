// Stand-in for Google+ (com.google.android.gms.plus): part of Play services, which needs the Play
// services app and is not served here (the service itself is gone). There is no Google+ profile.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {

    public static final Api<Void> API = new Api<>();

    public static final People PeopleApi = new People();
}
