/*
 * Plays recorded voice stamp audio in a dialog, one file at a time, with play/pause, previous and
 * next buttons, a seek bar, and labels for elapsed and total time. play() decides what happens to
 * each record: start it now, hold it in mStockVoiceStamp until the views exist or pause ends, or
 * ask RunningManager to download it. Download results come back as messages to ResultHandler,
 * which either plays the record again by id or shows an error dialog through onError. The target
 * fragment chooses which record comes next or before, through IVoiceStampPlayer callbacks. While a
 * file plays, a Timer posts to mHandler each second to refresh the bar and labels, and onPause
 * stops everything, releases the player and dismisses the dialog.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.voice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ServerMaintenanceDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogSeekBar;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SigninActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * 音声再生ダイアログFragmentクラス
 */
public class VoiceStampPlayerDialogFragment extends JogBaseDialogFragment implements SeekBar.OnSeekBarChangeListener, JogCommonDialogFragment.DialogListener {

    // Scope global String *********************************************************************************************

    /** KEY：音声投稿開始時間 */
    static final String KEY_VOICE_STAMP_START_TIME = "KEY_VOICE_STAMP_START_TIME";

    /** KEY：ファイルパス */
    static final String KEY_VOICE_STAMP_PATH = "KEY_VOICE_STAMP_PATH";

    // Tag 用文字列 ****************/
    static final String TAG_DOWNLOAD_ERROR = "TAG_DOWNLOAD_ERROR";
    /**
     * onError shows its two-button dialog under this tag, and onPositiveButtonClick checks for it
     * to open the sign-in screen; dialogs shown with TAG_DOWNLOAD_ERROR only close this player.
     */
    static final String TAG_DOWNLOAD_TOKEN_ERROR = "TAG_DOWNLOAD_TOKEN_ERROR";

    /** 前へボタンで先頭に戻すか前の音声へ移るかを判断する時間 */
    static final int PREV_PASSED_MSEC = 3 * 1000;

    // Controller
    RunningManager mResultController;

    /** ログ出力用コントローラ */
    private ServerBridge mJogActionLogController;

    // *********** Viewオブジェクト ***********

    RelativeLayout mLayout;

    /**
     * The next, previous and play/pause buttons all share mClickListener, which tells them apart
     * by object identity.
     */
    ImageButton mButtonNext;
    ImageButton mButtonPrev;

    ImageButton mButtonPlay;
    /**
     * These labels show whole seconds, because each value is divided by 1000 before
     * DateUtils.formatDurationAuto is called.
     */
    TextView mTextViewCurrent;
    TextView mTextViewDuration;
    /**
     * The seek bar works in milliseconds: its max is the player duration and its progress is the
     * current position.
     */
    JogSeekBar mSeekBar;

    // Timer
    /** 音声再生時の、再生時間、全体時間を更新するためのタイマ */
    Timer mTimer;

    // Handler / Thread / Runnable *************************************************************************************

    /** ★Handler */
    ResultHandler mResultHandler;

    /**
     * This handler is built in the constructor, so it posts to the looper of the thread that
     * created the fragment; timer tasks use it so that views are not touched from the Timer
     * thread.
     */
    Handler mHandler;

    // 構造体 *****************************************************************************************************

    VoiceStampRecord mStockVoiceStamp;
    /**
     * Only one error dialog is kept at a time: onError dismisses any dialog already shown before
     * it opens a new one, and onDialogDismiss clears this field.
     */
    JogCommonDialogFragment mErrorDialogFragment;

    // *********************************************************************************************************************************
    // *
    // * 基本システムコールバック関係のメソッド
    // *
    // **********************************************************************************************************************************

    // コンストラクタ **************************************************************************************************

    public VoiceStampPlayerDialogFragment() {
        super();
        // An empty bundle is set here so that play() can store the start time and path before the
        // dialog exists, and onCreateDialog can read them later.
        setArguments(new Bundle());

        // The player is built once for each fragment instance and wired to the listeners below;
        // onPause releases it.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mHandler = new Handler();
    }

    // ライフサイクル **************************************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ログ出力用のコントローラ初期化
        mJogActionLogController = new ServerBridge();
        // This bridge sends the "_Play" action log each time play() reaches a playback attempt.
        mJogActionLogController.init(getActivity().getApplicationContext());

        // ★ Handler
        if (mResultHandler == null) {
            mResultHandler = new ResultHandler(this);
        }

