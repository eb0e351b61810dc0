// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. See LineAuthManager for how a login result is handed in.
package jp.line.android.sdk;

import jp.line.android.sdk.api.ApiClient;
import jp.line.android.sdk.login.LineAuthManager;

public final class LineSdkContext {

    private final LineAuthManager authManager = new LineAuthManager();
    private final ApiClient apiClient = new ApiClient();

    public LineAuthManager getAuthManager() {
        return authManager;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }
}
