/*
 * Asks the user to agree to automatic upload in a two-button Yes/No dialog that the back key
 * cannot cancel. The body is a TextView made in code from a message resource. The privacy policy
 * title inside it can be tapped, and that opens EulaDialogFragment on the privacy policy page for
 * the user's stored country. Any button press first marks the question as confirmed through
 * ServiceController. UserSettings then stores the answer, and the base click handling runs last.
 * Each controller is initialised, used and released inside the one block that needs it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServiceController;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.EulaDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

/**
 * 自動アップロードの同意を求めるダイアログ。
 */
public class AutoUploadConfirmDialogFragment extends JogCommonDialogFragment {
    /**
     * Runs for every button. The question is marked answered whatever the answer, and only after
     * that is the consent stored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        {
            // A new ServiceController is made for each click, used for one write, and released
            // right away.
            ServiceController pService = new ServiceController();
            pService.init(getActivity().getApplicationContext());
            pService.setAutoUploadConfirmed(true);
            pService.release(getActivity().getApplicationContext());
        }

        // 同意状態を保存
        {
            UserSettings pSetting = new UserSettings();
            pSetting.init(getActivity().getApplicationContext());
            // Only the Yes and No buttons change the auto-upload setting. For any other value the
            // setting is left as it was, but the question has already been marked confirmed above.
            switch (which) {
                case AlertDialog.BUTTON_NEGATIVE:           // いいえ
                    pSetting.setAutoUpload(false);
                    break;
                case AlertDialog.BUTTON_POSITIVE:           // はい
                    pSetting.setAutoUpload(true);
                    break;
                default:
                    break;
            }
            pSetting.release(getActivity().getApplicationContext());
        }

        // The base click handling runs only after both writes are done.
        super.onClick(dialog, which);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setButtonCount(2);
        setPositiveButtonTextId(R.string.id_txt_btn_yes);
        setNegativeButtonTextId(R.string.id_txt_btn_no);

        // ダイアログを戻るキーでキャンセルできないようにする
        setCancelable(false);
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
        super.setDialog(builder, savedInstanceState);

        // The body is a plain TextView made in code, not inflated from a layout.
        TextView vTextView = new TextView(getActivity());

        // テキストビューの設定値をあらかじめ取得
        String title = getText(R.string.id_txt_privacypolicy_ttl).toString();
        String base = getText(R.string.id_txt_uk_legal_request_dialog).toString();

        // The highlight color is the 700 shade that JogLogType gives for the Distance type.
        int color = JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Distance);
        // The country is read once, when the dialog is built. It is kept in a final local so the
        // Runnable below can use it, so a later change to the country is not seen by this dialog.
        final UserSettings pSetting = new UserSettings();
        pSetting.init(getJogApplication().getApplicationContext());
        final String country = pSetting.getCountry();
        pSetting.release(getJogApplication().getApplicationContext());
        // The title string, the color and the Runnable are handed to highlightMatches together
        // with the message. The Runnable is the action for the title text, and taps can reach it
        // only because of the movement method set at the next step.
        vTextView.setText(TextFormat.highlightMatches(base, title, color, new Runnable() {
            @Override
            public void run() {
                // プライバシーポリシー表示
                EulaDialogFragment pEulaDialog = new EulaDialogFragment();
                // The privacy policy dialog gets this confirmation dialog as its target fragment,
                // and it is shown with an empty tag.
                pEulaDialog.setTargetFragment(AutoUploadConfirmDialogFragment.this, 0);
                pEulaDialog.setShowPage(EulaDialogFragment.Page.PrivacyPolicy, country);
                pEulaDialog.show(getFragmentManager(), "");
            }
        }));
        // LinkMovementMethod passes taps on clickable spans in the text to their handlers. Without
        // it, the highlighted title would not react to taps.
        vTextView.setMovementMethod(LinkMovementMethod.getInstance());

        {
            // getDimension returns pixels as a float, and each value is cut down to an int here.
            int margin = (int) this.getActivity().getResources().getDimension(R.dimen.margin_size_ll);
            int lineSpacing = (int) this.getActivity().getResources().getDimension(R.dimen.spacing_extra_desc_b);
            int fontSize = (int) this.getActivity().getResources().getDimension(R.dimen.font_size_S);

            // The line spacing adds the extra pixels to each line, and the multiplier stays at 1.
            vTextView.setLineSpacing(lineSpacing, 1);
            // COMPLEX_UNIT_PX is used because fontSize is already in pixels. Using SP here would
            // scale the size a second time.
            vTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            vTextView.setPadding(margin, margin, margin, margin);
        }

        builder.setView(vTextView);
    }
}
