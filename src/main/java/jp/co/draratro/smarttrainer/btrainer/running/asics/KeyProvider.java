/*
 * Supplies the udid string and migrates it between versions.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

public interface KeyProvider {
    boolean migrateUdid(Context ctx, int oldVersion, int newVersion);

    String getUdid();
}
