// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. Every login finishes CANCELED and every API request FAILED.
package jp.line.android.sdk.api;

import jp.line.android.sdk.model.Profile;

public final class ApiClient {

    public ApiRequestFuture<Profile> getMyProfile(ApiRequestFutureListener<Profile> listener) {
        ApiRequestFuture<Profile> future = new ApiRequestFuture<>(ApiRequestFuture.FutureStatus.FAILED, null);
        future.deliver(listener);
        return future;
    }
}
