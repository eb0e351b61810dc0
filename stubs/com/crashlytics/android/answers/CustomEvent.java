// Stand-in for Crashlytics Answers (com.crashlytics.android.answers): the library is not served here
// and reports to an outside service. Events are accepted and nothing is recorded.
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
