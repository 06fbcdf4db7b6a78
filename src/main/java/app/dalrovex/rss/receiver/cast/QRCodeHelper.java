/*
 * Renders text as a square QR code bitmap: ZXing encodes it into a size-by-size BitMatrix, and
 * each module is copied pixel by pixel into an RGB_565 bitmap, black when set and white otherwise.
 */
package app.dalrovex.rss.receiver.cast;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeHelper {

    public static Bitmap generateQRCode(String text, int size) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // A margin of 1 keeps the quiet zone around the code thin, so more of the bitmap is
            // used for modules.
            hints.put(EncodeHintType.MARGIN, 1);

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE,
                    size, size, hints);

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // Callers get null when encoding fails, for example when the text is too long for a QR
            // code, and must check for it.
            return null;
        }
    }
}
