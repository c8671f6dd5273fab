/*
 * Turns text into a square black-and-white QR bitmap with ZXing. The writer produces a bit matrix;
 * each set bit becomes a black pixel and each clear bit a white one. The bitmap is rescaled when
 * the matrix size differs from the request. Null or empty text, a non-positive size, or any
 * encoding failure returns null, and failures are also logged.
 */
package com.lanberen.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成 (ZXing)
 */
public class QRCodeEncoder {

    /**
     * 生成 size x size 的黑白二维码, 失败返回 null
     */
    public static Bitmap encode(String content, int size) {
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // The UTF-8 hint makes non-ASCII text, such as Chinese, encode as UTF-8 bytes. MARGIN
            // 1 keeps the quiet zone to one module.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // The row-major index y * w + x matches the stride w passed to setPixels
                    // below, so each matrix cell lands on its own pixel.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            // 内容过长时矩阵会大于 size, 缩放回要求的尺寸
            if (w != size || h != size) {
                // A false filter scales by nearest neighbour, so module edges stay hard black and
                // white instead of being blurred into grey.
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
            }
            return bitmap;
        } catch (Exception e) {
            LogUtil.w("QRCodeEncoder", "encode failed", e);
            return null;
        }
    }
}
