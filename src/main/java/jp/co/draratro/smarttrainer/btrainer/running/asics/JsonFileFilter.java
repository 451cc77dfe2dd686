/*
 * Accepts directories and file names that end in ".json" and start with the prefix set through
 * setPrefix.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import java.io.File;
import java.io.FilenameFilter;

public class JsonFileFilter implements FilenameFilter {

    final WorkoutPlanDataStore owner;

    private String prefix;

    protected JsonFileFilter(WorkoutPlanDataStore owner) {
        this.owner = owner;
        this.prefix = null;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String filename) {
        // Directories pass regardless of name or prefix.
        File file = new File(dir.getAbsolutePath() + File.separator + filename);
        if (file.isDirectory()) {
            return true;
        }

        if (!filename.endsWith(".json")) {
            return false;
        }

        // setPrefix must be called first, because startsWith throws NullPointerException on the
        // initial null prefix.
        if (!filename.startsWith(this.prefix)) {
            return false;
        }

        return true;
    }

}
