/*
 * Static file helpers that read assets and local files into memory, unpack a zipped asset, write
 * bitmaps and byte arrays to disk, copy a flat asset folder and delete directory trees. The public
 * methods catch IOException, log it through Logger2, and report failure to the caller only as
 * null, false or nothing. Each method closes the streams it opens in its own finally block through
 * the null-tolerant closeStream overloads; the exception is copyStream, whose streams belong to
 * the caller.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.common.file.FileUtil;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class FileUtils {

    /**
     * Asset内テキストからStringを取得する.
     *
     * @param context 実行環境
     * @param filename 読み込むテキストファイル名
     * @return テキスト。読み込みに失敗した場合はnull.
     */
    public static String readAssetText(Context context, String filename) {
        BufferedInputStream bis = null;
        ByteArrayOutputStream out = null;
        InputStream is = null;
        String ret = null;

        try {
            is = context.getAssets().open(filename);
            bis = new BufferedInputStream(is);
            out = new ByteArrayOutputStream();

            byte[] buff = new byte[4096];
            int readLen = 0;

            while((readLen = bis.read(buff)) > 0) out.write(buff, 0, readLen);
            // The whole asset is buffered in 4096-byte chunks before TextFormat.bytesToString
            // decodes it in one go, so a character split across chunks is not decoded in halves.
            byte[] bytes = out.toByteArray();
            ret = TextFormat.bytesToString(bytes);
        } catch(IOException e) {
            // A read failure returns null rather than partial text, because ret is assigned only
            // after the full read.
            Logger2.logException(e);
        } finally {
            closeStream(is);
            closeStream(bis);
            closeStream(out);
        }

        return ret;
    }

    /**
     * AssetsフォルダのZIPファイルを展開する.
     *
     * @param am {@link AssetManager}インスタンス
     * @param localStorage ローカルストレージのルートパス
     * @param assetZIPPath 解凍対象のZIPパス
     */
    public static void copyAsset(AssetManager am, String localStorage, String assetZIPPath) {
        InputStream is = null;
        try {
            // ZIPとしてOPENする.
            is = am.open(assetZIPPath, AssetManager.ACCESS_BUFFER);
            FileUtil.unzip(is, localStorage);
        } catch(IOException e) {
            Logger2.logException(e);
        } finally {
            closeStream(is);
        }
    }


    /**
     * Bitmapをファイルとして保存.
     *
     * @param bitmap  対象画像
     * @param filepath 保存先のファイルパス
     * @param format  画像形式(PNG/JPEG)
     */
    public static void saveBitmap(Bitmap bitmap, String filepath, Bitmap.CompressFormat format) {
		FileOutputStream fos = null;
		File file;
		try {
			file = new File(filepath);
			// A directory standing at the path is deleted first, and File.delete succeeds only if
			// it is empty. If opening the stream then fails, the IOException is logged and nothing
			// is written.
			if(file.exists() && file.isDirectory()) {
				file.delete();
			} else if(!file.exists()) {
				file.createNewFile();
			}

			fos = new FileOutputStream(filepath);
			// Quality 100 is the highest JPEG quality; PNG is lossless and ignores the value.
			bitmap.compress(format, 100, fos);
		} catch (IOException e) {
			Logger2.logException(e);
		} finally {
			closeStream(fos);
		}
    }

    /**
     * Null-tolerant close, also used by ImageIntents; a failing close is logged, not rethrown.
     */
    public static void closeStream(InputStream is) {
        if(is  == null) return;
        try{is.close();}catch(IOException ignore){Logger2.logException(ignore);}
    }

    /**
     * 指定されたストリームをコピーする.
     * ストリームは呼び出し側でクローズする.
     *
     * @param in // inputストリーム
     * @param out // outputストリーム
     * @throws IOException ストリームの読み書きエラー発生時にスローされる
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. It neither flushes nor closes, so
        // copyAssetDir closes both streams.
        byte[] buf = new byte[1024];
        int len = 0;

        while((len = in.read(buf)) != -1)
            out.write(buf, 0, len);
    }

    public static void closeStream(OutputStream os) {
        if(os  == null) return;
        try{os.close();}catch(IOException ignore){Logger2.logException(ignore);}
    }

    /**
     * ファイルにバイト列を出力.
     * @param file_path
     * @param contents
     * @return 結果
     */
    public static boolean writeBytes(String file_path, byte contents[]) {
        // Returns true only after the bytes are written and flushed. A parent that cannot be made,
        // a file that cannot be created, or a write error gives false. An existing file is
        // overwritten from the start, because the stream is opened without append.
        FileOutputStream os = null;
        File file = new File(file_path);
        File parent = file.getParentFile();

        if(parent != null && !parent.exists() )
        {
            if( !parent.mkdirs() ){
                return false;
            }
        }

        if( !file.exists() )
        {
            try
            {
                if( !file.createNewFile() ){
                    return false;
                }
            }
            catch( IOException ex )
            {
                return false;
            }
        }

        try
        {
            try
            {
                os = new FileOutputStream( file );
                os.write( contents );
                os.flush();
                return true;
            }
            catch( IOException e )
            {
                Logger2.logException(e);
            }
        }
        finally
        {
            closeStream(os);
        }

        return false;
    }

    /**
     * ファイルからバイト列を入力.
     * @param file_path
     * @return 結果
     */
    public static byte[] readBytes(String file_path) {
        // A missing file or a read error returns null, since bytes is set only after the loop has
        // finished.
        File file = new File(file_path);
        BufferedInputStream bis = null;
        byte[] buf = new byte[4096];
        byte[] bytes = null;
        int len = 0;
        try{
            try{
                bis = new BufferedInputStream(new FileInputStream(file));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                while((len = bis.read(buf)) != -1) out.write(buf, 0, len);
                bytes = out.toByteArray();
                out.flush();
                closeStream(out);
            }catch(IOException e){
                Logger2.logException(e);
            }
        }finally{
            closeStream(bis);
        }
        return bytes;
    }

	/**
	 * 指定パスのファイル・ディレクトリを再帰的に削除.
	 * @param filepath 対象のパス.
	 * @return 削除処理が成功した場合は<code>true</code>.
	 */
	public static boolean deleteRecursively(String filepath) {
        // Depth-first: children go before their directory, and the first failure stops the walk
        // and keeps the parent, leaving the tree partly removed. A path that does not exist
        // returns false, because File.delete fails on it.
        boolean result = true;
		File file = new File(filepath);
		if(file.exists() && file.isDirectory())
		{
			for(String child: file.list())
			{
			    result = deleteRecursively(file.getAbsolutePath() + "/" + child);
			    if(!result) break;
			}
		}

		if(result)
		    result = file.delete();

		return result;
	}

    /**
     * assetフォルダ内のファイルを対象のディレクトリへコピーする。
     * @param am {@link android.content.res.AssetManager} インスタンス
     * @param assetPath assetコピー元のパス
     * @param destDirectory コピー先ディレクトリ
     * @return コピーしたファイルの絶対パス一覧。コピー失敗時にnullを返す。
     *
     */
    public static String[] copyAssetDir(final AssetManager am, String assetPath, String destDirectory) {
        // Copies only the direct children of assetPath. destDirectory must already exist, because
        // nothing here creates it.
        String[] fileList = null;
        List<String> fileNames = new ArrayList<String>();
        String[] childAssets = null;
        try {
            childAssets = am.list(assetPath);
        } catch (IOException e) {
            Logger2.logException(e);
        }
        // A failed listing and an empty one both return null, the same value as a copy failure.
        if(childAssets == null || childAssets.length == 0) {
            return null;
        }

        for(String childPath : childAssets) {
            InputStream is = null;
            OutputStream os = null;

            try {
                is = am.open(assetPath + File.separator + childPath);
                File file = new File(destDirectory, childPath);
                os = new FileOutputStream(file);
                copyStream(is, os);
                fileNames.add(file.getAbsolutePath());
            } catch (IOException e) {
                Logger2.logException(e);
                // The first failing child aborts the copy with null; files copied before it stay
                // in destDirectory.
                return null;
            } finally {
                if(is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        //Nop
                    }
                }
                if(os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        //Nop
                    }
                }
            }
        }
        // On success the array holds one absolute path per child, in the order AssetManager.list
        // returned them.
        fileList = fileNames.toArray(new String[fileNames.size()]);

        return fileList;
    }
}
