/*
 * Converts a Bitmap to a Base64 string of its PNG bytes and back, so an image can be kept as text
 * with its size and transparency intact.
 */
package com.cyvidor.xycfilesign.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与字符串互转(PNG 字节的 Base64,无损,保留透明)
 */
public class ImgUtil {

    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap stringToBitMap(String string) {
        byte[] bytes = Base64.decode(string, Base64.DEFAULT);
        // Returns null when the decoded bytes are not an image; Base64.decode throws
        // IllegalArgumentException on malformed input.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
