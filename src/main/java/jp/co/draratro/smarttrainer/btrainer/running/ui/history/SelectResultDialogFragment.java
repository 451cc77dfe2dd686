/*
 * Shows a cancelable dialog with no buttons that lists the workout summaries of one calendar day
 * and reports the tapped summary to the host activity. Callers pass the day item, log type and
 * user totals through the setters before the dialog is built. setDialog then inflates a
 * HistoryRecyclerView, feeds it those values, titles the dialog with the first summary's start
 * date and blocks taps for a short time. A tap reaches the activity only when the activity
 * implements SelectDialogListener, and the dialog closes after every tap. Pausing or detaching the
 * host also dismisses it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;

/**
 * 選択結果のダイアログ
 */
public class SelectResultDialogFragment extends JogCommonDialogFragment {

    // 日付毎のカレンダー項目
    HistoryCalendarItem mCalendarItem;

    // 選択項目設定Listener
    SelectDialogListener mSelectListener = null;

    // ログ種別
    JogLogType.Type mType;

    // ユーザー記録
    RunningTotals mUserRecord;

    /**
     * コンストラクタ
     */
    public SelectResultDialogFragment() {
        // Cancelable with no buttons, so the dialog closes through a list tap, the back key, or a
        // touch outside (enabled in onCreateDialog).
        setCancelable(true);
        setButtonCount(0);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment
     * #onAttachActivity(android.app.Activity)
     */
    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // Only an activity that implements SelectDialogListener receives selections; for any other
        // host the listener stays null and taps just close the dialog.
        if (activity instanceof SelectDialogListener) {
            mSelectListener = (SelectDialogListener)activity;
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment
     * #onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment
     * #onDetach()
     */
    @Override
    public void onDetach() {
        // The listener is cleared first, so the null check in the click handler keeps a late tap
        // from calling into the detached activity; the dialog is then closed before the framework
        // detach runs.
        mSelectListener = null;
        dismiss();
        super.onDetach();
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment
     * #onPause()
     */
    @Override
    public void onPause() {
        // The dialog is closed on every pause, so it never stays open across a pause and resume;
        // its content lives only in fields set through the setters, none of which are saved to a
        // Bundle.
        dismiss();
        super.onPause();
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment
     * #onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * カレンダーに設定した項目を設定する
     * 
     * @param calendarItem カレンダー項目
     */
    public void setCalendarItem(HistoryCalendarItem calendarItem) {
        // Must be called before the dialog is shown, because setDialog reads this item while the
        // dialog is built; if it is null, no list or title is set.
        mCalendarItem = calendarItem;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment
     * #setDialog(android.app.AlertDialog.Builder, android.os.Bundle)
     */
    @Override
    protected void setDialog(AlertDialog.Builder dialogBuilder, Bundle savedInstanceState) {
        super.setDialog(dialogBuilder, savedInstanceState);
        // With no day item, or an empty or null summary list, the builder is left exactly as the
        // base class configured it.
        if (mCalendarItem != null) {

            // サマリーデータを取得
            final List<WorkoutSummary> summaryList = mCalendarItem.getWorkoutResultSummaryList();

            // Only the first summary's start time feeds the title; later summaries in the list do
            // not affect it.
            if (summaryList != null && summaryList.size() > 0) {
                // タイトル表示の設定
                String title =
                        DateUtils.formatDateMillis(summaryList.get(0).getStartTimestamp(),
                                getActivity());

                LayoutInflater inflater = getActivity().getLayoutInflater();
                // Inflated with a null root and attachToRoot false, because the builder's setView
                // attaches the view to the dialog.
                View dialogView =
                        inflater.inflate(R.layout.dialog_history_day_list, null, false);

                // The dialog layout must contain a HistoryRecyclerView with this id, or the cast
                // or the calls that follow fail.
                final HistoryRecyclerView historyListView = (HistoryRecyclerView)dialogView.findViewById(R.id.listViewWorkoutHistory);

                // Listのサマリーデータを設定
                historyListView.setHistoryItemList(summaryList);

                // 種別情報の設定
                historyListView.setHistoryShowLogType(mType);

                // ユーザーレコードの設定
                historyListView.setUserRecord(mUserRecord);

                // ダイアログにリストを設定
                dialogBuilder.setTitle(title);
                dialogBuilder.setView(dialogView);

                // リストの選択項目設定
                historyListView.setOnItemClickedLinstener(new HistoryRecyclerView.OnItemClickedLinstener() {

                    // Every tap dismisses the dialog; the summary is forwarded only when both a
                    // listener and a non-null item exist.
                    @Override
                    public void onItemClicked(FilteredHistoryItem item) {

                        // 選択項目設定処理
                        if (mSelectListener != null && item != null) {
                            mSelectListener.onItemSelected(item.getSummary());
                        }
                        dismiss();
                    }
                });

                // 項目数に応じた時間だけリストの選択を無効にする
                historyListView.setEnabled(false);
                // The Handler binds to the looper of the thread building the dialog, so the
                // runnable that re-enables the list runs on that thread.
                final Handler handler = new Handler();
                // Taps stay blocked for a time proportional to the list length: with 4 summaries
                // the list is re-enabled after 4 × HistoryRecyclerAdapter.DEFAULT_GAP_INTERVAL
                // milliseconds.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        historyListView.setEnabled(true);
                    }
                }, summaryList.size() * HistoryRecyclerAdapter.DEFAULT_GAP_INTERVAL);
            }
        }
    }

    /**
     * 項目の種別を設定する。
     * 
     * @param type 設定する種別
     */
    public void setType(JogLogType.Type type) {
        // Read only in setDialog, so like the calendar item it must be set before the dialog is
        // built.
        this.mType = type;
    }

    /**
     * ユーザーレコードを設定する。
     * 
     * @param userRecord ユーザーレコード
     */
    public void setUserRecord(RunningTotals userRecord) {
        // Passed to the list only while the dialog is built; a later call does not update a dialog
        // that is already showing.
        this.mUserRecord = userRecord;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment
     * #setupTitleStyle(android.widget.TextView)
     */
    @Override
    public void setupTitleStyle(TextView myTitle) {
        // Before API 21 the title padding is left untouched; from API 21 all padding is replaced
        // with zero except a bottom gap of margin_size_ll, truncated to whole pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Resources resources = getResources();
            int dimensionPixelSize =
                    (int)resources.getDimension(R.dimen.margin_size_ll);

            myTitle.setPadding(0, 0, 0, dimensionPixelSize);
        }
    }

    /**
     * アイテム選択時に呼ばれるリスナーインターフェース
     */
    public interface SelectDialogListener {

        /**
         * アイテムが選択された際に呼ばれる。
         * 
         * @param item 選択されたアイテム
         */
        public void onItemSelected(WorkoutSummary item);
    }
}
