/*
 * Shares a run's result image and summary text with one specific external app, whose activity
 * class name arrives in the launching intent. share() saves the rendered result view as a
 * temporary image file and finds the installed share target whose activity name matches. It then
 * sends that app an explicit ACTION_SEND intent carrying the file URI and a message built from the
 * checked stat toggles. The share button is disabled while the target app is open and is
 * re-enabled when its result comes back in onActivityResult.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.common;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.ShareActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.ShareInfoHelper;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

public class CommonShareActivity extends ShareActivity {

    /**
     * Request code for the share launch; onActivityResult re-enables the share button for any
     * request code, not only this one.
     */
    public static final int REQUEST_CODE_SHARE = 100;

    /**
     * Intent extra key holding the activity class name of the target app, compared against each
     * share target's activityInfo.name.
     */
    public static final String KEY_TARGET_ACTIVITY_NAME = "KEY_TARGET_ACTIVITY_NAME";
    /**
     * Formatted with the summary id, so id 42 gives the base file name SHARE-42.
     */
    private static final String TEMP_FILE_NAME_FORMAT = "SHARE-%s";

    private String mTargetActivityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read from the launching intent before delegating to super.onCreate.
        mTargetActivityName = getIntent().getStringExtra(KEY_TARGET_ACTIVITY_NAME);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_share_common;
    }

    @Override
    protected void share() {
        // ほかのアプリへ渡すBitmapデータのjpegファイルを作成
        getPackageManager();
        List<android.content.pm.ResolveInfo> shareApps = ShareInfoHelper.loadShareTargetList(this);
        // 一時ファイル作成
        String fileNameBase = String.format(LocaleUtil.getLocale(), TEMP_FILE_NAME_FORMAT,
                String.valueOf(mSummary.getId()));
        // Renders the current share image view to a bitmap and writes it under the base name; a
        // null return means no file was written, so nothing is launched.
        File tempFile = ShareInfoHelper.saveShareImage(
                mBaseImageView.getScreenViewBitmap(), fileNameBase, getApplicationContext());
        if (tempFile == null) {
            // 一時ファイルがない場合は何もしない
            return;
        }

        // 起動
        for (android.content.pm.ResolveInfo shareApp : shareApps) {
            // 連携先とクラス名が一致した場合はシェア
            if (mTargetActivityName.equals(shareApp.activityInfo.name)) {
                // Disabled to stop repeat taps while the target app is open, and onActivityResult
                // turns it back on. Only the first matching target is launched; if none matches,
                // nothing happens and the button stays enabled.
                mButtonShare.setEnabled(false);
                shareImage(shareApp.activityInfo.applicationInfo.packageName
                        , shareApp.activityInfo.name, tempFile);
                break;
            }
        }
    }

    private void shareImage(String packageName, String className, File tempFile) {
        if (tempFile != null && tempFile.exists()) {
            Uri uri;
            // Before API 24 a plain file URI is passed. From 24 on, file URIs may not cross app
            // boundaries, so a FileProvider content URI is used instead, and its authority must
            // match the provider declared in the manifest.
            if (Build.VERSION.SDK_INT < 24) {
                uri = Uri.parse("file:///" + tempFile.getAbsolutePath());
            } else {
                // support share command for FileProvider
                String authority = getJogApplication().getPackageName() + ".FileProvider";
                uri = FileProvider.getUriForFile(getApplicationContext(), authority, tempFile);
            }

            // Explicit component, so the intent goes straight to the chosen app rather than
            // through a chooser.
            ComponentName cname = new ComponentName(packageName, className);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setComponent(cname);
            intent.setType("image/jpeg");
            String message = createShareMessage();
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24+ the content URI also becomes the intent data, with the MIME type the
                // provider reports; this replaces the image/jpeg type set above, and the grant
                // flags below apply to that data URI.
                intent.setDataAndType(uri, getContentResolver().getType(uri));
            }
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_SHARE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mButtonShare.setEnabled(true);
    }

    /**
     * Builds the share text from the summary, including only the stats whose toggle buttons are
     * checked.
     */
    private String createShareMessage() {
        ShareInfoHelper.MessageShareSwitch switchs = new ShareInfoHelper.MessageShareSwitch();
        switchs.isShareDist = mButtonDistance.isChecked();
        switchs.isShareTime = mButtonTime.isChecked();
        switchs.isShareCalorie = mButtonCalorie.isChecked();
        switchs.isShareHeartRate = mButtonHr.isChecked();
        switchs.isSharePace = mButtonPace.isChecked();

        return ShareInfoHelper.createShareMessage(this, mSummary, switchs);
    }
}
