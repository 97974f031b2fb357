package app.server

import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

/** QR codes for the dashboard and chat links that a phone scans from the TV. */
object QrCodes {
    /** The QR code of text as a width x height matrix; a set cell is a dark module. */
    @JvmStatic
    fun encode(width: Int, height: Int, text: String): BitMatrix =
        QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height)
}
