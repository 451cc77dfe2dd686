/*
 * Builds the intents that pick, photograph and crop an image, and reads the result back as a
 * Bitmap. The camera and crop intents take an output Uri, such as one from createShareImageUri,
 * and grant read and write access on it to the activities that resolve them. loadBitmap then reads
 * the image from that Uri, falling back to the result intent's extras, and deleteUri removes it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * 画像選択、撮影 のIntentを作成するクラス.
 *
 */
public final class ImageIntents {

    public static Intent createPickImageIntent() {
        Intent intent = null;
        // Before KitKat ACTION_GET_CONTENT is used. From KitKat on, the document picker action is
        // used with CATEGORY_OPENABLE, so only openable content is offered.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("image/*");
        return intent;
    }

    public static Intent createCameraIntent(Context context, Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every activity that resolves the capture intent gets an explicit read and write grant on
        // the Uri, on top of the grant flags set on the intent.
        grantUriPermissions(context, intent, uri);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static Bitmap loadBitmap(Context context, Intent resultIntent, Uri uri) {
        Bitmap bitmap = null;
        // The Uri is tried first. If it is null, cannot be opened or does not decode, the
        // Parcelable under "data" in the result extras is used; if neither yields a Bitmap, the
        // method returns null.
        if(uri != null) {
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(is);
            } catch(FileNotFoundException e) {
                Logger2.logException(e);
            } finally {
                FileUtils.closeStream(is);
            }
        }

        if(bitmap == null && resultIntent != null) {
            Bundle ext = resultIntent.getExtras();
            if(ext != null) {
                bitmap = ext.getParcelable("data");
            }
        }
        return bitmap;
    }

    /**
     * 共有用に撮影するファイルのUriを生成.
     */
    public static Uri createShareImageUri(Context context) {
        // The current time in milliseconds names the file, so two calls in the same millisecond
        // produce the same Uri.
        String filename = Long.toString(System.currentTimeMillis()) + ".jpg";
        // FileProvider.getUriForFile throws unless this authority matches a declared provider and
        // the file lies under one of its configured paths.
        String authority = context.getPackageName() + ".FileProvider";
        File path = StorageManager.getCacheFile(context, "share");
        if(path == null) return null;
        // Returns null when there is no cache location or the folder cannot be created.
        if(!path.exists() && !path.mkdirs()) return null;

        return FileProvider.getUriForFile(context, authority, new File(path, filename));
    }

    public static Intent createCropIntent(Context context, Uri destUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        List<ResolveInfo> ris = context.getPackageManager().queryIntentActivities(intent, 0);
        // If no activity handles the crop action, the method returns null. Otherwise only the
        // first match is used: it gets a grant on destUri and the intent is pinned to it with
        // setComponent.
        if(ris != null && !ris.isEmpty()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, destUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            ResolveInfo ri = ris.get(0);
            context.grantUriPermission(ri.activityInfo.packageName,
                                       destUri,
                                       Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                       Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.setComponent(new ComponentName(ri.activityInfo.packageName,
                                                  ri.activityInfo.name));
        } else {
            intent = null;
        }
        return intent;
    }

    private static void grantUriPermissions(Context context, Intent intent, Uri uri) {

        List<ResolveInfo> ris = context.getPackageManager().queryIntentActivities(intent,
                                                                                  0);

        if(ris != null && !ris.isEmpty()) {
            for(ResolveInfo ri : ris) {
                context.grantUriPermission(ri.activityInfo.packageName,
                                           uri,
                                           Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                           Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }

    /**
     * A null Uri deletes nothing and returns 0; otherwise the number of rows the ContentResolver
     * removed is returned.
     */
    public static int deleteUri(Context context, Uri uri) {
        if(uri == null) {
            return 0;
        }
        return context.getContentResolver().delete(uri, null, null);
    }
}
