/*
 * Accepts only directories whose names start with "WOPP"; regular files never pass.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import java.io.File;
import java.io.FileFilter;

class WoppDirectoryFilter implements FileFilter {

	final WorkoutPlanDataStore owner;

	WoppDirectoryFilter(WorkoutPlanDataStore owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory() && file.getName().startsWith("WOPP")) {
			return true;
		}

		return false;
	}

};
