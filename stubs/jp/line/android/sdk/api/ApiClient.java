// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. The profile request answers with the profile of the signed-in account (see LineAuthManager),
// and FAILED when no account is signed in.
package jp.line.android.sdk.api;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.model.Profile;

public final class ApiClient {

    public ApiRequestFuture<Profile> getMyProfile(ApiRequestFutureListener<Profile> listener) {
        Profile profile = LineSdkContextManager.getSdkContext().getAuthManager().getProfile();
        ApiRequestFuture<Profile> future = new ApiRequestFuture<>(profile == null
                ? ApiRequestFuture.FutureStatus.FAILED : ApiRequestFuture.FutureStatus.SUCCESS, profile);
        future.deliver(listener);
        return future;
    }
}
