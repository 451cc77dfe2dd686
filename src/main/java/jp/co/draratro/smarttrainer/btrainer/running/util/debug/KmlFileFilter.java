/*
 * File filter that accepts every directory, plus regular files whose names end in .kml or .kmz in
 * any letter case.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

class KmlFileFilter implements FileFilter {

    final DebugCreateLogActivity activity;

    KmlFileFilter(DebugCreateLogActivity debugCreateLogActivity) {
        activity = debugCreateLogActivity;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String fileName = file.getName();
        // Lowercasing with the default locale makes the suffix check case-insensitive, so
        // "ROUTE.KMZ" passes.
        String lowerName = fileName.toLowerCase(Locale.getDefault());
        return file.isFile() && (lowerName.endsWith(".kmz") || lowerName.endsWith(".kml"));
    }
}
