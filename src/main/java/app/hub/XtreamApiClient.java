package app.hub;

import android.util.Base64;
import android.util.Log;

import com.example.aiiptvviewer.data.model.IptvCredentials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class XtreamApiClient {

    public final IptvCredentials credentials;

    public final R4.q_2 httpClient;

    public final m4.e_2 lazyApi;


    /**
     * The shared client is built once per credentials instance, with 30-second time limits.
     * Requests made with it ask for uncompressed bodies through AcceptIdentityInterceptor.
     */
    public XtreamApiClient(IptvCredentials iptvCredentials) {
        R4.p_2 clientBuilder = new R4.p_2();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.b(30L, unit);
        clientBuilder.c(30L, unit);
        clientBuilder.y = S4.b_2.b("timeout", 30L, unit);
        clientBuilder.f = true;
        clientBuilder.d.add(new AcceptIdentityInterceptor());
        R4.q_2 client = new R4.q_2(clientBuilder);
        B4.i_2.e(iptvCredentials, "credentials");
        this.credentials = iptvCredentials;
        this.httpClient = client;
        this.lazyApi = new m4.e_2(new BackgroundTaskRunnable(this, 0));
    }

    // Returns the Base64-decoded text, or the raw value when decoding fails or yields fewer than two letters/digits.
    public static final String decodeBase64Text(XtreamApiClient xtreamApiClient, String str) {
        Object original = str;
        // Blank input is returned as is, without a decode attempt.
        if (!I4.j.i0(str)) {
            Object decoded;
            try {
                byte[] bArrDecode = Base64.decode(str, 0);
                B4.i_2.d(bArrDecode, "decode(...)");
                Charset charset = I4.a_2.a;
                String text = I4.j.B0(new String(bArrDecode, charset)).toString();
                decoded = text;
                int alphanumericCount = 0;
                for (int i = 0; i < text.length(); i++) {
                    if (Character.isLetterOrDigit(text.charAt(i))) {
                        alphanumericCount++;
                    }
                }
                // Decoded text with fewer than two letters or digits is discarded and the input
                // kept. For example, a decode that yields only punctuation or control characters.
                if (alphanumericCount < 2) {
                    decoded = str;
                }
            } catch (Throwable th) {
                decoded = a2.f.l(th);
            }
            str = (String) (!(decoded instanceof m4.c_2) ? decoded : original);
        }
        return str;
    }

    /**
     * A null or non-numeric value gives 0. Values up to 9999999999 are taken as seconds and
     * scaled, so 1234567890 becomes 1234567890000; larger values are kept as milliseconds.
     */
    public static final long parseTimestampMillis(XtreamApiClient xtreamApiClient, String str) {
        Long parsed;
        if (str == null || (parsed = I4.q_2.S(str)) == null) {
            return 0L;
        }
        long value = parsed.longValue();
        return value > 9999999999L ? value : value * 1000;
    }

    // Decodes a chunked HTTP body; a body that already starts with JSON is only trimmed.
    public static String dechunk(String str) {
        // Input that already begins with '[' or '{' after trimming is only cut to its JSON start.
        if (I4.r_2.Z(I4.j.F0(str).toString(), "[", false) || I4.r_2.Z(I4.j.F0(str).toString(), "{", false)) {
            return stripToJsonStart(str);
        }
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        int lineEnd;
        while (pos < str.length()) {
            // Skips the CRLF that ends the previous chunk's data before reading the next size
            // line.
            while (pos < str.length() && (str.charAt(pos) == '\r' || str.charAt(pos) == '\n')) {
                pos++;
            }
            // A size line with no CRLF after it ends decoding; whatever was collected so far is
            // kept.
            lineEnd = I4.j.g0(str, "\r\n", pos, false, 4);
            if (lineEnd == -1) {
                break;
            }
            String strSubstring = str.substring(pos, lineEnd);
            B4.i_2.d(strSubstring, "substring(...)");
            // Any ";extension" after the hex size is dropped. Example: "5\r\nhello\r\n0\r\n\r\n"
            // decodes to "hello".
            Integer chunkSize = I4.q_2.R(I4.j.B0(I4.j.y0(strSubstring, ";", strSubstring)).toString(), 16);
            // A size line that is not hex means the remainder is not chunked. It is appended raw
            // and returned.
            if (chunkSize == null) {
                String strSubstring2 = str.substring(pos);
                B4.i_2.d(strSubstring2, "substring(...)");
                String string = sb.append(strSubstring2).toString();
                B4.i_2.d(string, "toString(...)");
                return stripToJsonStart(string);
            }
            pos = lineEnd + 2;
            if (chunkSize.intValue() == 0) {
                break;
            }
            pos += chunkSize.intValue();
            int length = str.length();
            // A chunk that claims more data than remains is cut at the end of the input instead of
            // throwing.
            if (pos > length) {
                pos = length;
            }
            sb.append(str, lineEnd + 2, pos);
        }
        String string2 = sb.toString();
        B4.i_2.d(string2, "toString(...)");
        return stripToJsonStart(string2);
    }

    // Plain-socket HTTP GET that tolerates malformed response framing.
    public static String fetchRaw(String str) throws IOException {
        URL url = new URL(str);
        String host = url.getHost();
        int port = url.getPort();
        if (port == -1) {
            port = 80;
        }
        String file = url.getFile();
        if (I4.j.i0(file)) {
            file = "/";
        }
        // Connection: close lets the read loop below end at end of stream. Accept-Encoding:
        // identity keeps the body readable without decompression.
        String string = "GET " + file + " HTTP/1.1\r\nHost: " + host
                + "\r\nUser-Agent: Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36\r\nAccept: application/json\r\nAccept-Encoding: identity\r\nConnection: close\r\n\r\n";
        B4.i_2.d(string, "toString(...)");
        Socket socket = new Socket(host, port);
        String strDechunk;
        try {
            // Each read waits at most 60 seconds. There is no limit on the total response size.
            socket.setSoTimeout(60000);
            OutputStream outputStream = socket.getOutputStream();
            byte[] bytes = string.getBytes(I4.a_2.a);
            B4.i_2.d(bytes, "getBytes(...)");
            outputStream.write(bytes);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bArr = new byte[16384];
            InputStream inputStream = socket.getInputStream();
            while (true) {
                int i = inputStream.read(bArr);
                if (i == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, i);
            }
            String string2 = byteArrayOutputStream.toString(I4.a_2.a.name());
            B4.i_2.b(string2);
            int headerEnd = I4.j.g0(string2, "\r\n\r\n", 0, false, 6);
            if (headerEnd == -1) {
                throw new IllegalStateException("Malformed IPTV server response");
            }
            String strSubstring = string2.substring(0, headerEnd);
            B4.i_2.d(strSubstring, "substring(...)");
            String strSubstring2 = string2.substring(headerEnd + 4);
            B4.i_2.d(strSubstring2, "substring(...)");
            String str2 = (String) H4.o_2.b0(I4.j.k0(strSubstring));
            if (str2 == null) {
                str2 = "";
            }
            // Any status line without " 200 " fails, including other 2xx codes and redirects.
            // Credentials are stripped from the URL in the message.
            if (!I4.j.a0(str2, " 200 ", false)) {
                throw new IllegalStateException(("IPTV server returned " + str2 + " for URL: " + redactCredentials(str)).toString());
            }
            // Only a response declaring chunked transfer is dechunked. Otherwise the body is just
            // cut to its JSON start.
            strDechunk = I4.j.a0(strSubstring, "Transfer-Encoding: chunked", true) ? dechunk(strSubstring2) : stripToJsonStart(strSubstring2);
        } catch (Throwable th) {
            com.bumptech.glide.d.o(socket, th);
            throw th;
        }
        com.bumptech.glide.d.o(socket, null);
        return strDechunk;
    }

    /**
     * Drops the username and password query parameters for logging. If the URL cannot be parsed,
     * the input comes back unchanged.
     */
    public static String redactCredentials(String str) {
        R4.l_2 urlBuilder;
        Object strA;
        try {
            B4.i_2.e(str, "<this>");
            R4.l_2 httpUrlBuilder = new R4.l_2();
            httpUrlBuilder.d(null, str);
            urlBuilder = httpUrlBuilder.b().f();
            urlBuilder.e("username");
            urlBuilder.e("password");
            strA = urlBuilder.b().h;
        } catch (Throwable th) {
            strA = a2.f.l(th);
        }
        return (String) (strA instanceof m4.c_2 ? str : strA);
    }

    /**
     * Cuts everything before the first '[' or '{', whichever comes earlier, then trims. Example:
     * "xx{\"a\":[1]}" becomes "{\"a\":[1]}". Input with neither character is only trimmed.
     */
    public static String stripToJsonStart(String str) {
        Integer bracketIndex = I4.j.f0(str, '[', 0, false, 6);
        if (bracketIndex.intValue() < 0) {
            bracketIndex = null;
        }
        int iIntValue = bracketIndex != null ? bracketIndex.intValue() : Integer.MAX_VALUE;
        Integer braceIndex = I4.j.f0(str, '{', 0, false, 6);
        Integer num = braceIndex.intValue() >= 0 ? braceIndex : null;
        int iMin = Math.min(iIntValue, num != null ? num.intValue() : Integer.MAX_VALUE);
        if (iMin != Integer.MAX_VALUE) {
            str = str.substring(iMin);
            B4.i_2.d(str, "substring(...)");
        }
        return I4.j.B0(str).toString();
    }

    public final String buildPlayerApiUrl(String str, Map<String, String> map) {
        R4.l_2 httpUrlBuilder = new R4.l_2();
        // A trailing '/' on the server URL is removed so the path joins with exactly one slash.
        httpUrlBuilder.d(null, I4.j.E0(this.credentials.getServerUrl(), '/') + "/player_api.php");
        R4.l_2 urlBuilder = httpUrlBuilder.b().f();
        urlBuilder.a("username", this.credentials.getUsername());
        urlBuilder.a("password", this.credentials.getPassword());
        // A null or blank action is left out. Extra parameters follow it in map iteration order.
        if (str != null && !I4.j.i0(str)) {
            urlBuilder.a("action", str);
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            urlBuilder.a(entry.getKey(), entry.getValue());
        }
        return urlBuilder.b().h;
    }

    /**
     * Builds the path server/streamType/username/password/streamId.extension. Credentials go in
     * the path, not the query.
     */
    public final String buildStreamUrl(String streamType, String streamId, String extension) {
        String serverUrl = I4.j.E0(this.credentials.getServerUrl(), '/');
        String username = this.credentials.getUsername();
        String password = this.credentials.getPassword();
        StringBuilder sb = new StringBuilder();
        sb.append(serverUrl);
        sb.append("/");
        sb.append(streamType);
        sb.append("/");
        sb.append(username);
        o1.j.s(sb, "/", password, "/", streamId);
        return B1.e_2.o(sb, ".", extension);
    }

    /**
     * retries counts attempts already made and must start at 0. Sleeps block the calling thread
     * for up to 1 then 2 seconds, so this must not run on the UI thread.
     */
    public final String fetchBodyWithRetry(String str, int retries) throws IOException, InterruptedException {
        try {
            if (I4.r_2.Z(str, "http://", true)) {
                try {
                    return fetchRaw(str);
                } catch (Throwable th2) {
                    Throwable failure = m4.d.a(a2.f.l(th2));
                    if (failure != null) {
                        Log.w("XtreamApiClient", "Lenient raw HTTP read failed; falling back to OkHttp for " + redactCredentials(str) + ": " + failure.getMessage());
                    }
                }
            }
            G2.l_2 builder = new G2.l_2();
            builder.m(str);
            builder.j("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36");
            builder.j("Accept", "application/json");
            builder.j("Accept-Encoding", "identity");
            builder.j("Connection", "close");
            builder.h();
            Y3.o_2 request = builder.d();
            Exception error;
            try {
                R4.q_2 client = this.httpClient;
                client.getClass();
                R4.t_2 response = new V4.j(client, request, false).f();
                int code = response.s;
                String body;
                try {
                    if (!response.b()) {
                        String errorMessage = "IPTV server returned HTTP " + code + " for URL: " + redactCredentials(str);
                        Log.e("XtreamApiClient", errorMessage);
                        // Server errors (5xx) are retried after attempt seconds of sleep, until
                        // retries reaches 2.
                        if (code >= 500 && retries < 2) {
                            int attempt = retries + 1;
                            Log.w("XtreamApiClient", "Retrying request due to server error " + code + " (attempt " + attempt + ")");
                            Thread.sleep(attempt * 1000L);
                            body = fetchBodyWithRetry(str, attempt);
                        } else {
                            Log.e("XtreamApiClient", "Response Headers: " + response.u);
                            String peekedBody = "unavailable";
                            try {
                                peekedBody = response.e().e();
                            } catch (Exception ignored) {
                            }
                            Log.e("XtreamApiClient", "Response Body (first 1024 bytes): ".concat(peekedBody));
                            // This throw is caught by the handler below, so other failing statuses
                            // are also retried while retries is below 2.
                            throw new IllegalStateException(errorMessage.toString());
                        }
                    } else {
                        R4.u_2 responseBody = response.v;
                        if (responseBody == null) {
                            throw new IllegalStateException("Empty IPTV server response");
                        }
                        body = responseBody.e();
                    }
                } catch (Throwable th) {
                    com.bumptech.glide.d.o(response, th);
                    throw th;
                }
                com.bumptech.glide.d.o(response, null);
                return body;
            } catch (Exception e) {
                error = e;
            }
            // Exceptions from this attempt, including a nested retry's, trigger another
            // sleep-and-retry while retries is below 2.
            if (retries < 2) {
                String message = error.getMessage();
                int attempt = retries + 1;
                Log.w("XtreamApiClient", "Retrying request due to exception: " + message + " (attempt " + attempt + ")");
                Thread.sleep(attempt * 1000L);
                return fetchBodyWithRetry(str, attempt);
            }
            String message = error.getMessage();
            if (message == null) {
                message = "";
            }
            if (!I4.r_2.Z(str, "http://", true) || !(error instanceof ProtocolException) && !I4.j.a0(message, "chunk", true)
                    && !I4.j.a0(message, "unexpected end of stream", true)
                    && !I4.j.a0(message, "Expected leading", true)) {
                Log.e("XtreamApiClient", "Error executing request to " + redactCredentials(str) + " after " + retries + " retries", error);
                throw error;
            }
            Log.w("XtreamApiClient", "Using lenient raw HTTP fallback for malformed IPTV response: " + redactCredentials(str));
            return fetchRaw(str);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final JSONObject fetchJsonObject(String str, Map<String, String> map) {
        try {
            // The body must be a JSON object. An array or non-JSON text throws JSONException to
            // the caller.
            return new JSONObject(fetchBodyWithRetry(buildPlayerApiUrl(str, map), 0));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
