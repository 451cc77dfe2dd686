/*
 * Fills the hooks of BaseActivity for the first opinion box protocol. readyProperties sets the
 * address; createQuestionParams and parseQuestion handle the question fetch, and
 * createCommentParams and parsePostResult handle the post. parsePostResult sets the shared status,
 * which getResultMessage and createActivityResult then turn into a message and an activity result.
 * mQuestion is both what the screen shows and what goes back with the answer, and the answer draft
 * passes through preferences under a single key.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.opinionbox;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;

/**
 * 意見箱 (version 1 of the protocol)
 * <p>
 * Both requests are form posts to the opinion box of the app's service, answered with a JSON
 * object. A question request ({@code mode=question}) may be answered with a {@code question} to
 * ask instead of the default one; a comment ({@code mode=comment}) is kept when the answer gives
 * it an {@code id}, and refused when it holds an {@code error}. An answer that is not sent stays
 * saved until the next visit.
 * </p>
 */
public class V1Activity extends BaseActivity {

    /**
     * Built on the base class's header so that reading, writing and removing the draft all use the
     * same name.
     */
    static final String PREF_KEY_ANSWER = PREF_NAME_LAST_INPUT_HEADER + "answer";

    TextView mTextViewQuestion;

    EditText mEditTextAnswer;

    /**
     * Starts as the default question and is replaced only by a non-empty question from the server.
     */
    String mQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTextViewQuestion = (TextView) findViewById(R.id.obTextViewQuestion);
        mEditTextAnswer = (EditText) findViewById(R.id.obEditTextAnswerBody);
        mQuestion = getString(R.string.id_txt_comment_request);
        showQuestion();

        // An empty answer can't be sent.
        final View postButton = findViewById(R.id.obButtonPost);
        mEditTextAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps the button off for an answer of spaces only: "  " trims to length
                // 0.
                postButton.setEnabled(s.toString().trim().length() > 0);
            }
        });
        // Disabled before the draft is restored; because the watcher is already in place,
        // restoring a non-empty draft enables it again through afterTextChanged.
        postButton.setEnabled(false);
        showLastUserInput();
    }

    @Override
    protected void onPause() {
        // Leaving for good (sent, discarded or empty) drops the saved answer; otherwise it is kept.
        if (isFinishing()) {
            deleteCacheInputText();
        } else {
            involatileCacheInputText();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.obButtonPost) {
            // The button comes back when the post fails; the dialog is closed either way.
            v.setEnabled(false);
            // Indeterminate and cancelable; kept in the base's dialog field.
            dialog = ProgressDialog.show(this, null, getString(R.string.id_txt_sending), true, true);
        }
        super.onClick(v);
    }

    @Override
    protected void readyProperties(Context context) {
        opinionBoxUrl = ServerUrls.getBaseUrl() + "opinionbox";
    }

    @Override
    protected Map<String, String> createQuestionParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("mode", "question");
        // The language code of the device locale, for example "ja" for Japanese.
        params.put("lang", Locale.getDefault().getLanguage());
        return params;
    }

    @Override
    protected void parseQuestion(String response) {
        // Runs on the fetching thread; an answer without a question keeps the one shown.
        final String question;
        try {
            // optString gives an empty string when there is no question, which the length check
            // below treats as none.
            question = new JSONObject(response).optString("question");
        } catch (JSONException e) {
            // An answer that is not JSON leaves the default question in place.
            return;
        }
        if (question.length() > 0) {
            // mQuestion and the text view both change inside the posted Runnable, on the handler's
            // thread, not on the fetching thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mQuestion = question;
                    showQuestion();
                }
            });
        }
    }

    @Override
    protected void showQuestion() {
        mTextViewQuestion.setText(mQuestion);
    }

    @Override
    protected void readLastUserInputFromPreference(SharedPreferences preference) {
        // Without a saved draft the field is set empty, which leaves the post button off.
        mEditTextAnswer.setText(preference.getString(PREF_KEY_ANSWER, ""));
    }

    @Override
    protected void deleteLastUserInputOnPreference(Editor editor) {
        editor.remove(PREF_KEY_ANSWER);
    }

    @Override
    protected void writeLastUserInputToPreference(Editor editor) {
        editor.putString(PREF_KEY_ANSWER, mEditTextAnswer.getText().toString());
    }

    @Override
    protected Map<String, String> createCommentParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("mode", "comment");
        // The question that was shown goes with the answer, so the answer stays paired with it.
        params.put("question", mQuestion);
        params.put("answer", mEditTextAnswer.getText().toString());
        params.put("app_version", AppInfo.getVersionName(this));
        params.put("os_version", Build.VERSION.RELEASE);
        return params;
    }

    @Override
    protected void parsePostResult(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // error is checked first, so an answer holding both error and id counts as refused.
            if (result.has("error")) {
                status = OPStatus.SERVER_INTERNAL_ERROR;
            } else if (result.optString("id").length() > 0) {
                status = OPStatus.SEND;
            } else {
                status = OPStatus.RESPONSE_FORMAT_ERROR;
            }
        } catch (JSONException e) {
            status = OPStatus.RESPONSE_FORMAT_ERROR;
        }
    }

    @Override
    protected String getResultMessage() {
        // Every status other than SEND and CONNECTION_ERROR shows the server error message.
        switch (status) {
            case SEND:
                return getString(R.string.id_txt_opinion_sent);
            case CONNECTION_ERROR:
                return getString(R.string.id_txt_err_network);
            default:
                return getString(R.string.id_txt_err_server);
        }
    }

    @Override
    protected void createActivityResult() {
        int resultCode;
        switch (status) {
            case SEND:
                resultCode = RESULT_OK;
                break;
            case CONNECTION_ERROR:
                resultCode = RESULT_CONNECTION_ERROR;
                break;
            case SERVER_INTERNAL_ERROR:
                resultCode = RESULT_SERVER_INTERNA_ERROR;
                break;
            case RESPONSE_FORMAT_ERROR:
                resultCode = RESULT_RESPONCE_FORMAT_ERROR;
                break;
            case INTERNAL_ERROR:
                resultCode = RESULT_INTERNAL_ERROR;
                break;
            // Any status not listed, a post never sent among them, ends as RESULT_CANCELED.
            default:
                resultCode = RESULT_CANCELED;
                break;
        }
        result = new Bundle();
        // The status name goes back as well, so the caller can tell apart statuses that share
        // RESULT_CANCELED.
        result.putString(ACTIVITY_RESULT_STATUS, status.name());
        setResult(resultCode, new Intent().putExtras(result));
    }
}
