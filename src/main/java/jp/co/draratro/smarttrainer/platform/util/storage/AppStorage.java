package jp.co.draratro.smarttrainer.platform.util.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * ストレージ上のディレクトリにアクセスするクラス.<br>
 */
public class AppStorage {

	/**
	 * <p>外部ストレージ上のファイルを取得するメソッド</p>
	 *
	 * @param context Context
	 * @param fileName ファイル名
	 * @return ファイル
	 */
	public static File getExternalFile(Context context, String fileName) {
		// Returns null when external storage is not mounted.
		return getExternalFileOfType(context, StorageType.NULL, fileName);
	}

	/**
	 * <p>外部ストレージ上のファイルディレクトリを取得するメソッド</p>
	 *
	 * @param context Context
	 * @param storageType ディレクトリタイプ
	 * @return 外部ストレージ上のディレクトリ
	 */
	public static File getExternalFilesDir(Context context, StorageType storageType) {
		// Returns null when external storage is not mounted; the platform call is made only when
		// it is.
		File filesDir = null;

		if (isExternalStorageMounted()) {
			filesDir = context.getExternalFilesDir(storageType.getDirectoryName());
		}

		return filesDir;
	}

	/**
	 * <p>外部ストレージ上の特定ファイルを取得するメソッド</p>
	 *
	 * @param context Context
	 * @param storageType ディレクトリタイプ
	 * @param fileName ファイル名
	 * @return ファイル
	 */
	public static File getExternalFileOfType(Context context, StorageType storageType, String fileName) {
		File externalFilesDir = getExternalFilesDir(context, storageType);

		return (externalFilesDir != null) ? new File(externalFilesDir, fileName) : null;
	}


	/**
	 * <p>ストレージ空き容量の確認メソッド</p>
	 *
	 * @param context Context
	 * @param usedBytes 使用予定のサイズ
	 * @return true ストレージに保存しても問題ない場合
	 */
	public static boolean hasFreeSpace(Context context, long usedBytes) {
		// True only when free space strictly exceeds usedBytes. Example: 100 bytes free and
		// usedBytes 100 gives false. When not mounted, free space counts as 0, so any usedBytes of
		// 0 or more gives false.
		return getFreeSpace(context) - usedBytes > 0;
	}

	/**
	 * <p>外部ストレージ上のキャッシュファイルを取得するメソッド</p>
	 *
	 * @param context Context
	 * @param fileName ファイル名
	 * @return ファイル
	 */
	public static File getExternalCacheFile(Context context, String fileName) {
		File externalCacheDir = getExternalCacheDir(context);

		return (externalCacheDir != null) ? new File(externalCacheDir, fileName) : null;
	}

	/**
	 * <p>外部ストレージの空き容量を取得する</p>
	 *
	 * @param context Context
	 * @return 空き容量(マウントされていない場合は0)
	 */
	public static long getFreeSpace(Context context) {
		// Free space is measured on the volume of the external files directory.
		long freeSize = 0;

		if (isExternalStorageMounted()) {
			File filesDir = getExternalFilesDirectory(context);
			if (filesDir != null) {
				freeSize = filesDir.getFreeSpace();
			}
		}

		return freeSize;
	}
	/**
	 * <p>キャッシュファイルを取得するメソッド</p>
	 *
	 * @param context Context
	 * @param fileName ファイル名
	 * @return ファイル
	 */
	public static File getCacheFile(Context context, String fileName) {
		File cacheDirectory = getCacheDirectory(context);

		return (cacheDirectory != null) ? new File(cacheDirectory, fileName) : null;
	}

	/**
	 * <p>外部ストレージ上のディレクトリを取得するメソッド</p>
	 *
	 * @param context Context
	 * @return 外部ストレージ上のディレクトリ
	 */
	public static File getExternalFilesDirectory(Context context) {
		return getExternalFilesDir(context, StorageType.NULL);
	}

	/**
	 * <p>外部ストレージ上のディレクトリのパスを取得するメソッド</p>
	 *
	 * @param context Context
	 * @return パス
	 */
	public static String getExternalFilesPath(Context context) {
		File filesDir = getExternalFilesDirectory(context);

		// The returned path ends with a separator, unlike getExternalCachePath.
		return (filesDir != null) ? filesDir.getAbsolutePath() + File.separator : null;
	}

	/**
	 * <p>外部ストレージ上のキャッシュディレクトリを取得するメソッド</p>
	 *
	 * @param context Context
	 * @return 外部ストレージ上のキャッシュディレクトリ
	 */
	public static File getExternalCacheDir(Context context) {
		File externalCacheDir = null;

		if (isExternalStorageMounted()) {
			externalCacheDir = context.getExternalCacheDir();
		}

		return externalCacheDir;
	}

	/**
	 * <p>外部ストレージがマウントされているか否かを取得するメソッド</p>
	 *
	 * @return true マウントされている場合
	 */
	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * <p>外部ストレージ上のキャッシュパスを取得するメソッド</p>
	 *
	 * @param context Context
	 * @return キャッシュパス
	 */
	public static String getExternalCachePath(Context context) {
		File cacheDir = getExternalCacheDir(context);

		return cacheDir != null ? cacheDir.getAbsolutePath() : null;
	}

	/**
	 * <p>キャッシュディレクトリを取得するメソッド</p>
	 *
	 * @param context Context
	 * @return キャッシュディレクトリ
	 */
	public static File getCacheDirectory(Context context) {
		// Internal cache, not gated on the external storage state.
		return context.getCacheDir();
	}
}
