// Stand-in for Google Play services (com.google.android.gms.common.api): the real library needs the
// Play services app and is not served here. An opaque token of an API added to a client.
package com.google.android.gms.common.api;

public final class Api<O> {
}
