// Stand-in for Crashlytics Answers (com.crashlytics.android.answers): the library is not served here
// and reports to an outside service. Events are accepted and nothing is recorded.
package com.crashlytics.android.answers;

public class SignUpEvent {

    public SignUpEvent putMethod(String method) {
        return this;
    }

    public SignUpEvent putSuccess(boolean success) {
        return this;
    }
}
