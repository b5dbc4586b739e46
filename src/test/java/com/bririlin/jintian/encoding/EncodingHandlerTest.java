/*
 * Round-trips text through EncodingHandler.createQRCode and ZXing's QRCodeReader. It checks that
 * the bitmap is the requested 300 by 300, and that the decoded text, with its Chinese characters
 * and URL, matches exactly.
 */
package com.bririlin.jintian.encoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EncodingHandlerTest {

    @Test
    public void theQrCodeReadsBackAsTheTextChineseIncluded() throws Exception {
        String text = "今天集運 JT202405100001 https://example.com/jintian/register?code=DEMO88";
        Bitmap bitmap = EncodingHandler.createQRCode(text, 300);
        assertEquals(300, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());

        // getPixels fills one ARGB int per pixel, row by row, using a stride of 300 (the bitmap
        // width).
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        for (int i = 0; i < pixels.length; i++) {
            // Light modules are left transparent: read them as the white screen shows them
            pixels[i] = Color.alpha(pixels[i]) == 0 ? Color.WHITE : pixels[i];
        }
        // HybridBinarizer turns the luminance values into black and white modules for the reader;
        // decode throws if it finds no code.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(300, 300, pixels)))).getText();
        assertEquals(text, read);
    }
}
