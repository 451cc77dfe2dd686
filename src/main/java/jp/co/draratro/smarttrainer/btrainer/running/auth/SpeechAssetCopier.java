/*
 * Background job started by RunningDataService.copySpeechAssets. It copies the bundled speech.zip
 * asset into the given directory path through FileUtils.copyAsset.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;

class SpeechAssetCopier implements Runnable {
    final RunningDataService owner;

    final Context context;
    final String assetDir;

    SpeechAssetCopier(RunningDataService owner, Context context, String assetDir) {
        this.owner = owner;
        this.context = context;
        this.assetDir = assetDir;
    }

    @Override
    public void run() {
        FileUtils.copyAsset(context.getAssets(), assetDir, "speech.zip");
    }

}
