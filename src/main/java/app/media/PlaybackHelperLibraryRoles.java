/*
 * Collects many small interface methods on one class. Most of them return fixed values, fresh
 * objects or platform codec data, while the static helpers create codecs and turn load errors into
 * retry decisions. mode is fixed at construction, and only the logging methods l and m read it. q
 * builds on createCodec, j guards static state in O0.b_2 with two locks, and nothing else keeps
 * state between calls.
 */
package app.media;

// Library roles R8 merged into PlaybackHelper (media3 DrmSessionManager, HLS parser factory, codec
// adapter factory and codec list, chunk iterator, SNTP loadable, retry policy; profileinstaller
// diagnostics; sqlite open-helper factory; Glide list pool), moved here verbatim; the real
// libraries serve them and no app code uses them. Not compiled (build/not-compiling.txt).

import A1.L_2;

import G0.y_2;
import G0.z_2;

import P0.C_2;

import android.graphics.Path;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import app.browse.GroupingKind;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONObject;

import q0.D_2;

/**
 * Several interface methods branch on mode: l and m stay silent when it is 3. Methods that ignore
 * mode give the same result for every instance.
 */
public class PlaybackHelper implements N0.r_2, B1.g_2, C0.h_2, E0.p_2, E2.a_2, y_2, G0.m_2, K0.k_2, J1.b_2, N0.m_2, C_2 {
    /**
     * Fixed per instance; 3 makes l and m log nothing, and the view constructor always stores 25.
     */
    public final int mode;

    public PlaybackHelper(int i) {
        this.mode = i;
    }

    public PlaybackHelper(View view) {
        this.mode = 25;
        // Mode is always 25 here. From API 30 an O.u_2 is built with its b set to the view; on
        // older releases O.t_2 is used instead.
        if (Build.VERSION.SDK_INT >= 30) {
            new O.u_2(view).b = view;
        } else {
            new O.t_2(view);
        }
    }

    /**
     * The caller owns the returned codec and must release it; q does this when configure or start
     * fails.
     */
    public static MediaCodec createCodec(Y3.o_2 configuration) throws IOException {
        String str = ((G0.q_2) configuration.b).a;
        // The trace section carries the codec name taken from configuration.b, as "createCodec:"
        // followed by that name.
        Trace.beginSection("createCodec:" + str);
        MediaCodec codec = MediaCodec.createByCodecName(str);
        Trace.endSection();
        return codec;
    }

    /**
     * Only v0.v_2 errors whose s is 403, 404, 410, 416, 500 or 503 get a policy. Every other error
     * returns null.
     */
    public static N0.j getLoadRetryPolicy(N0.i_2 options, z_2 loadErrorInfo) {
        // loadErrorInfo.q must hold an IOException, or this cast throws ClassCastException.
        IOException error = (IOException) loadErrorInfo.q;
        if (error instanceof v0.v_2) {
            int i = ((v0.v_2) error).s;
            // For example, s 404 with options.a(1) true gives N0.j(1, 300000), s 500 with only
            // option 2 available gives N0.j(2, 60000), and s 429 gives null.
            if (i == 403 || i == 404 || i == 410 || i == 416 || i == 500 || i == 503) {
                // Option 1 with 300000 is preferred. Option 2 with 60000 is used only when
                // options.a(1) is false.
                if (options.a(1)) {
                    return new N0.j(1, 300000L);
                }
                if (options.a(2)) {
                    return new N0.j(2, 60000L);
                }
            }
            // A listed s with neither option available also ends here, with null.
            return null;
        }
        return null;
    }

    /**
     * The path is one straight segment from (f, f2) to (f3, f4), for example from (0, 0) to (100,
     * 50).
     */
    public static Path makeLinePath(float f, float f2, float f3, float f4) {
        Path path = new Path();
        path.moveTo(f, f2);
        path.lineTo(f3, f4);
        return path;
    }

