/*
 * Presents a dialog where the user picks which workout results go into a text post, then launches
 * a posting activity with that text. The share target is stored as an enum ordinal in the fragment
 * arguments. getServiceType reads it back, and it also keys every stored checkbox preference.
 * setDialog inflates the layout and restores each checkbox's visibility and checked state from
 * those preferences. The positive button then checks the network, calls share to build the message
 * from checked, non-zero values, saves the enabled boxes and dismisses. setWorkoutResult must be
 * called before the dialog is built, or restoring and sharing are skipped.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.ShareTarget;
import jp.co.draratro.smarttrainer.btrainer.running.model.WorkoutDisplayItem;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.EnumUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.NetworkUtils;

/**
 * シェアダイアログクラス
 */
public class ShareDialogFragment extends JogCommonDialogFragment {

    /**
     * Root of the inflated share layout; it is assigned in setDialog and contains the six
     * checkboxes below.
     */
    RelativeLayout mLayout;

    /**
     * Facebookのアプリケーション情報
     */
    ApplicationInfo mFacebookApplicationInfo;

    /**
     * Twitterのアプリケーション情報
     */
    ApplicationInfo mTwitterApplicationInfo;

    /**
     * The checkbox fields stay null until setDialog runs, so saveButtonStatus and
     * getMessageShareSwitch may only be called after the dialog has been built.
     */
    CheckBox mCheckBoxMap;

    CheckBox mCheckBoxTime;

    CheckBox mCheckBoxDist;

    CheckBox mCheckBoxPace;

    CheckBox mCheckBoxHeartRate;

    CheckBox mCheckBoxCalorie;

    /**
     * Tagキー
     */
    static final String TAG_NETWORK_ERROR = "TAG_NETWORK_ERROR";

    /**
     * ワークアウト結果
     */
    private WorkoutDetail woResult;

    /**
     * シェア種別の引数キー
     */
    final static String KEY_SHARE_TYPE = "KEY_SHARE_TYPE";

    ImageView mImageViewTwitter;

    ImageView mImageViewFb;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ボタンの数とボタン名称を設定する
        setButtonCount(2);
        // The positive label goes on the button whose click handling is replaced in
        // setupPositiveButton.
        setPositiveButtonTextId(R.string.id_txt_share_btn);
        setNegativeButtonTextId(R.string.id_txt_btn_cancel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState)
    {
        super.setDialog(builder,savedInstanceState);

        // 結果画面取得
        mLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_share_result, null,
                false);

        // Each checkbox is looked up once here; the later methods read these fields rather than
        // searching the layout again.
        mCheckBoxMap = (CheckBox) mLayout.findViewById(R.id.checkBoxMap);
        mCheckBoxTime = (CheckBox) mLayout.findViewById(R.id.checkBoxTime);
        mCheckBoxDist = (CheckBox) mLayout.findViewById(R.id.checkBoxDist);
        mCheckBoxPace = (CheckBox) mLayout.findViewById(R.id.checkBoxPace);
        mCheckBoxCalorie = (CheckBox) mLayout.findViewById(R.id.checkBoxCalorie);
        mCheckBoxHeartRate = (CheckBox) mLayout.findViewById(R.id.checkBoxHr);

        // Without a workout result the checkboxes keep the defaults from the layout, because
        // preferences are only restored inside this block.
        if (woResult != null) {
            // Restore runs before the map check below, so a saved checked preference for the map
            // cannot re-check a map box that this run has to disable.
            restoreButtonStatus();

            WorkoutSummary result = woResult.getWorkoutSummary();
            // A run with a null or empty GPS list has no route to show, so the map box is forced
            // off and disabled. Because saveButtonStatus skips disabled boxes, the user's stored
            // map choice survives such a run.
            if (null == woResult.getGpsList() || woResult.getGpsList().size() == 0) {
                mCheckBoxMap.setChecked(false);
                mCheckBoxMap.setEnabled(false);
            }
        }

