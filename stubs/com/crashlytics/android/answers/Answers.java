// Stand-in for Crashlytics Answers (com.crashlytics.android.answers): the library is not served here
// and reports to an outside service. Events are accepted and nothing is recorded.
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }

    public void logSignUp(SignUpEvent event) {
    }
}
