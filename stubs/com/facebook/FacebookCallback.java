// Stand-in for the Facebook SDK (com.facebook): the SDK is not served here and needs the Facebook
// app or web login.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
