/*
 * Accepts a file name when it contains "-s" anywhere, via the regex ".*-s.*"; the directory and
 * the stored device play no part.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.io.File;
import java.io.FilenameFilter;

class DataFileFilter implements FilenameFilter {
	final StubDevice device;

	DataFileFilter(StubDevice device) {
		super();
		this.device = device;
	}

	@Override public boolean accept(File dir, String name) {
		if(name.matches(new StringBuilder().append(".*").append("-s").append(".*").toString())) {
			return true;
		}

		return false;
	}
}
