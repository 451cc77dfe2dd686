/*
 * Converts bitmaps to and from Base64 text that holds PNG bytes, so an image can be stored or
 * passed as a string; encodeBitmap's output is what decodeBitmap reads back.
 */
package jp.co.draratro.smarttrainer.platform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapCodec {

    public static Bitmap decodeBitmap(String bitmapString) {
        Bitmap bitmap = null;
        if( null != bitmapString) {
            byte[] bitmapBytes = Base64.decode(bitmapString, Base64.DEFAULT);
            // Null input gives null, and BitmapFactory also returns null when the bytes are not an
            // image it can decode.
            bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        }
        return bitmap;
    }
    public static String encodeBitmap(Bitmap bitmap) {
        String bitmapString = null;
        if( null != bitmap) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] bytes = out.toByteArray();
            bitmapString = Base64.encodeToString(bytes, Base64.DEFAULT);

        }
        
        return bitmapString;
    }
}
