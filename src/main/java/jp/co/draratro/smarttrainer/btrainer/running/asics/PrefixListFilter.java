/*
 * Accepts directories and file names without a dot that match one of a list of prefixes. Each
 * prefix is removed from the list when it first matches, so it admits at most one file. With no
 * list set, every dot-free name passes.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public class PrefixListFilter implements FilenameFilter {

    final WorkoutPlanDataStore owner;

    private List<String> prefixes;

    protected PrefixListFilter(WorkoutPlanDataStore owner) {
        this.owner = owner;
        this.prefixes = null;
    }

    // Each prefix matches at most one file name and is consumed on match
    private boolean matchesPrefix(String filename) {
        if (prefixes != null) {
            for (String prefix : prefixes) {
                if (filename.startsWith(prefix)) {
                    // This removes from the caller's list passed to setPrefixes. Returning right
                    // after the removal keeps the for-each loop from continuing over the modified
                    // list.
                    prefixes.remove(prefix);
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public void setPrefixes(List<String> prefixes) {
        this.prefixes = prefixes;
    }

    public boolean isExhausted() {
        // Becomes true once every prefix has been consumed; it is always false when no list was
        // set.
        return (prefixes != null) ? prefixes.isEmpty() : false;
    }

    @Override
    public boolean accept(File dir, String filename) {
        File file = new File(dir.getAbsolutePath() + File.separator + filename);
        if (file.isDirectory()) {
            return true;
        }
        // Names containing a dot, e.g. "a.json", are rejected before the prefix check, so they
        // never consume a prefix.
        if (filename.contains(".")) {
            return false;
        }

        return matchesPrefix(filename);
    }

}
