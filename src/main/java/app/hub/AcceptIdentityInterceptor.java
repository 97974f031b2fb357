/*
 * Forces responses to arrive unencoded: the interceptor sets Accept-Encoding to identity on the
 * outgoing request, then drops any Content-Encoding header from the reply, so later code sees no
 * declared encoding.
 */
package app.hub;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests uncompressed responses and strips any Content-Encoding header from the reply.
 */
public final class AcceptIdentityInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder newBuilder = chain.request().newBuilder();
        // header() replaces any Accept-Encoding value already on the request rather than adding a
        // second one.
        newBuilder.header("Accept-Encoding", "identity");
        Response response = chain.proceed(newBuilder.build());
        // The response is rebuilt only when the header is present; otherwise it is returned
        // unchanged.
        if (response.header("Content-Encoding") != null) {
            Response.Builder responseBuilder = response.newBuilder();
            responseBuilder.removeHeader("Content-Encoding");
            response = responseBuilder.build();
        }
        return response;
    }
}
