/*
 * Shows a one-button dialog whose body is the dialog_app_info layout, with its version label
 * filled in. onCreateDialog sets the button count before the base builds the dialog, and setDialog
 * runs the base setup before it adds the inflated view to the builder.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;

/**
 * アプリ情報を表示するダイヤログ。
 */
public class AppInfoDialogFragment extends JogCommonDialogFragment {

    /**
     * ダイヤログの作成
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // 表示するボタン数の設定
        setButtonCount(1);

        // 基底で生成
        return super.onCreateDialog(savedInstanceState);

    }

    /**
     * ダイヤログの詳細表示設定
     */
    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {

        super.setDialog(builder, savedInstanceState);

        // The view is inflated with no parent and attach set to false, because the dialog itself
        // holds the view once builder.setView is called below.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_app_info, null, false);

        // バージョン表示
        TextView vTextView = (TextView) view.findViewById(R.id.textViewVersion);
        String versionString;
        // The label is the resource prefix joined straight to the version name from AppInfo, and
        // no separator is added here.
        versionString = getResources().getString(R.string.id_txt_app_version) + AppInfo.getVersionName(getActivity());
        vTextView.setText(versionString);

        builder.setView(view);
    }

    int mTapCount = 0;                  // タップカウント
    TextView mTextView;                 // テキストビュー
    RelativeLayout mLayout;              // レイアウト
}
