/*
 * Creates a JogCommonDialogFragment, sets its button count, button labels and message, and shows
 * it through the activity's fragment manager under the caller's tag. The two-button variants take
 * both labels as resource IDs. They differ only in whether the message is an int or a String,
 * which picks the matching setMessage overload. The OK variant sets one button labelled with the
 * OK string resource and no negative label. Every setter runs before show, so the dialog is fully
 * set up when it is attached.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.app.Activity;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

/**
 * ダイアログユーティリティ
 */
public class DialogUtil {
    /** ダイアログの生成 */
    public static void showTwoButtonDialogByIds(
            Activity activity, int message, int positiveId, int negativeId, String tag) {
        JogCommonDialogFragment dialog = new JogCommonDialogFragment();
        dialog.setButtonCount(2);
        dialog.setPositiveButtonTextId(positiveId);
        dialog.setNegativeButtonTextId(negativeId);
        dialog.setMessage(message);
        dialog.show(activity.getFragmentManager(), tag);
    }

    /** ダイアログの生成 */
    public static void showTwoButtonDialog(
            Activity activity, String message, int positiveId, int negativeId, String tag) {
        JogCommonDialogFragment dialog = new JogCommonDialogFragment();
        dialog.setButtonCount(2);
        dialog.setPositiveButtonTextId(positiveId);
        dialog.setNegativeButtonTextId(negativeId);
        dialog.setMessage(message);
        dialog.show(activity.getFragmentManager(), tag);
    }

    /** ダイアログの生成 */
    public static void showOkDialog(Activity activity, String message, String tag) {
        JogCommonDialogFragment dialog = new JogCommonDialogFragment();
        dialog.setButtonCount(1);
        dialog.setPositiveButtonTextId(R.string.id_txt_btn_ok);
        dialog.setMessage(message);
        dialog.show(activity.getFragmentManager(), tag);
    }
}
