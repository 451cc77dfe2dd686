/*
 * Static helpers for file housekeeping: summing file sizes, moving files, deleting trees,
 * extracting zip archives and listing the files under a folder. The helpers report failure through
 * a boolean or null result. I/O exceptions during extraction are logged through Logger2 instead of
 * being thrown. unzipFile opens the archive and passes it to unzip, which then closes the stream.
 * listFiles hands its walk to collectFiles.
 */
package jp.co.draratro.smarttrainer.platform.common.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class FileUtil {

	/**
	 * @return total size of the regular files
	 */
	public static long totalSize(final File[] files) {
		// Only existing regular files count; directories are skipped and not walked, so a folder
		// in the array adds 0.
		long size = 0;
		for (File file : files) {
			if (file.exists() && file.isFile()) {
				size += file.length();
			}
		}

		return size;
	}

	/**
	 * @return success or not
	 */
	public static boolean moveFile(File fromFile, File toFile) {
		boolean result = true;
		if (!fromFile.exists()) {
			result = false;
		} else {
			// Target folders are created first because renameTo does not create them; a mkdirs
			// failure only shows up as a failed rename.
			toFile.getParentFile().mkdirs();

			// renameTo reports false instead of throwing, for example when the move crosses file
			// systems.
			result = fromFile.renameTo(toFile);
		}

		return result;
	}

	public static boolean deleteFile(String fileName) {
		File file = new File(fileName);
		return deleteRecursively(file);
	}

	/**
	 * delete file recursively
	 */
	public static boolean deleteRecursively(File file) {
		// Walks depth first, because every child must be removed before its folder can be deleted.
		// A null or missing file gives false.
		boolean result = false;
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				if (children != null && children.length > 0) {
					boolean deleteChild = true;
					for (File child : children) {
						// The first child that cannot be removed stops the walk; the remaining
						// siblings and the folder itself are left in place, and false is returned.
						if (!deleteRecursively(child)) {
							deleteChild = false;
							break;
						}
					}

					if (!deleteChild) {
						return result;
					}
				}
			}

			// Reached for plain files, for empty folders and for folders whose listing came back
			// null.
			result = file.delete();
		}

		return result;
	}

	/**
	 * unzip(InputStream)<br/>
	 * 
	 * @param is
	 *            InputStream
	 * @param toDir
	 *            to directory
	 * @return success or fail
	 */
	public static boolean unzip(InputStream is, String toDir) {
		// True only if the whole archive was read without an I/O error; entries skipped below do
		// not make it false.
		boolean ret = false;
		FileOutputStream fos = null;

		File toFile = new File(toDir);

		// If the target folder cannot be created, the call ends before the stream is wrapped, so
		// in that case the caller's stream is not closed here.
		if (!toFile.exists()) {
			boolean mkdirsResult = toFile.mkdirs();
			if (!mkdirsResult) {
				return ret;
			}
		}

		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(is);

			while (true) {
				ZipEntry ze = zis.getNextEntry();
				if (ze == null) {
					break;
				}
				// Canonical paths resolve '..' parts. With toDir /data/out, an entry named ../x
				// resolves to /data/x, fails the prefix test and is skipped. Appending the
				// separator keeps a sibling such as /data/outer from passing as being inside
				// /data/out.
				File f = new File(toDir, ze.getName());
				// skip entries that would be written outside the target directory
				if (!f.getCanonicalPath().startsWith(toFile.getCanonicalPath() + File.separator)) {
					zis.closeEntry();
					continue;
				}
				if (ze.isDirectory()) {
					f.mkdirs();
					zis.closeEntry();
					continue;
				}

				File dirFile = f.getParentFile();
				// An entry whose parent folder cannot be made is skipped, not treated as a
				// failure.
				if (!dirFile.exists()) {
					boolean mkdirsResult = dirFile.mkdirs();
					if (!mkdirsResult) {
						zis.closeEntry();
						continue;
					}
				}

				fos = new FileOutputStream(f);
				byte[] buffer = new byte[4096];
				int i = 0;
				// read returns -1 at the end of the current entry, not of the whole archive, so
				// each file gets only its own bytes.
				while ((i = zis.read(buffer)) != -1) {
					fos.write(buffer, 0, i);
				}
				fos.close();
				// Clearing the reference stops the finally block from closing this stream a second
				// time.
				fos = null;

				zis.closeEntry();
			}

			ret = true;

		} catch (FileNotFoundException e) {
			Logger2.logException(e);
		} catch (IOException e) {
			Logger2.logException(e);
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					Logger2.logException(e);
				}
			}
			// The caller's stream is closed here too, so it cannot be reused after unzip returns.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger2.logException(e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Logger2.logException(e);
				}
			}
		}

		return ret;
	}

	/**
	 * unzip(File)
	 * 
	 * @param fileName
	 *            zip file
	 * @param toDir
	 *            to directory
	 * @return success or fail
	 */
	public static boolean unzipFile(String fileName, String toDir) {
		boolean ret = false;
		File file = new File(fileName);
		// A missing archive gives false without logging.
		if (file.exists()) {
			FileInputStream is;
			try {
				is = new FileInputStream(file);
				// unzip closes this stream once its target folder exists.
				ret = FileUtil.unzip(is, toDir);
			} catch (FileNotFoundException e) {
				Logger2.logException(e);
			}
		}

		return ret;
	}

	/**
	 * list file recursively
	 */
	public static File[] listFiles(File root) {
		// Null when root is null or missing. Otherwise the array holds only non-folder entries, so
		// empty folders add nothing and a plain-file root yields a one-element array.
		File[] result = null;
		if (root != null && root.exists()) {
			List<File> files = collectFiles(root);
			result = new File[files.size()];
			result = files.toArray(result);
		}

		return result;
	}

	/**
	 * collect file recursively
	 */
	private static List<File> collectFiles(File root) {
		List<File> files = new ArrayList<File>();

		// Recursion stops at anything that is not a directory; a null listing, as for an
		// unreadable folder, adds nothing.
		if (root.isDirectory()) {
			File[] contents = root.listFiles();
			if (contents != null) {
				for (File content : contents) {
					files.addAll(collectFiles(content));
				}
			}

		} else {
			files.add(root);
		}

		return files;
	}
}
