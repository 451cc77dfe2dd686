/*
 * Abstract Android screen that fetches a question from an opinion box server and posts the user's
 * answer, with subclasses supplying the request parameters, response parsing, result messages,
 * saved input and activity result. On each resume while status is still NOT_SEND, a worker thread
 * POSTs the question parameters to opinionBoxUrl and passes the response to parseQuestion. The
 * post button starts another worker thread: postAnswer POSTs the answer, lets parsePostResult read
 * the reply, then uses handler to run showResult and the finish-or-retry step on the UI thread.
 * The status field is shared: worker threads write it and the UI-thread callbacks read it. Both
 * the back key and the back image button go through a discard confirmation when the answer text
 * box is not empty.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.opinionbox;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import jp.co.draratro.smarttrainer.btrainer.running.JogApplication;
import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment.DialogListener;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

abstract public class BaseActivity extends Activity implements OnClickListener, DialogListener{
    /**
     * State of the exchange: NOT_SEND allows the question fetch in onResume, SEND selects the
     * success toast and finishing, and the error paths shown here set CONNECTION_ERROR.
     */
    public enum OPStatus {
        NOT_SEND,
        SEND,
        CONNECTION_ERROR,
        SERVER_INTERNAL_ERROR,
        RESPONSE_FORMAT_ERROR,
        INTERNAL_ERROR;
    }
    /**
     * Tags passed to the dialog fragment; onPositiveButtonClick compares against TAG_EXIT_DIALOG
     * so it can tell the two dialogs apart.
     */
    static final String TAG_ERROR_DIALOG = "TAG_ERROR_DIALOG";
    static final String TAG_EXIT_DIALOG = "TAG_EXIT_DIALOG";
    
    protected static final String PREF_NAME_LAST_INPUT_HEADER = "OPB_LAST_INPUT_";

    protected static final String TAG = "OpinionBox";
    /**
     * Created in onCreate on the UI thread, so runnables posted to it from worker threads run on
     * the UI thread.
     */
    protected Handler handler;
    protected OPStatus status;
    /**
     * Empty until something assigns it; new URL("") throws MalformedURLException, which both
     * network methods turn into CONNECTION_ERROR.
     */
    protected String opinionBoxUrl;
    protected Bundle result;

    public static final int RESULT_CONNECTION_ERROR = 2;
    public static final int RESULT_SERVER_INTERNA_ERROR = 3;
    public static final int RESULT_RESPONCE_FORMAT_ERROR = 4;
    public static final int RESULT_INTERNAL_ERROR = 5;

    public static final String ACTIVITY_RESULT_STATUS = "activity result status";
    
    /**
     * Only dismissed and set to null by postAnswer's UI callbacks; this class never creates it, so
     * it stays null unless a subclass assigns it.
     */
    ProgressDialog dialog;

    public BaseActivity() {
        result = null;
        status = OPStatus.NOT_SEND;
        opinionBoxUrl = "";
    }

    /**
     * 問題文取得要求のパラメタを作成します。
     */
    protected abstract Map<String, String> createQuestionParams();

    /**
     * Called on the worker thread with getQuestion's text (each line ending in "\n"), and only
     * while status is still NOT_SEND, so any view update must be posted to the UI thread.
     */
    protected abstract void parseQuestion(String response);

    /**
     * 問題文を変更します。
     */
    protected abstract void showQuestion();

    /**
     * 保存したユーザの入力内容を読み込みます。
     */
    protected abstract void readLastUserInputFromPreference(SharedPreferences preference);

    /**
     * 保存したユーザの入力内容を削除します。
     */
    protected abstract void deleteLastUserInputOnPreference(Editor editor);

    /**
     * ユーザの入力内容を保存します。
     */
    protected abstract void writeLastUserInputToPreference(Editor editor);

    /**
     * 送信内容（回答）のパラメタを作成します。
     */
    protected abstract Map<String, String> createCommentParams();
    /**
     * 送信結果のレスポンスを処理します。
     */
    protected abstract void parsePostResult(String response);
    /**
     * 送信結果のメッセージを作成します。
     */
    protected abstract String getResultMessage();

    /**
     * ActivityのResultを作成します。
     */
    protected abstract void createActivityResult();

    /**
     * プロパティを用意します。
     */
    protected abstract void readyProperties(Context context);

    /**
     * オープンボックスに問題文をポストし、レスポンスを取得します。
     */
    protected String getQuestion(){
        // Also serves as the readLine loop variable, so on failure the method returns "" if the
        // error came before reading, otherwise the last line read.
        String result = "";
        URL url = null;
        HttpURLConnection con = null;
        BufferedReader br = null;
        OutputStreamWriter osw = null;

        try {
            String encodedParameter = getEncodedParameter(createQuestionParams());

            url = new URL(opinionBoxUrl);
            con = (HttpURLConnection)url.openConnection();

            // HTTPリクエスト設定
            con.setRequestMethod("POST");
            // Needed so getOutputStream can write the encoded parameters as the POST body.
            con.setDoOutput(true);

            // HTTPリクエスト送信
            osw = new OutputStreamWriter(con.getOutputStream(), Charset.forName("UTF-8"));
            osw.write(encodedParameter);
            osw.flush();

            // レスポンスデータの読込
            StringBuilder sb = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(con.getInputStream(), Charset.forName("UTF-8")));
            // A "\n" is appended after every line, so a reply of "a\r\nb" becomes "a\nb\n".
            while((result = br.readLine()) != null){
                sb.append(result + "\n");
            }
            result = sb.toString();
            Logger2.debugWithTag(TAG, result);
        }catch (MalformedURLException e) {
            Logger2.debugWithThrowable(TAG, "opinionBox", e);
            // Status更新
            status = OPStatus.CONNECTION_ERROR;
        } catch (IOException e) {
            Logger2.debugWithThrowable(TAG, "opinionBox", e);
            // Status更新
            status = OPStatus.CONNECTION_ERROR;
        } finally {
            // Runs on success and failure alike, so the reader is closed and the connection
            // released either way.
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(con != null){
                con.disconnect();
            }
        }
        return result;
    }

    /**
     * オープンボックスに回答をポストし、レスポンスを取得します。
     */
    protected void postAnswer(){

        URL url = null;
        HttpURLConnection con = null;
        BufferedReader br = null;
        OutputStreamWriter osw = null;

        try {
            // Runs on a worker thread started from onClick; the network calls below would
            // otherwise block the UI thread.
            String encodedParameter = getEncodedParameter(createCommentParams());

            url = new URL(opinionBoxUrl);
            con = (HttpURLConnection)url.openConnection();

            // HTTPリクエスト設定
            con.setRequestMethod("POST");
            con.setDoOutput(true);

            // HTTPリクエスト送信
            osw = new OutputStreamWriter(con.getOutputStream(), Charset.forName("UTF-8"));
            osw.write(encodedParameter);
            osw.flush();

            // レスポンスデータの読込
            StringBuilder sb = new StringBuilder();
            String temp = null;
            br = new BufferedReader(new InputStreamReader(con.getInputStream(), Charset.forName("UTF-8")));
            while((temp = br.readLine()) != null){
                sb.append(temp + "\n");
            }

            temp = sb.toString();
            Logger2.debugWithTag(TAG, temp);

            // 送信結果を解析します。
            parsePostResult(temp);

            // UIスレッドは送信完了を通知します。
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showResult();

                    // Only on SEND are the saved input deleted, the progress dialog dismissed and
                    // the activity finished; any other status leaves the screen open behind the
                    // error dialog.
                    if (status == OPStatus.SEND) {
                        deleteCacheInputText();
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            Logger2.debugWithThrowable(TAG, "opinionBox", e);
            // Status更新
            status = OPStatus.CONNECTION_ERROR;
            // UIスレッドは送信失敗を通知します。
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showResult();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // ボタンを再度有効にします
                    findViewById(R.id.obButtonPost).setEnabled(true);
                }
            });
        } finally {
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(con != null){
                con.disconnect();
            }
        }
    }

    /**
     * パラメータをエンコードします。
     */
    private String getEncodedParameter(Map<String, String> params) throws UnsupportedEncodingException{
        StringBuilder sb = new StringBuilder();
        for(String key : params.keySet()){
            String value = params.get(key);

            value = URLEncoder.encode(value, "UTF-8");

            // Adds "&" only between pairs, so an empty map gives "" and a one-entry map has no
            // separator.
            if(sb.length() > 0){
                sb.append("&");
            }

            sb.append(key + "=" + value);
        }
        return sb.toString();
    }

    protected void showLastUserInput(){
        // getPreferences returns a store private to this activity class, so each subclass reads
        // and writes its own saved input.
        SharedPreferences preference = getPreferences(MODE_PRIVATE);
        readLastUserInputFromPreference(preference);
    }

    protected void deleteCacheInputText(){
        SharedPreferences preference = getPreferences(MODE_PRIVATE);
        Editor editor = preference.edit();
        deleteLastUserInputOnPreference(editor);
        // commit writes synchronously on the calling thread, so the deletion is done before
        // postAnswer's callback calls finish.
        editor.commit();
    }

    /**
     * Saves the current input through the subclass writer and commits it at once; nothing in this
     * class calls it.
     */
    protected void involatileCacheInputText(){
        SharedPreferences preference = getPreferences(MODE_PRIVATE);
        Editor editor = preference.edit();
        writeLastUserInputToPreference(editor);
        editor.commit();
    }

    /**
     * With an empty answer box the screen finishes at once; otherwise a Yes/No dialog is shown,
     * and only Yes, routed through onPositiveButtonClick, finishes.
     */
    protected void showAlertMessageWhenCommentExists(){
        EditText editTextAnswerBody = (EditText)findViewById(R.id.obEditTextAnswerBody);
        if (editTextAnswerBody.getText().length() > 0) {
            // 2ボタンでダイアログを表示
            JogCommonDialogFragment dialogFragment = new JogCommonDialogFragment();
            dialogFragment.setButtonCount(2);
            dialogFragment.setMessage(R.string.id_txt_discard_input_conf);
            dialogFragment.setPositiveButtonTextId(R.string.id_txt_btn_yes);
            dialogFragment.setNegativeButtonTextId(R.string.id_txt_btn_no);

            dialogFragment.show(getFragmentManager(), TAG_EXIT_DIALOG);
        } else {
            finish();
        }
    }

    /**
     * ActionBar（画面上部の帯）のタイトルを指定します。
     * @param title 設定するActionBarの文字列
     */
    protected void setActionBarTitle(String title) {
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(title);
        // ActionBarタイトルにローマンフォントを適用する
        if (actionBar != null) {
            View view = actionBar.getCustomView();
            if (view != null) {
                TextView textTitle = (TextView) view.findViewById(R.id.textView);
                if (textTitle != null) {
                    // テキスト設定とフォント適用
                    textTitle.setText(title);
                    textTitle.setTypeface(((JogApplication) getApplication()).getSstRomanTypeface());
                    // サブピクセル描画有効
                    textTitle.setPaintFlags(textTitle.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                }
            }
        }
    }

    /**
     * ActionBar（画面上部の帯）の設定を行います。
     * 設定している内容は次の通り。
     * カスタムView利用・カスタムView・ロゴ・アイコン非表示・背景色・タイトル
     */
    protected void setupTransparentBlackActionBar() {
        ActionBar actionBar = getActionBar();
        // ロゴ・アイコン非表示
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // 独自背景色
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        // カスタムビュー指定（コレをいれなければ表示されません）
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        // カスタムビュー設定
        actionBar.setCustomView(R.layout.actionbar_common_black);
        // カスタムビューのアイコン設定
        ImageButton imageButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.imageButtonDrawer);
        imageButton.setImageResource(R.drawable.selector_btn_back_black);
        // タイトル設定
        CharSequence title = getResources().getText(R.string.id_txt_comment_request);
        // Sets the title only after the custom view is installed, since setActionBarTitle looks
        // for its TextView inside that view.
        if (title != null) {
            setActionBarTitle(title.toString());
        }
    }

    protected void initEventListener(){
        findViewById(R.id.obButtonPost).setOnClickListener(this);
        findViewById(R.id.imageButtonDrawer).setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: handler must exist before any worker thread posts to it, and the
        // action bar custom view is set up before initEventListener attaches a click listener to
        // imageButtonDrawer.
        setContentView(R.layout.opb_activity_main);

        handler = new Handler();

        setupTransparentBlackActionBar();

        initEventListener();

        readyProperties(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume until status leaves NOT_SEND, so returning to the screen before
        // posting fetches the question again.
        if(status == OPStatus.NOT_SEND){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String response = getQuestion();
                    // Checked again after the fetch because a failed getQuestion sets
                    // CONNECTION_ERROR, and then the response is not parsed.
                    if(status == OPStatus.NOT_SEND){
                        parseQuestion(response);
                    }
                }
            }).start();
        }
    }

    protected void showResult() {
        try {
            // Success gives a short toast; any other status gives a one-button dialog with the
            // subclass message. NotFoundException from a resource lookup is only logged.
            if (status == OPStatus.SEND) {
                // 送信成功時はトーストで表示
                ToastUtils.showToast(this, getResultMessage());

            } else {
                JogCommonDialogFragment dialogFragment = new JogCommonDialogFragment();
                dialogFragment.setButtonCount(1);
                dialogFragment.setMessage(getResultMessage());

                dialogFragment.show(getFragmentManager(), TAG_ERROR_DIALOG);
            }

        } catch (NotFoundException e) {
            Logger2.debugWithThrowable(TAG, "opinionBox", e);
        }
    }

    @Override
    public void finish() {
        // Every finish path, whether the confirm dialog, an empty comment or a successful send,
        // builds the activity result before closing.
        createActivityResult();
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // For back, super is not called and false is returned, so leaving the screen is decided
        // only by the discard confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAlertMessageWhenCommentExists();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onDialogDismiss(String tag) {
        // 無処理
    }

    @Override
    public void onDialogCancel(String tag) {
        // 無処理
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        // The error dialog also reports a positive click, but only the exit dialog leads to
        // finish.
        if(TAG_EXIT_DIALOG.equals(tag)){
            finish();
        }
    }

    @Override
    public void onNegativeButtonClick(String tag) {
        // 無処理

    }

    @Override
    public void onNeutralButtonClick(String tag) {
        // 無処理

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.obButtonPost:
                // Each click starts a new worker thread; this class never disables the button, and
                // the failure path re-enables it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        postAnswer();
                    }
                }).start();
                break;
            // The action bar back button follows the same confirmation flow as the hardware back
            // key.
            case R.id.imageButtonDrawer:
                // 未入力の場合はそのまま終了する
                showAlertMessageWhenCommentExists();
                break;
        }
    }
}
