/*
 * Turns a string into a square QR code image. ZXing encodes the text as UTF-8 into a module
 * matrix, and each set module is painted opaque black into an ARGB pixel array that is copied into
 * a new Bitmap.
 */
package com.bririlin.jintian.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 二维码編碼工具类
 * 可以编码中文
 */
public final class EncodingHandler {
	/**
	 * Opaque black in ARGB. Unset modules keep the array default of 0, which is fully transparent
	 * rather than white.
	 */
	private static final int BLACK = 0xff000000;  

    public static Bitmap createQRCode(String str,int widthAndHeight) throws WriterException {  
        Hashtable<EncodeHintType, String> hints=new Hashtable<EncodeHintType, String>();
        // The UTF-8 hint lets non-ASCII text such as Chinese be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix=new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE,widthAndHeight, widthAndHeight, hints);  
        //BitMatrix类转换成Bitmap类
    	int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are stored row by row, so pixel (x, y) sits at y * width + x. For example, with
        // width 200, pixel (3, 2) is at index 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = BLACK;    
                }  
            }  
        }  
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;  
    }
}
