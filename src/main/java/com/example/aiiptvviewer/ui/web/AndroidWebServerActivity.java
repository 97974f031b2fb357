/*
 * Starts the app's local web server and shows how to reach it from another device.
 * LocalWebServer.startServer returns a WebServerConfig, whose url is drawn as a QR code and shown
 * as text, and whose pairingCode is appended to a hint. The layout is horizontal: a fixed 320 dp
 * QR image on the left and a weighted text column on the right.
 */
package com.example.aiiptvviewer.ui.web;

import kotlin.jvm.internal.Intrinsics;

import com.google.zxing.common.BitMatrix;

import app.server.LocalWebServer;
import app.server.QrCodes;
import app.server.WebServerConfig;

import ui.EdgeToEdgeActivity;
import ui.Widgets;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AndroidWebServerActivity extends EdgeToEdgeActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LocalWebServer webServer = LocalWebServer.INSTANCE;
        // startServer runs on each onCreate, including after a configuration change. Only its url
        // and pairingCode are used below.
        WebServerConfig startServer = LocalWebServer.startServer(this);

        LinearLayout linearLayout = new LinearLayout(this);
        // Orientation 0 is HORIZONTAL, and gravity 17 is CENTER, which centres the QR image and
        // text column as a pair.
        linearLayout.setOrientation(0);
        linearLayout.setGravity(17);
        int dpValue1 = Widgets.dpToPx(this, 64);
        int dpValue2 = Widgets.dpToPx(this, 48);
        int dpValue3 = Widgets.dpToPx(this, 64);
        int dpValue4 = Widgets.dpToPx(this, 48);
        linearLayout.setPadding(dpValue1, dpValue2, dpValue3, dpValue4);
        linearLayout.setBackgroundColor(-15722464);

        ImageView imageView = new ImageView(this);
        String str = startServer.url;
        // The code is rendered at 720×720 px and scaled down into the 320 dp view, which keeps the
        // module edges sharp on most screens.
        int w = 720;
        int h = 720;
        BitMatrix matrix = QrCodes.encode(w, h, str);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");

        // Each pixel is copied one by one from the BitMatrix, with set modules opaque black and
        // the rest white. That is 720 × 720 = 518,400 setPixel calls on the main thread.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? -16777216 : -1);
            }
        }
        imageView.setImageBitmap(bitmap);

        String desc = getString(2131886111);
        imageView.setContentDescription(desc);

        // The white background plus padding leaves a light margin around the code, which scanners
        // need to find its edges. This padding is in raw pixels, not dp.
        imageView.setBackgroundColor(-1);
        imageView.setPadding(18, 18, 18, 18);

        linearLayout.addView(imageView, new LinearLayout.LayoutParams(Widgets.dpToPx(this, 320), Widgets.dpToPx(this, 320)));

        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(1);
        // Gravity 16 is CENTER_VERTICAL, which centres the text block beside the square image.
        linearLayout2.setGravity(16);
        linearLayout2.setPadding(Widgets.dpToPx(this, 40), 0, 0, 0);

        TextView textView = new TextView(this);
        textView.setText(getString(2131886112));
        textView.setTextColor(-1);
        textView.setTextSize(30.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout2.addView(textView);

        TextView textView2 = new TextView(this);
        textView2.setText(str);
        textView2.setTextColor(-11282779);
        textView2.setTextSize(24.0f);
        // Input type 16 is TYPE_TEXT_VARIATION_URI, used here on display-only URL text.
        textView2.setInputType(16);
        textView2.setPadding(0, Widgets.dpToPx(this, 20), 0, 0);
        linearLayout2.addView(textView2);

        TextView textView3 = new TextView(this);
        StringBuilder sb = new StringBuilder();
        String str2 = getString(2131886110);
        sb.append(str2);
        sb.append("\n\nPairing code: ");
        sb.append(startServer.pairingCode);
        textView3.setText(sb.toString());
        textView3.setTextColor(-3746847);
        textView3.setTextSize(18.0f);
        textView3.setPadding(0, Widgets.dpToPx(this, 20), 0, 0);
        linearLayout2.addView(textView3);

        // Width 0 with weight 1 gives the text column all the width left after the image and
        // padding.
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -2, 1.0f));

        setContentView(linearLayout);
    }
}
