package app.hub;

/**
 * Requests uncompressed responses and strips any Content-Encoding header from the reply.
 */
public final class AcceptIdentityInterceptor implements R4.n_2 {
    @Override
    public final R4.t_2 a(W4.f chain) {
        G2.l_2 newBuilder = chain.e.p();
        // Asks the server not to compress the body.
        newBuilder.j("Accept-Encoding", "identity");
        R4.t_2 response = chain.b(newBuilder.d());
        // The Content-Encoding header is removed from the reply, so later stages see no encoding
        // on the body.
        if (R4.t_2.a(response, "Content-Encoding") != null) {
            R4.s_2 responseBuilder = response.d();
            responseBuilder.f.m("Content-Encoding");
            response = responseBuilder.a();
        }
        return response;
    }
}
