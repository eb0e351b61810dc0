/*
 * Checks how ApiCallback.onResponse routes Retrofit responses to its hooks, recording each call. A
 * successful response goes to onSuccess with its body. An error response goes to onError with a
 * code and message from a JSON error body when there is one, or else from the HTTP status and
 * reason. No response here is expected to reach onFailure.
 */
package com.brivavik.webservice;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;

import static org.junit.Assert.assertEquals;

public class ApiCallbackTest {

    private final List<String> calls = new ArrayList<>();

    private final ApiCallback<String> callback = new ApiCallback<String>() {
        @Override
        public void onSuccess(String s) {
            calls.add("success " + s);
        }

        @Override
        public void onFailure(Throwable t) {
            calls.add("failure");
        }

        @Override
        public void onError(ApiError error) {
            calls.add("error " + error.code + " " + error.getMessage());
        }
    };

    @Test
    public void responsesGoToSuccessOrToErrorWithServerOrHttpReason() {
        // The second argument is null, so onResponse is expected to route on the response alone.
        callback.onResponse(Response.success("ok"), null);

        // Response.error with a code builds the raw response itself; the body's code and message
        // become the ApiError.
        callback.onResponse(Response.<String>error(404, ResponseBody.create(MediaType.parse("application/json"),
                "{\"code\":\"404\",\"message\":\"Akun tidak ditemukan\"}")), null);

        // a body that is no JSON error falls back to the HTTP status and reason
        com.squareup.okhttp.Response raw = new com.squareup.okhttp.Response.Builder().code(502).message("Bad Gateway")
                .protocol(Protocol.HTTP_1_1).request(new Request.Builder().url("http://localhost/").build()).build();
        callback.onResponse(Response.<String>error(ResponseBody.create(MediaType.parse("text/html"),
                "<html>down</html>"), raw), null);

        assertEquals("success ok", calls.get(0));
        assertEquals("error 404 Akun tidak ditemukan", calls.get(1));
        assertEquals("error 502 Bad Gateway", calls.get(2));
        // Exactly three calls, so no response reached a second hook.
        assertEquals(3, calls.size());
    }
}
