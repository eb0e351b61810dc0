// Stand-in for the Facebook SDK (com.facebook): the SDK is not served here and needs the Facebook
// app or web login. Always a response without error.
package com.facebook;

public final class GraphResponse {

    public FacebookException getError() {
        return null;
    }
}
