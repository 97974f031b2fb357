package app.hub;

import android.util.Base64;
import android.util.Log;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.EpgProgram;
import com.example.aiiptvviewer.data.model.IptvCategory;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;

public final class XtreamApiClient {

    /**
     * Supplies the server URL, username and password for every URL this class builds.
     */
    public final IptvCredentials credentials;

    /**
     * Built once per instance with 30-second connect, read and write timeouts and
     * connection-failure retry, and shared by every OkHttp request.
     */
    public final OkHttpClient httpClient;

    public final Lazy lazyApi;


    public XtreamApiClient(IptvCredentials iptvCredentials) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(30L, unit);
        clientBuilder.readTimeout(30L, unit);
        clientBuilder.writeTimeout(30L, unit);
        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.addNetworkInterceptor(new AcceptIdentityInterceptor());
        OkHttpClient client = clientBuilder.build();
        // Rejects null credentials, after the client has already been built.
        Intrinsics.checkNotNullParameter(iptvCredentials, "credentials");
        this.credentials = iptvCredentials;
        this.httpClient = client;
        this.lazyApi = LazyKt.lazy(new BackgroundTaskRunnable(this, 0));
    }

    // Returns the Base64-decoded text, or the raw value when decoding fails or yields fewer than two letters/digits.
    public static final String decodeBase64Text(XtreamApiClient xtreamApiClient, String str) {
        Object original = str;
        // Blank input is returned unchanged without attempting a decode.
        if (!StringsKt.isBlank(str)) {
            Object decoded;
            try {
                byte[] bArrDecode = Base64.decode(str, 0);
                Intrinsics.checkNotNullExpressionValue(bArrDecode, "decode(...)");
                Charset charset = Charsets.UTF_8;
                String text = StringsKt.trim(new String(bArrDecode, charset)).toString();
                decoded = text;
                int alphanumericCount = 0;
                for (int i = 0; i < text.length(); i++) {
                    if (Character.isLetterOrDigit(text.charAt(i))) {
                        alphanumericCount++;
                    }
                }
                // Fewer than two letters or digits in the trimmed decoded text means the raw input
                // is kept. For example, a decoded "a" or "!?" counts 1 or 0, so str is returned.
                if (alphanumericCount < 2) {
                    decoded = str;
                }
            } catch (Throwable th) {
                // A decode exception becomes a failure marker, and the check below then returns
                // the original string.
                decoded = ResultKt.createFailure(th);
            }
            str = (String) (!(decoded instanceof Result.Failure) ? decoded : original);
        }
        return str;
    }

    public static final long parseTimestampMillis(XtreamApiClient xtreamApiClient, String str) {
        Long parsed;
        if (str == null || (parsed = StringsKt.toLongOrNull(str)) == null) {
            return 0L;
        }
        long value = parsed.longValue();
        // Values above 9999999999 are taken as already in milliseconds; smaller ones as seconds.
        // So "1700000000" gives 1700000000000, while "1700000000000" stays as it is. Null or
        // non-numeric input gives 0.
        return value > 9999999999L ? value : value * 1000;
    }

    // Decodes a chunked HTTP body; a body that already starts with JSON is only trimmed.
    public static String dechunk(String str) {
        // A body already starting with '[' or '{' after leading whitespace is treated as
        // unchunked.
        if (StringsKt.startsWith(StringsKt.trimStart((CharSequence) str).toString(), "[", false) || StringsKt.startsWith(StringsKt.trimStart((CharSequence) str).toString(), "{", false)) {
            return stripToJsonStart(str);
        }
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        int lineEnd;
        while (pos < str.length()) {
            // Skips the CRLF that ends the previous chunk's data, and any stray line breaks.
            while (pos < str.length() && (str.charAt(pos) == '\r' || str.charAt(pos) == '\n')) {
                pos++;
            }
            lineEnd = StringsKt.indexOf(str, "\r\n", pos, false);
            if (lineEnd == -1) {
                break;
            }
            String strSubstring = str.substring(pos, lineEnd);
            Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
            // Chunk extensions after ';' are dropped and the size is parsed as hex, so "1a;x"
            // gives 26.
            Integer chunkSize = StringsKt.toIntOrNull(StringsKt.trim(StringsKt.substringBefore(strSubstring, ";", strSubstring)).toString(), 16);
            // A size line that isn't hex means the rest is not chunk framing. It is appended as is
            // and the result is returned.
            if (chunkSize == null) {
                String strSubstring2 = str.substring(pos);
                Intrinsics.checkNotNullExpressionValue(strSubstring2, "substring(...)");
                String string = sb.append(strSubstring2).toString();
                Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
                return stripToJsonStart(string);
            }
            pos = lineEnd + 2;
            // A zero size is the last chunk, so anything after it, such as trailers, is ignored.
            if (chunkSize.intValue() == 0) {
                break;
            }
            pos += chunkSize.intValue();
            int length = str.length();
            // Clamps to the end of the input, so a truncated final chunk yields what data there
            // is. Worked example: "5\r\nhello\r\n0\r\n\r\n" appends "hello", reads size 0 and
            // stops. stripToJsonStart then returns "hello", since it has no bracket.
            if (pos > length) {
                pos = length;
            }
            sb.append(str, lineEnd + 2, pos);
        }
        String string2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string2, "toString(...)");
        return stripToJsonStart(string2);
    }

    // Plain-socket HTTP GET that tolerates malformed response framing.
    public static String fetchRaw(String str) throws IOException {
        URL url = new URL(str);
        String host = url.getHost();
        int port = url.getPort();
        // A URL without an explicit port connects to 80, whatever its scheme.
        if (port == -1) {
            port = 80;
        }
        // getFile includes the query, so the credentials travel in the request line.
        String file = url.getFile();
        if (StringsKt.isBlank(file)) {
            file = "/";
        }
        // Connection: close makes the server end the stream, which is what stops the read loop at
        // EOF. Accept-Encoding: identity matters because nothing here decompresses the body.
        String string = "GET " + file + " HTTP/1.1\r\nHost: " + host
                + "\r\nUser-Agent: Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36\r\nAccept: application/json\r\nAccept-Encoding: identity\r\nConnection: close\r\n\r\n";
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        Socket socket = new Socket(host, port);
        String strDechunk;
        try {
            // The 60-second limit applies to each blocking read, not to the whole response.
            socket.setSoTimeout(60000);
            OutputStream outputStream = socket.getOutputStream();
            byte[] bytes = string.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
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
            // Read one char per byte so chunk sizes line up; the body is decoded as UTF-8 below.
            String string2 = byteArrayOutputStream.toString(Charsets.ISO_8859_1.name());
            Intrinsics.checkNotNull(string2);
            // The blank line between headers and body is required; without it the response is
            // rejected.
            int headerEnd = StringsKt.indexOf(string2, "\r\n\r\n", 0, false);
            if (headerEnd == -1) {
                throw new IllegalStateException("Malformed IPTV server response");
            }
            String strSubstring = string2.substring(0, headerEnd);
            Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
            String strSubstring2 = string2.substring(headerEnd + 4);
            Intrinsics.checkNotNullExpressionValue(strSubstring2, "substring(...)");
            String str2 = (String) SequencesKt.firstOrNull(StringsKt.lineSequence(strSubstring));
            if (str2 == null) {
                str2 = "";
            }
            // Only a status line containing " 200 " is accepted. So "HTTP/1.1 200 OK" passes,
            // while "HTTP/1.1 204 No Content" throws.
            if (!StringsKt.contains(str2, " 200 ", false)) {
                throw new IllegalStateException(("IPTV server returned " + str2 + " for URL: " + redactCredentials(str)).toString());
            }
            // The header match ignores case but needs the exact text "Transfer-Encoding: chunked"
            // with one space.
            strDechunk = StringsKt.contains(strSubstring, "Transfer-Encoding: chunked", true) ? dechunk(strSubstring2) : stripToJsonStart(strSubstring2);
            // Turns the one-byte-per-char text back into the original bytes, then decodes them as
            // UTF-8.
            strDechunk = new String(strDechunk.getBytes(Charsets.ISO_8859_1), Charsets.UTF_8);
        } catch (Throwable th) {
            // Closes the socket before rethrowing, so failed reads don't leave it open.
            CloseableKt.closeFinally(socket, th);
            throw th;
        }
        CloseableKt.closeFinally(socket, null);
        return strDechunk;
    }

    public static String redactCredentials(String str) {
        HttpUrl.Builder urlBuilder;
        Object strA;
        try {
            Intrinsics.checkNotNullParameter(str, "<this>");
            // If HttpUrl.get cannot parse the string, the exception becomes a failure marker and
            // the input is returned unchanged.
            urlBuilder = HttpUrl.get(str).newBuilder();
            urlBuilder.removeAllQueryParameters("username");
            urlBuilder.removeAllQueryParameters("password");
            strA = urlBuilder.build().toString();
        } catch (Throwable th) {
            strA = ResultKt.createFailure(th);
        }
        return (String) (strA instanceof Result.Failure ? str : strA);
    }

    public static String stripToJsonStart(String str) {
        Integer bracketIndex = StringsKt.indexOf(str, '[', 0, false);
        if (bracketIndex.intValue() < 0) {
            bracketIndex = null;
        }
        int iIntValue = bracketIndex != null ? bracketIndex.intValue() : Integer.MAX_VALUE;
        Integer braceIndex = StringsKt.indexOf(str, '{', 0, false);
        Integer num = braceIndex.intValue() >= 0 ? braceIndex : null;
        // Cuts at whichever of '[' or '{' comes first, so "xx[1] " becomes "[1]". With neither
        // present, the whole string is only trimmed.
        int iMin = Math.min(iIntValue, num != null ? num.intValue() : Integer.MAX_VALUE);
        if (iMin != Integer.MAX_VALUE) {
            str = str.substring(iMin);
            Intrinsics.checkNotNullExpressionValue(str, "substring(...)");
        }
        return StringsKt.trim((CharSequence) str).toString();
    }

    public final String buildPlayerApiUrl(String str, Map<String, String> map) {
        // Trailing slashes on the server URL are removed before the path is added. HttpUrl.get
        // throws if the result isn't a valid http or https URL.
        HttpUrl.Builder urlBuilder = HttpUrl.get(StringsKt.trimEnd(this.credentials.getServerUrl(), '/') + "/player_api.php").newBuilder();
        urlBuilder.addQueryParameter("username", this.credentials.getUsername());
        urlBuilder.addQueryParameter("password", this.credentials.getPassword());
        if (str != null && !StringsKt.isBlank(str)) {
            urlBuilder.addQueryParameter("action", str);
        }
        // Extra parameters are appended in the map's iteration order. addQueryParameter adds
        // rather than replaces, so a map key that repeats username or password gives a second
        // copy.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Produces "<server>/<streamType>/<username>/<password>/<streamId>.<extension>" with no
     * encoding of the parts.
     */
    public final String buildStreamUrl(String streamType, String streamId, String extension) {
        String serverUrl = StringsKt.trimEnd(this.credentials.getServerUrl(), '/');
        String username = this.credentials.getUsername();
        String password = this.credentials.getPassword();
        StringBuilder sb = new StringBuilder();
        sb.append(serverUrl);
        sb.append("/");
        sb.append(streamType);
        sb.append("/");
        sb.append(username);
        sb.append("/").append(password).append("/").append(streamId);
        return sb.append(".").append(extension).toString();
    }

    public final String fetchBodyWithRetry(String str, int retries) throws IOException, InterruptedException {
        try {
            if (StringsKt.startsWith(str, "http://", true)) {
                try {
                    return fetchRaw(str);
                } catch (Throwable th2) {
                    // A raw-read failure is only logged; the request then goes through OkHttp.
                    Throwable failure = th2;
                    if (failure != null) {
                        Log.w("XtreamApiClient", "Lenient raw HTTP read failed; falling back to OkHttp for " + redactCredentials(str) + ": " + failure.getMessage());
                    }
                }
            }
            Request.Builder builder = new Request.Builder();
            builder.url(str);
            builder.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36");
            builder.header("Accept", "application/json");
            builder.header("Accept-Encoding", "identity");
            builder.header("Connection", "close");
            builder.get();
            Request request = builder.build();
            Exception error;
            try {
                OkHttpClient client = this.httpClient;
                client.getClass();
                Response response = client.newCall(request).execute();
                int code = response.code();
                String body;
                try {
                    if (!response.isSuccessful()) {
                        String errorMessage = "IPTV server returned HTTP " + code + " for URL: " + redactCredentials(str);
                        Log.e("XtreamApiClient", errorMessage);
                        // A 5xx status with fewer than two retries sleeps retries+1 seconds and
                        // recurses. Any other failure status logs the headers and up to 1024 body
                        // bytes, then throws. That throw is caught below like any other exception,
                        // so it also reaches the retry at the end.
                        if (code >= 500 && retries < 2) {
                            int attempt = retries + 1;
                            Log.w("XtreamApiClient", "Retrying request due to server error " + code + " (attempt " + attempt + ")");
                            Thread.sleep(attempt * 1000L);
                            body = fetchBodyWithRetry(str, attempt);
                        } else {
                            Log.e("XtreamApiClient", "Response Headers: " + response.headers());
                            String peekedBody = "unavailable";
                            try {
                                peekedBody = response.peekBody(1024).string();
                            } catch (Exception ignored) {
                            }
                            Log.e("XtreamApiClient", "Response Body (first 1024 bytes): ".concat(peekedBody));
                            throw new IllegalStateException(errorMessage.toString());
                        }
                    } else {
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            throw new IllegalStateException("Empty IPTV server response");
                        }
                        body = responseBody.string();
                    }
                } catch (Throwable th) {
                    // The response is closed on both the success and error paths.
                    CloseableKt.closeFinally(response, th);
                    throw th;
                }
                CloseableKt.closeFinally(response, null);
                return body;
            } catch (Exception e) {
                error = e;
            }
            // retries counts recursion depth: depth 0 sleeps 1 second before calling with 1, depth
            // 1 sleeps 2 seconds before calling with 2, and depth 2 stops retrying.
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
            if (!StringsKt.startsWith(str, "http://", true) || !(error instanceof ProtocolException) && !StringsKt.contains(message, "chunk", true)
                    && !StringsKt.contains(message, "unexpected end of stream", true)
                    && !StringsKt.contains(message, "Expected leading", true)) {
                Log.e("XtreamApiClient", "Error executing request to " + redactCredentials(str) + " after " + retries + " retries", error);
                throw error;
            }
            Log.w("XtreamApiClient", "Using lenient raw HTTP fallback for malformed IPTV response: " + redactCredentials(str));
            return fetchRaw(str);
        } catch (Throwable thrown) {
            // Rethrows unchanged, including the InterruptedException from the sleeps.
            throw sneakyThrow(thrown);
        }
    }

    public final JSONObject fetchJsonObject(String str, Map<String, String> map) {
        try {
            // A body that isn't a JSON object, such as one starting with '[', throws from the
            // JSONObject constructor.
            return new JSONObject(fetchBodyWithRetry(buildPlayerApiUrl(str, map), 0));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // The suspend API (Kotlin sees each as a suspend fun): every call runs its body on the IO dispatcher.

    // True when the provider accepts the login (user_info.auth).
    public final Object isAuthorized(Continuation<? super Boolean> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), new IsAuthorizedCoroutine(this, null), continuation);
    }

    public final Object getCategories(ContentType type, Continuation<? super List<IptvCategory>> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), new LoadCategoriesSuspend(type, this, null), continuation);
    }

    // limit null returns every stream; category null asks for all categories.
    public final Object getStreams(ContentType type, Integer limit, IptvCategory category, Continuation<? super List<IptvItem>> continuation) {
        // The type, limit and category are passed to LoadStreamsSuspend as they are.
        return BuildersKt.withContext(Dispatchers.getIO(), new LoadStreamsSuspend(type, this, limit, category, null), continuation);
    }

    public final Object getSeriesEpisodes(IptvItem series, Continuation<? super List<IptvItem>> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), new EpisodeListCall(series, this, null), continuation);
    }

    public final Object getShortEpg(IptvItem channel, Continuation<? super List<EpgProgram>> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), new EpgFetchCall(channel, this, null), continuation);
    }

    /**
     * vodId is passed to VodInfoCoroutine as it is.
     */
    public final Object getVodInfo(String vodId, Continuation<? super JSONObject> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), new VodInfoCoroutine(this, vodId, null), continuation);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
