/*
 * Process-wide holder of the app's external files and cache paths, taken from the AppStorage base
 * when initialize first runs. The static directory getters build their paths from that stored
 * root.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.content.Context;

import java.io.File;

import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;

public class StorageManager extends AppStorage {

    private static StorageManager instance = null;
    private static String rootPath;
    private static String cachePath;

    private StorageManager(Context context) {
        rootPath = getExternalFilesPath(context);
        cachePath = getExternalCachePath(context);
    }

    public static StorageManager getInstance() {
        return instance;
    }

    public String getRootPath() {
        return rootPath;
    }

    /**
     * Only the first context is used, and later calls return the existing instance. Before the
     * first call, getInstance returns null and getDownloadDir resolves against a null root, giving
     * the relative path "DL".
     */
    public static StorageManager initialize(Context context) {
        if (instance == null) {
            instance = new StorageManager(context);
        }
        return instance;
    }

    /**
     * DLフォルダ.
     *
     * @return DLフォルダ
     */
    public static File getDownloadDir() {
        return new File(rootPath, "DL");
    }

    public static String getDownloadPath() {
        return getDownloadDir().getAbsolutePath();
    }

    public static File getStorageDir() {
        return new File(rootPath, "STORAGE");
    }

    public static boolean hasEnoughSpace(Context context) {
        return hasFreeSpace(context, 314572800L);
    }
}
