// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. The SDK's own activity that the LINE app answers a login to; it hands the answer to the
// login under way (see LineAuthManager) and closes.
package jp.line.android.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import jp.line.android.sdk.LineSdkContextManager;

public class LineAuthCompleteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LineSdkContextManager.getSdkContext().getAuthManager().complete(getIntent());
        finish();
    }
}