        builder.setTitle(R.string.id_txt_share_ttl);
        // The custom layout becomes the dialog body beneath the title.
        builder.setView(mLayout);
    }


    /**
     * 保存済みの設定から、各項目の表示・非表示とチェック状態を設定する。
     */
    private void restoreButtonStatus() {

        // Visibility depends only on the item and the share target, while the checked state below
        // also reads the activity's stored preferences. A box hidden with GONE is left out of the
        // message even if it is checked.
        mCheckBoxMap.setVisibility(SharePreferenceUtil.isVisible(WorkoutDisplayItem.Map, getServiceType()) ? View.VISIBLE : View.GONE);
        mCheckBoxTime.setVisibility(SharePreferenceUtil.isVisible(WorkoutDisplayItem.Time, getServiceType()) ? View.VISIBLE : View.GONE);
        mCheckBoxDist.setVisibility(SharePreferenceUtil.isVisible(WorkoutDisplayItem.Distance, getServiceType()) ? View.VISIBLE : View.GONE);
        mCheckBoxPace.setVisibility(SharePreferenceUtil.isVisible(WorkoutDisplayItem.AvgPace, getServiceType()) ? View.VISIBLE : View.GONE);
        mCheckBoxCalorie.setVisibility(SharePreferenceUtil.isVisible(WorkoutDisplayItem.Calorie, getServiceType()) ? View.VISIBLE : View.GONE);
        mCheckBoxHeartRate.setVisibility(SharePreferenceUtil.isVisible(WorkoutDisplayItem.HeartRate, getServiceType()) ? View.VISIBLE : View.GONE);

        mCheckBoxMap.setChecked(SharePreferenceUtil.isChecked(getActivity(),WorkoutDisplayItem.Map, getServiceType()));
        mCheckBoxTime.setChecked(SharePreferenceUtil.isChecked(getActivity(),WorkoutDisplayItem.Time, getServiceType()));
        mCheckBoxDist.setChecked(SharePreferenceUtil.isChecked(getActivity(),WorkoutDisplayItem.Distance, getServiceType()));
        mCheckBoxPace.setChecked(SharePreferenceUtil.isChecked(getActivity(),WorkoutDisplayItem.AvgPace, getServiceType()));
        mCheckBoxCalorie.setChecked(SharePreferenceUtil.isChecked(getActivity(),WorkoutDisplayItem.Calorie, getServiceType()));
        mCheckBoxHeartRate.setChecked(SharePreferenceUtil.isChecked(getActivity(),WorkoutDisplayItem.HeartRate, getServiceType()));
    }

    /**
     * 有効な各項目のチェック状態を保存する。
     */
    final void saveButtonStatus() {
        // Only enabled boxes are written, so the map box disabled for a run without GPS data does
        // not overwrite the saved choice with false. A box hidden by visibility is still saved as
        // long as it is enabled.
        if (mCheckBoxMap.isEnabled()) {
            SharePreferenceUtil.setChecked(getActivity(), WorkoutDisplayItem.Map, getServiceType(), mCheckBoxMap.isChecked());
        }
        if (mCheckBoxTime.isEnabled()) {
            SharePreferenceUtil.setChecked(getActivity(), WorkoutDisplayItem.Time, getServiceType(), mCheckBoxTime.isChecked());
        }
        if (mCheckBoxDist.isEnabled()) {
            SharePreferenceUtil.setChecked(getActivity(), WorkoutDisplayItem.Distance, getServiceType(), mCheckBoxDist.isChecked());
        }
        if (mCheckBoxPace.isEnabled()) {
            SharePreferenceUtil.setChecked(getActivity(), WorkoutDisplayItem.AvgPace, getServiceType(), mCheckBoxPace.isChecked());
        }
        if (mCheckBoxHeartRate.isEnabled()) {
            SharePreferenceUtil.setChecked(getActivity(), WorkoutDisplayItem.HeartRate, getServiceType(), mCheckBoxHeartRate.isChecked());
        }
        if (mCheckBoxCalorie.isEnabled()) {
            SharePreferenceUtil.setChecked(getActivity(), WorkoutDisplayItem.Calorie, getServiceType(), mCheckBoxCalorie.isChecked());
        }
    }

    /**
     * チェック状態より、メッセージ共有スイッチ情報を生成する。
     *
     * @param result 結果情報
     * @return ワークアウト結果表示項目スイッチ
     */
    private ShareInfoHelper.MessageShareSwitch getMessageShareSwitch(WorkoutSummary result) {
        // テキスト共有の表示可否情報を設定
        ShareInfoHelper.MessageShareSwitch messageShareSwitch = new ShareInfoHelper.MessageShareSwitch();
        // Each flag needs a positive value, a visible box and a check. For example, an elapsed
        // time of 0 leaves isShareTime false even when the Time box is checked.
        if (result.getElapsedTime() > 0L && mCheckBoxTime.getVisibility() == View.VISIBLE && mCheckBoxTime.isChecked()) {
            messageShareSwitch.isShareTime = true;
        }
        // Dividing by 1000.0 does not change the sign, so any positive distance passes: 500 gives
        // 0.5 > 0.0, while 0 gives 0.0 and is left out.
        if (result.getTotalDistance() / 1000.0 > 0.0 && mCheckBoxDist.getVisibility() == View.VISIBLE && mCheckBoxDist.isChecked()) {
            messageShareSwitch.isShareDist = true;
        }
        result.getTotalCalorie();
        // Unlike the other items, calorie has no positive-value test, so a checked, visible
        // Calorie box is shared even when the total is zero.
        if (mCheckBoxCalorie.getVisibility() == View.VISIBLE && mCheckBoxCalorie.isChecked()) {
            messageShareSwitch.isShareCalorie = true;
        }
        // Pace is read in the meter unit only for this zero test; the message text itself is built
        // by ShareInfoHelper from the switch.
        if (result.getAvgPace(DistanceUnit.meter) > 0.0 && mCheckBoxPace.getVisibility() == View.VISIBLE && mCheckBoxPace.isChecked()) {
            messageShareSwitch.isSharePace = true;
        }
        if (result.getAvgHeartRateValue() > 0.0 && mCheckBoxHeartRate.getVisibility() == View.VISIBLE && mCheckBoxHeartRate.isChecked()) {
            messageShareSwitch.isShareHeartRate = true;
        }
        return messageShareSwitch;
    }

    /**
     * @return シェア先
     */
    public ShareTarget getServiceType() {
        // The stored int is the ordinal written by setServiceType, mapped back to a ShareTarget.
        // getArguments() must be non-null here, and reordering the ShareTarget constants would
        // change what an already stored value means.
        return EnumUtil.getEnumConstant(ShareTarget.class,getArguments().getInt(KEY_SHARE_TYPE));
    }

    /**
     * Twitterへシェアする。<br>
     */
    final void share() {
        // Only the Twitter target with a workout result set does anything; any other target, or a
        // null result, returns without starting an activity.
        ShareTarget target = getServiceType();
        if (target == ShareTarget.Twitter && woResult != null) {
            // Twitterシェアする
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The plain-text type matches the EXTRA_TEXT message added below.
            intent.setType("text/plain");

            /**
             * （注意）
             * Twitterのバージョンごとに起動先を切り替えているので注意
             */
            intent.setClassName("com.twitter.android", "com.twitter.android.PostActivity");

            // テキストデータの埋め込み
            WorkoutSummary result = woResult.getWorkoutSummary();

            // メッセージと各結果表示状況のデータの生成
            ShareInfoHelper.MessageShareSwitch messageShareSwitch = getMessageShareSwitch(result);
            // This path runs only when setWorkoutResult has been called, since the summary is read
            // from woResult.
            intent.putExtra(Intent.EXTRA_TEXT, ShareInfoHelper.createShareMessage(getActivity(),result, messageShareSwitch));
            // Three post activity class names are tried in turn, each inside its own catch. If
            // none starts, the last failure is swallowed and nothing is shown to the user, while
            // the click handler still saves the boxes and dismisses.
            try {
                // 存在チェックせずに起動する
                startActivity(intent);
            } catch (Throwable e) {
                try {
                    intent.setClassName("com.twitter.android", "com.twitter.applib.PostActivity");
                    // 存在チェックせずに起動する
                    startActivity(intent);
                } catch (Throwable e2) {
                    try {
                        intent.setClassName("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
                        // 存在チェックせずに起動する
                        startActivity(intent);
                    } catch (Throwable e3) {
                    }
                }
            }
        }
    }

    public void setServiceType(ShareTarget shareType) {
        // Writes into the existing arguments Bundle, so arguments must already be set on the
        // fragment before this is called.
        getArguments().putInt(KEY_SHARE_TYPE,shareType.ordinal());
    }

    /**
     * ワークアウト結果を設定する
     *
     * @param woResult WorkoutResult
     */
    public void setWorkoutResult(WorkoutDetail woResult) {
        // Only the reference is kept; setDialog and share read it later, so it must be set before
        // the dialog is shown.
        this.woResult = woResult;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setupPositiveButton(Button button) {
        // The click handler puts a network check in front of sharing, saving and closing.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ネットワークが有効でない場合
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    // When offline, a separate one-button error dialog is shown and this dialog
                    // stays open, with nothing shared or saved.
                    JogCommonDialogFragment fragment = new JogCommonDialogFragment();
                    fragment.setMessage(R.string.id_txt_err_network);
                    fragment.show(getFragmentManager(), TAG_NETWORK_ERROR);
                    fragment.setButtonCount(1);
                } else {
                    // シェアを実行する
                    share();
                    // ボタンのステータスを保存する。
                    saveButtonStatus();
                    // 閉じる
                    dismiss();
                }
            }
        });
        super.setupPositiveButton(button);
    }
}
