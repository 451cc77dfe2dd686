/*
 * Answers whether the app holds the location, phone-state or external-storage permission. Below
 * Android M every check returns true without asking the system, since that platform has no runtime
 * permissions. From M on, the result of Context.checkSelfPermission is compared with
 * PERMISSION_GRANTED.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionsUtil {

    private static final String PERMISSION_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    private static final String PERMISSION_PHONE = "android.permission.READ_PHONE_STATE";
    private static final String PERMISSION_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * パーミッションの確認結果の判定
     *
     * @param permission パーミッションの確認結果
     * @return 許可されているか
     */
    private static boolean checkPermission(int permission) {
        // 許可されている場合はGRANTED(0)を返す
        // 拒否されている場合はDENIED(-1)を返す
        return (permission == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Androidバージョンチェック(Marshmallow未満か)
     *
     * @return Marshmallow未満か
     */
    private static boolean androidVersionCheck() {
        // True means the device runs a release older than M.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
    }

    // 位置情報へのアクセス
    @SuppressLint("NewApi")
    public static boolean locationPermissionCheck(Context context) {
        // The short-circuit skips checkSelfPermission on older releases, where that API does not
        // exist, which is why the NewApi lint warning is suppressed.
        return (androidVersionCheck()) || (checkPermission(context.checkSelfPermission(PERMISSION_LOCATION)));
    }

    // 電話機能へのアクセス
    @SuppressLint("NewApi")
    public static boolean phonePermissionCheck(Context context) {
        return (androidVersionCheck()) || (checkPermission(context.checkSelfPermission(PERMISSION_PHONE)));
    }

    // ストレージへのアクセス
    @SuppressLint("NewApi")
    public static boolean storagePermissionCheck(Context context) {
        return (androidVersionCheck()) || (checkPermission(context.checkSelfPermission(PERMISSION_STORAGE)));
    }
}