    /**
     * Returns -9223372036854775807 (Long.MIN_VALUE + 1) for error types that are not retried. That
     * includes any error with code 2008 somewhere in its cause chain.
     */
    public static long getRetryDelayMs(z_2 loadErrorInfo) {
        Throwable error = (IOException) loadErrorInfo.q;
        // D_2, FileNotFoundException, v0.s_2 and N0.o_2 skip the cause walk and return the fixed
        // no-retry value at once.
        if (!(error instanceof D_2) && !(error instanceof FileNotFoundException) && !(error instanceof v0.s_2)
                && !(error instanceof N0.o_2)) {
            // Walks the cause chain; an error with code 2008 is not retried.
            while (true) {
                if (error == null) {
                    // The delay grows by 1000 per attempt and is capped at 5000. For example, p =
                    // 1 gives 0, p = 3 gives 2000, and p = 7 or more gives 5000.
                    return Math.min((loadErrorInfo.p - 1) * 1000, 5000);
                }
                if (error instanceof v0.i_2 && ((v0.i_2) error).p == 2008) {
                    break;
                }
                // getCause yields null at the end of the chain, and that ends the walk with a
                // computed delay.
                error = error.getCause();
            }
        }
        // This value is reached either for the four skipped types or after the walk finds code
        // 2008.
        return -9223372036854775807L;
    }

    private final void unusedNoArgs() {
    }

    private final void unusedWithArgs(int i, Serializable data) {
    }

    private final void unusedWithObject(Object value) {
    }

    /**
     * a, i, o, r, t and v have empty bodies, so calls through those interface methods have no
     * effect.
     */
    @Override
    public void a() {
    }

    @Override
    public C0.g_2 b(C0.e_2 owner, q0.n_2 format) {
        // Every owner and format get the same C0.g_2.a.
        return C0.g_2.a;
    }

    @Override
    public boolean c(String str, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        // c answers false for every codec and every set of capabilities.
        return false;
    }

    @Override
    public N0.r_2 d(E0.l_2 source, E0.i_2 options) {
        // A new E0.o_2 is made on each call, holding source and options.
        return new E0.o_2(source, options);
    }

    @Override
    public J1.c_2 e(J1.a_2 config) {
        // The five config fields go into the new K1.g_2 in order, from a to e.
        return new K1.g_2(config.a, config.b, config.c, config.d, config.e);
    }

    /**
     * f() and k(i) read the platform MediaCodecList, so valid indices for k run from 0 to f() - 1.
     */
    @Override
    public int f() {
        return MediaCodecList.getCodecCount();
    }

    @Override
    public long g() {
        // next() always returns false, and g() and n() always throw NoSuchElementException.
        throw new NoSuchElementException();
    }

    @Override
    public Object h(Uri uri, v0.j input) throws IOException {
        // Only the first line is read. On empty input readLine returns null, and that null is
        // passed to t0.t_2.P.
        return t0.t_2.P(new BufferedReader(new InputStreamReader(input)).readLine());
    }

    @Override
    public void i(Looper looper, y0.j target) {
    }

    /**
     * The check of c and the update of d and c both hold b. The outer lock on a keeps a second
     * caller from running O0.b_2.a() while the first is still in it. Once c is set, every call
     * returns early.
     */
    @Override
    public void j() {
        synchronized (O0.b_2.a) {
            Object lock = O0.b_2.b;
            synchronized (lock) {
                if (O0.b_2.c) {
                    return;
                }
            }
            // O0.b_2.a() runs while only a is held, not b; its result is written to d before c is
            // set, both under b, so a reader that sees c true under b also sees d.
            long time = O0.b_2.a();
            synchronized (lock) {
                SystemClock.elapsedRealtime();
                O0.b_2.d = time;
                O0.b_2.c = true;
            }
        }
    }

    @Override
    public MediaCodecInfo k(int i) {
        return MediaCodecList.getCodecInfoAt(i);
    }

