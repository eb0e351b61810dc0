// Stand-in for Instabug (com.instabug.library): no version that loads beside support library 28
// without androidx is served here, and the real one reports to an outside service. invoke() stands
// in for opening the bug-report screen; it shows nothing.
package com.instabug.library;

public class Instabug {

    public static void invoke() {
    }
}
