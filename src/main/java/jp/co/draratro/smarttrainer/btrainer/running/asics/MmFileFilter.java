/*
 * Accepts only regular files whose names start with "mm"; LogStore uses it to pick files to
 * migrate.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import java.io.File;
import java.io.FileFilter;

class MmFileFilter implements FileFilter {

	final LogStore owner;

	MmFileFilter(LogStore owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File file) {
		if (file.isFile() && file.getName().startsWith("mm")) {
			return true;
		}

		return false;
	}

};