    /**
     * With mode 3 nothing is logged. Codes 6, 7 and 8 go to Log.e with diagnostic cast to
     * Throwable, so for those codes it must be a Throwable or null. Code 9 and any unlisted code
     * log an empty message.
     */
    @Override
    public void l(int i, Serializable diagnostic) {
        // For example, mode 0 with i 2 logs RESULT_ALREADY_INSTALLED at debug level, and i 7 logs
        // RESULT_IO_EXCEPTION at error level with diagnostic as the throwable.
        String str;
        switch (this.mode) {
            case 3:
                break;
            default:
                switch (i) {
                    case 1:
                        str = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        str = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        str = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        str = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        str = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        str = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default:
                        str = "";
                        break;
                }
                if (i == 6 || i == 7 || i == 8) {
                    Log.e("ProfileInstaller", str, (Throwable) diagnostic);
                } else {
                    Log.d("ProfileInstaller", str);
                }
                break;
        }
    }

    @Override
    public void m() {
        // m reads mode the same way as l, so an instance with mode 3 silences both.
        switch (this.mode) {
            case 3:
                return;
            default:
                // Every mode other than 3 logs this fixed message at debug level.
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                return;
        }
    }

    @Override
    public long n() {
        throw new NoSuchElementException();
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public void o() {
    }

    @Override
    public N0.r_2 p() {
        // p behaves like d with fixed arguments: E0.l_2.l and no options.
        return new E0.o_2(E0.l_2.l, null);
    }

    /**
     * configure must come before start. Flag 8 is passed only when there is no surface, h on
     * configuration.b is set and t0.t_2.a is at least 35. Otherwise the flag is 0.
     */
    @Override
    public G0.n_2 q(Y3.o_2 configuration) throws IOException {
        // codec starts as null so that the catch can tell whether creation succeeded.
        MediaCodec codec = null;
        try {
            codec = createCodec(configuration);
            Trace.beginSection("configureCodec");
            Object obj = configuration.e;
            // For example, no surface, h true and t0.t_2.a at 35 give flag 8; any surface gives 0,
            // and so does t0.t_2.a at 34.
            codec.configure((MediaFormat) configuration.c, (Surface) obj, (MediaCrypto) configuration.f_2, (obj == null && ((G0.q_2) configuration.b).h && t0.t_2.a >= 35) ? 8 : 0);
            Trace.endSection();
            Trace.beginSection("startCodec");
            codec.start();
            Trace.endSection();
            // The started codec is wrapped together with configuration.g, which must be an a2.u_2.
            return new a2.c_2(codec, (a2.u_2) configuration.g);
        } catch (IOException | RuntimeException e) {
            // A codec created before a failing configure or start is released before the exception
            // is rethrown. If creation itself fails, codec is still null and nothing is released.
            if (codec != null) {
                codec.release();
            }
            // The caught exception is rethrown unchanged, whether it is an IOException or a
            // RuntimeException.
            throw e;
        }
    }

    @Override
    public void r() {
    }

    @Override
    public boolean s(String str, String str2, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        // Returns true only when str is "secure-playback" and str2 is "video/avc". The
        // capabilities are not consulted.
        return "secure-playback".equals(str) && "video/avc".equals(str2);
    }

    @Override
    public void t() {
    }

    /**
     * u and w agree on format.r. When it is non-null, u returns an L_2 carrying 6001 and w returns
     * 1; otherwise u returns null and w returns 0.
     */
    @Override
    public L_2 u(C0.e_2 owner, q0.n_2 format) {
        if (format.r != null) {
            return new L_2(new C0.c_2(6001, new C0.j()), 5);
        }
        return null;
    }

    @Override
    public void v() {
    }

    @Override
    public int w(q0.n_2 format) {
        return format.r != null ? 1 : 0;
    }

    @Override
    public Object x() {
        // A new empty list is made on every call, so callers never share one.
        return new ArrayList<>();
    }

    @Override
    public boolean y() {
        // y answers false on every call.
        return false;
    }

    /**
     * Returns 6 when i is 7 and 3 for any other value: 7 gives 6, 0 gives 3.
     */
    public int mapCodecErrorMode(int i) {
        // (i == 7 ? 1 : 0) ^ 1 is 0 only when i is 7, so that case alone falls through to 6.
        return ((i == 7 ? 1 : 0) ^ 1) != 0 ? 3 : 6;
    }

}
