// Stand-in for the Facebook SDK (com.facebook): the SDK is not served here and needs the Facebook
// app or web login.
package com.facebook;

public class FacebookException extends RuntimeException {
}
