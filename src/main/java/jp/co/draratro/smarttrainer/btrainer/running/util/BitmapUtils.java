package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.graphics.Bitmap;

/**
 * 画像のユーティリティ
 */
public class BitmapUtils {

    /** The longer side of a thumbnail, in pixels. */
    static final int THUMBNAIL_SIZE = 128;

    /**
     * A copy of the image scaled so that its longer side is THUMBNAIL_SIZE; null for no image.
     */
    public static Bitmap createThumbnail(Bitmap image) {
        if (image == null || image.isRecycled()) {
            return null;
        }
        float scale = (float) THUMBNAIL_SIZE / Math.max(image.getWidth(), image.getHeight());
        int width = Math.max(1, Math.round(image.getWidth() * scale));
        int height = Math.max(1, Math.round(image.getHeight() * scale));
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