        // Controller
        if (mResultController == null) {
            // An existing controller is reused, but it is initialised and pointed at
            // mResultHandler again each time, so results from downloadVoiceMemo arrive as
            // ResultHandler messages.
            mResultController = new RunningManager();
        }
        mResultController.init(getActivity().getApplicationContext());
        mResultController.setHandler(mResultHandler);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Dialogで生成する
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_voice_player, null, false);

        // Viewオブジェクト
        // プログレスバー、シークバー
        mSeekBar = (JogSeekBar) mLayout.findViewById(R.id.seekBarVoice);
        mSeekBar.setOnSeekBarChangeListener(this);

        // ボタン類
        mButtonPlay = (ImageButton) mLayout.findViewById(R.id.imageButtonPause);
        mButtonPlay.setOnClickListener(mClickListener);
        mButtonNext = (ImageButton) mLayout.findViewById(R.id.imageButtonNext);
        mButtonNext.setOnClickListener(mClickListener);
        mButtonPrev = (ImageButton) mLayout.findViewById(R.id.imageButtonPrev);
        mButtonPrev.setOnClickListener(mClickListener);

        // テキスト類
        mTextViewCurrent = (TextView) mLayout.findViewById(R.id.textViewCurrent);
        mTextViewDuration = (TextView) mLayout.findViewById(R.id.textViewDuration);

        // 音声の開始
        if (mStockVoiceStamp != null) {
            // A record passed to play() before the views existed was stocked; mSeekBar is now set,
            // so play() takes its normal path and starts the record.
            play(mStockVoiceStamp);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final Bundle args = getArguments();
        // The title comes from the start time stored in the arguments; if none was stored, getLong
        // returns 0.
        final String timeStr = DateUtils.formatDateTime(args.getLong(KEY_VOICE_STAMP_START_TIME), getActivity());
        builder.setTitle(timeStr);

        builder.setCancelable(true);
        builder.setView(mLayout);

        final AlertDialog dialog = builder.create();

        // 外側をタッチしたときにキャンセルできるようにする
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onResume() {
        // Resuming the handler lets ResultHandler go back to processing download results.
        mResultHandler.resume();

        super.onResume();
    }

    @Override
    public void onPause() {
        mResultHandler.pause();

        super.onPause();

        // タイマー停止
        stopTimer();

        // 音声再生クリア
        try {
            // An IllegalStateException from stop() is only logged, so release() below still runs.
            mMediaPlayer.stop();
        } catch (IllegalStateException e) {
            Logger2.logException(e);
        }
        // After release() this MediaPlayer cannot be used again, and the dialog is dismissed at
        // the end of this method.
        mMediaPlayer.release();

        if (mErrorDialogFragment != null) {
            mErrorDialogFragment.dismiss();
        }

        // The target fragment learns that the player resources are gone before the dialog closes.
        notifyReleased();
        dismiss();
    }

    @Override
    public void onDestroy() {
        // Controller
        if (mResultController != null) {
            // Each controller is released with the application context and set to null, so a
            // second pass over this method skips it.
            mResultController.release(getActivity().getApplicationContext());
            mResultController = null;
        }

        if (mJogActionLogController != null) {
            mJogActionLogController.release(getActivity().getApplicationContext());
            mJogActionLogController = null;
        }

        super.onDestroy();
    }

    // *********************************************************************************************************************************
    // *
    // * privateメソッド
    // *
    // **********************************************************************************************************************************

    // ★再生関係／////////////////////////////////////////////////////////////////////////

    // Variable

    /** 一時停止中であるか否か */
    boolean mIsPausing = false;

    /** 再生用 */
    MediaPlayer mMediaPlayer;

    // Listener

    /** 準備完了時リスナ */
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The duration is in milliseconds, and the label shows whole seconds; for example,
            // 65432 ms is shown as 65.
            int duration = mp.getDuration();
            if (mSeekBar != null) {
                mSeekBar.setMax(duration);
            }
            if (mTextViewDuration != null) {
                mTextViewDuration.setText(DateUtils.formatDurationAuto(duration / 1000));
            }
            // If the pausing flag is set, the player is paused again here so the new file does not
            // keep running; the seek timer then starts either way.
            if (mIsPausing) {
                pause();
            }

            // 再生開始時にタイマー再開
            startTimer();
        }
    };

    /** 完了時リスナ */
    MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

        // When a file ends, next() resets the player and asks the target fragment for the
        // following record.
        @Override
        public void onCompletion(MediaPlayer mp) {
            // 次の音声へ進む
            next();
        }
    };

    /** エラー時リスナ */
    MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false makes MediaPlayer call the completion listener after an error, so a
            // failed file also moves on through next().
            return false;
        }
    };

    // クリック時リスナ
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The play button toggles on the player's real state, not on mIsPausing, and
            // notifyPlay is sent for both pause and resume.
            if (v == mButtonPlay) {
                // 一時停止・再生を制御するボタンだったとき
                notifyPlay();
                if (mMediaPlayer.isPlaying()) {
                    pause();
                } else {
                    resume();
                }
            } else if (v == mButtonNext) {
                // 次へ ボタンだったとき
                next();
            } else if (v == mButtonPrev) {
                // 前へを制御するボタンだったとき
                prev();
            }
        }
    };

    // Interface *************************************************************************************************************************************

    /**
     * リスナークラス
     */
    public interface IVoiceStampPlayer {
        /**
         * The target fragment implements this interface; each notify method checks it with
         * instanceof, so a target that does not implement it gets no callbacks.
         */
        public void onVoicePlayNext();

        public void onVoicePlayPrev();

        public void onVoicePlayPlay();

        public void onVoicePlayStop();

        public void onPlayerReleased();
    }

    // Method ****************************************************************************************************************************************

    /**
     * 再生
     *
     * @param item
     */
    public void play(final VoiceStampRecord item) {
        final Dialog dialog = getDialog();

        // While paused, only the title changes and the record is stocked; resume() later plays it.
        if (this.mIsPausing) {
            // 一時停止時
            dialog.setTitle(DateUtils.formatDateTime(item.getTimestamp(), getActivity()));

            this.mStockVoiceStamp = item;
            return;
        } else if (mSeekBar != null) {
            // mSeekBar is set only in onCreateDialog, so reaching this branch means the views
            // exist and the record is handled now.
            final String path = item.getVoiceFilePath();
            final File file = new File(path);

            // UIをsetする
            if (dialog != null && getActivity() != null) {
                // 普通のパターン
                dialog.setTitle(DateUtils.formatDateTime(item.getTimestamp(), getActivity()));
            } else {
                // ダイアログが無い場合は引数に保存しておく
                getArguments().putLong(KEY_VOICE_STAMP_START_TIME, item.getTimestamp());
                // Without a dialog or an activity, the start time and path go into the arguments,
                // so onCreateDialog can title the dialog later.
                getArguments().putString(KEY_VOICE_STAMP_PATH, path);
            }

            // ダウンロード済みか判定して、ダウンロードする
            if (!file.exists()) {
                // ダウンロードする
                mResultController.downloadVoiceMemo(getActivity().getApplicationContext(), item.getId());

                // Playback waits for the download. ResultHandler later gets message 1012 carrying
                // the id, and playDownloadedVoiceMemo then calls play() again.
                return;
            }

            // タイマー停止
            stopTimer();

            // 再生開始
            try {
                // reset() returns the player to idle whatever its earlier state, so a new data
                // source can be set; prepare() blocks until the file is ready, then start() begins
                // playback.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IllegalArgumentException e) {
                Logger2.logException(e);
            } catch (SecurityException e) {
                Logger2.logException(e);
            } catch (IllegalStateException e) {
                Logger2.logException(e);
            } catch (IOException e) {
                Logger2.logException(e);
                // A file that fails with IOException is skipped by moving to the next record; the
                // other exceptions are only logged.
                next();
            }
            // The stock is cleared whether or not playback started, so neither resume() nor
            // onCreateDialog replays the same record.
            this.mStockVoiceStamp = null;

            // ログ
            mJogActionLogController.sendActionLog(getActivity().getApplicationContext(), VoiceStampListActivity.getActivityName() + "_Play");
        } else {
            // 初期化が完了してないときStockしておく
            this.mStockVoiceStamp = item;
        }
    }

    /**
     * ダウンロード完了した音声を再生する。UI threadで実行して下さい。
     *
     * @param id
     */
    public void playDownloadedVoiceMemo(long id) {
        // 再生開始
        VoiceStampRecord stamp = mResultController.getSegment(id);

        // The record is looked up by id from the controller and sent through play(), so the
        // paused, not-ready and missing-file cases are checked again.
        play(stamp);
    }

    /**
     * 前に戻る時
     */
    final void prev() {
        // Past PREV_PASSED_MSEC while playing, the current file restarts: at 4500 ms it seeks to
        // 0. At 2000 ms, or whenever paused, the player is reset and the target fragment picks the
        // previous record.
        if (mMediaPlayer.getCurrentPosition() >= PREV_PASSED_MSEC && !this.mIsPausing) {
            // 3秒以上のときは最初に戻る
            mMediaPlayer.seekTo(0);
        } else {
            // タイマー停止
            stopTimer();

            // 再生停止
            try {
                // stop() then reset() leave the player idle with no file, so the labels and the
                // bar are set back to zero.
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            } catch (IllegalStateException e) {
                Logger2.logException(e);
            }

            // 表示反映
            mTextViewDuration.setText(DateUtils.formatDurationAuto(0));
            mTextViewCurrent.setText(DateUtils.formatDurationAuto(0));
            mSeekBar.setProgress(0);

            notifyPrev();
        }
    }

    /**
     * 次に進む時
     */
    final void next() {
        // タイマー停止
        stopTimer();

        // 再生停止
        try {
            // This is the same reset as in prev(); the next record is chosen by the target
            // fragment through onVoicePlayNext.
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        } catch (IllegalStateException e) {
            Logger2.logException(e);
        }

        // 表示反映
        mTextViewDuration.setText(DateUtils.formatDurationAuto(0));
        mTextViewCurrent.setText(DateUtils.formatDurationAuto(0));
        mSeekBar.setProgress(0);

        notifyNext();
    }


    /**
     * 再生終了通知
     */
    private void notifyStop() {
        // Each notify method follows the same pattern: it takes the target fragment, checks it
        // against IVoiceStampPlayer, and does nothing otherwise.
        final Fragment fragment = getTargetFragment();
        if (fragment instanceof IVoiceStampPlayer) {
            ((IVoiceStampPlayer)fragment).onVoicePlayStop();
        }
    }

    /**
     * 再生開始通知
     */
    final void notifyPlay() {
        final Fragment fragment = getTargetFragment();
        if (fragment instanceof IVoiceStampPlayer) {
            ((IVoiceStampPlayer)fragment).onVoicePlayPlay();
        }
    }

    /**
     * 次へ通知
     */
    private void notifyNext() {
        final Fragment fragment = getTargetFragment();
        if (fragment instanceof IVoiceStampPlayer) {
            ((IVoiceStampPlayer)fragment).onVoicePlayNext();
        }
    }

    /**
     * 前へ通知
     */
    private void notifyPrev() {
        final Fragment fragment = getTargetFragment();
        if (fragment instanceof IVoiceStampPlayer) {
            ((IVoiceStampPlayer)fragment).onVoicePlayPrev();
        }
    }

    /**
     * 再生リソース解放通知
     */
    private void notifyReleased() {
        final Fragment fragment = getTargetFragment();
        if (fragment instanceof IVoiceStampPlayer) {
            ((IVoiceStampPlayer)fragment).onPlayerReleased();
        }
    }

    /**
     * 再生(再開)
     */
    final void resume() {
        // The flag must be cleared first, or play() would stock the record again instead of
        // playing it.
        this.mIsPausing = false;
        if (this.mStockVoiceStamp != null) {
            // A record chosen while paused is played now; otherwise the current file carries on
            // from where it was paused.
            play(this.mStockVoiceStamp);
        } else {
            this.mMediaPlayer.start();
        }

        mButtonPlay.setImageResource(R.drawable.btn_voicememo_pause);
    }

    /**
     * 一時停止
     */
    final void pause() {
        mMediaPlayer.pause();

        // While this flag is set, play() stocks new records and onPrepared pauses again, until
        // resume() clears it.
        this.mIsPausing = true;

        mButtonPlay.setImageResource(R.drawable.btn_voicememo_play);
    }

    /**
     * 再生を停止
     */
    private void stop() {
        // タイマー停止
        stopTimer();

        // 再生停止
        try {
            // Like next(), this resets the player and the bar, but it sends onVoicePlayStop and
            // leaves the time labels as they are.
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        } catch (IllegalStateException e) {
            Logger2.logException(e);
        }

        // 表示反映
        mSeekBar.setProgress(0);

        notifyStop();
    }

    // ★タイマー関係

    /**
     * タイマー(再生時間の表示を更新する)を開始する
     */
    synchronized final void startTimer() {
        // Any earlier timer is cancelled first, so only one timer updates the views; the first
        // tick comes after 1 s and then one every 1 s.
        if (this.mTimer != null) {
            this.mTimer.cancel();
            this.mTimer = null;
        }

        this.mTimer = new Timer();
        this.mTimer.schedule(new SeekTimerTask(this), 1000, 1000);
    }

    /**
     * タイマー(再生時間の表示を更新する)を停止する
     */
    private synchronized void stopTimer() {
        // Cancelling stops future ticks; a tick already posted to mHandler can still run, and the
        // update runnable returns early if nothing is playing.
        if (this.mTimer != null) {
            this.mTimer.cancel();
            this.mTimer = null;
        }
    }

    /**
     * 再生時間の表示やシークバーを動かすためのタイマータスク
     */
    TimerTask mSeekTimerTask = new TimerTask() {

        @Override
        public void run() {
            // The update is posted to mHandler so the views change on its thread rather than on
            // the Timer thread.
            mHandler.post(mSeekBarUpdateRunnable);
        }
    };

    /**
     * A new task is built on every startTimer call, because a TimerTask cannot be scheduled again
     * after its timer is cancelled.
     */
    static class SeekTimerTask extends TimerTask {

        private final VoiceStampPlayerDialogFragment fragment;

        SeekTimerTask(VoiceStampPlayerDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            this.fragment.mHandler.post(this.fragment.mSeekBarUpdateRunnable);
        }
    }

    /**
     * シークバーを更新するためのrunnable
     */
    Runnable mSeekBarUpdateRunnable = new Runnable() {

        @Override
        public void run() {

            // Updates are skipped when nothing is playing, so a paused file keeps its last shown
            // position.
            if (!mMediaPlayer.isPlaying()) {
                return;
            }

            // Both values are in milliseconds; for example, a current position of 12345 and a
            // duration of 60000 show as 12 and 60 seconds, with the bar at 12345 out of 60000.
            int current = mMediaPlayer.getCurrentPosition();
            int whole = mMediaPlayer.getDuration();
            if (mSeekBar != null) {
                mSeekBar.setProgress(current);
                mSeekBar.setMax(whole);
            }

            if (mTextViewCurrent != null) {
                mTextViewCurrent.setText(DateUtils.formatDurationAuto(current / 1000));
            }
            if (mTextViewDuration != null) {
                mTextViewDuration.setText(DateUtils.formatDurationAuto(whole / 1000));
            }
        }
    };

    // *********************************************************************************************************************************
    // *
    // * インターフェースのメソッドのオーバーライド
    // *
    // **********************************************************************************************************************************

    // JogCommonDialogFragment.DialogListener コールバックメソッド *********************************************************
    @Override
    public void onPositiveButtonClick(String tag) {
        // Only the token error dialog leads to the sign-in screen; every positive click then
        // closes this player.
        if (TAG_DOWNLOAD_TOKEN_ERROR.equals(tag)) {
            // サインイン画面遷移処理
            Intent intent = new Intent(getActivity().getApplicationContext(), SigninActivity.class);
            startActivity(intent);
        }

        dismiss();
    }

    // JogSeekBar コールバックメソッド  ※JogSeekBar.OnSeekBarChangeListenerの実装 ********************************************

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek the player; setProgress calls from the update runnable
        // arrive with fromUser set to false, so they do not seek.
        if (mMediaPlayer == null || !fromUser) {
            return;
        }
        mMediaPlayer.seekTo(progress);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // JogCommonDialogFragment.DialogListener コールバックメソッド *********************************************************

    @Override
    public void onNegativeButtonClick(String tag) {
        // The negative button of an error dialog also closes the player.
        dismiss();
    }

    @Override
    public void onNeutralButtonClick(String tag) {

    }

    @Override
    public void onDialogCancel(String tag) {
    }

    @Override
    public void onDialogDismiss(String tag) {
        // Clearing this field tells onError and onPause that no error dialog is currently shown.
        mErrorDialogFragment = null;
    }

    // ******************************************************************************
    // Handlerコールバック
    // ******************************************************************************

    /**
     * ダウンロード結果のイベントメッセージを処理するハンドラーの定義クラス
     *
     */
    static class ResultHandler extends FragmentHandler<VoiceStampPlayerDialogFragment> {

        public ResultHandler(VoiceStampPlayerDialogFragment fragment) {
            super(fragment);
        }

        @Override
        protected void handleMessageOnPause(final Message msg) {
            super.handleMessageOnPause(msg);
        }

        @Override
        protected void processMessage(Message msg) {
            // getFragment() can return null, and then the message is dropped without reaching the
            // superclass.
            VoiceStampPlayerDialogFragment fragment = getFragment();
            if (fragment != null) {
                switch (msg.what) {
                    // This message carries the record id as a Long in msg.obj.
                    case 1012:
                        // ダウンロードが完了した場合
                        fragment.playDownloadedVoiceMemo((Long)msg.obj);
                        break;
                    // These codes go to onError, which chooses the dialog for each one.
                    case 1200:
                    case 1300:
                    case 1400:
                    case 1500:
                    case 1600:
                    case 1700:
                    case 1800:
                    case 1900:
                        fragment.onError(msg.what);
                        break;
                    default:
                        // 何もしない
                        break;
                }
                // Every message is passed on to the superclass once the fragment is present.
                super.processMessage(msg);
            }
        }

    }

    /**
     * 各イベントのエラーメッセージを表示
     * @param errorCode エラーコード
     */
    public void onError(int errorCode) {
        // 表示中のエラーダイアログを閉じる
        if (mErrorDialogFragment != null) {
            mErrorDialogFragment.dismiss();
            mErrorDialogFragment = null;
        }

        // Codes without a case below show no dialog, but any earlier error dialog has already been
        // closed.
        switch (errorCode) {
            // These codes show a two-button dialog offering sign-in or cancel, tagged so that the
            // positive button opens SigninActivity.
            case 1200:
            case 1600:
            case 1700:
                // サインイン
                mErrorDialogFragment = new JogCommonDialogFragment();
                mErrorDialogFragment.setButtonCount(2);
                mErrorDialogFragment.setPositiveButtonTextId(R.string.id_txt_cmn_signin);
                mErrorDialogFragment.setNegativeButtonTextId(R.string.id_txt_btn_cancel);
                String message = getString(R.string.id_txt_err_log_download) + getString(R.string.id_txt_need_signin);
                mErrorDialogFragment.setMessage(message);
                // Setting this fragment as the target sends the dialog's button clicks and its
                // dismissal back to the DialogListener methods here.
                mErrorDialogFragment.setTargetFragment(this, 0);
                mErrorDialogFragment.show(getFragmentManager(), TAG_DOWNLOAD_TOKEN_ERROR);
                break;
            // These codes show a one-button dialog asking the user to check the network
            // connection.
            case 1300:
            case 1400:
                // NW接続の確認
                mErrorDialogFragment = new JogCommonDialogFragment();
                mErrorDialogFragment.setButtonCount(1);
                message = getString(R.string.id_txt_err_log_download) + getString(R.string.id_txt_make_sure_network);
                mErrorDialogFragment.setMessage(message);
                mErrorDialogFragment.setTargetFragment(this, 0);
                mErrorDialogFragment.show(getFragmentManager(), TAG_DOWNLOAD_ERROR);
                break;
            // This code shows a one-button dialog asking the user to try again later.
            case 1500:
                // エラーメッセージ
                mErrorDialogFragment = new JogCommonDialogFragment();
                mErrorDialogFragment.setButtonCount(1);
                message = getString(R.string.id_txt_err_log_download) + getString(R.string.id_txt_retly_later);
                mErrorDialogFragment.setMessage(message);
                mErrorDialogFragment.setTargetFragment(this, 0);
                mErrorDialogFragment.show(getFragmentManager(), TAG_DOWNLOAD_ERROR);
                break;
            // This code shows a one-button dialog about low free space on the phone.
            case 1800:
                // スマホ側の空き容量不足
                mErrorDialogFragment = new JogCommonDialogFragment();
                mErrorDialogFragment.setButtonCount(1);
                message = getString(R.string.id_txt_err_no_free_space_phone);
                mErrorDialogFragment.setMessage(message);
                mErrorDialogFragment.setTargetFragment(this, 0);
                mErrorDialogFragment.show(getFragmentManager(), TAG_DOWNLOAD_ERROR);
                break;
            case 1900:
                // サーバメンテナンスのダイアログで通知
                mErrorDialogFragment = new ServerMaintenanceDialogFragment();
                mErrorDialogFragment.setTargetFragment(this, 0);
                mErrorDialogFragment.show(getFragmentManager(), TAG_DOWNLOAD_ERROR);
                break;
            default:
                // 何もしない
                break;
        }
    }


}
