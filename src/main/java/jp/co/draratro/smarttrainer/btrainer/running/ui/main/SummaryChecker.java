/*
 * Reads the current user's workout history ordered by start date and decides whether that list has
 * changed since the last cached fetch. The constructor initialises both controllers and captures
 * the user ID once. getWorkoutResultSummariesCache stores up to MAX_LIST_COUNT records and the
 * start time of the last one. isSummaryListUpdated later compares that cached last entry with a
 * fresh single-record query at the same position. release frees both controllers.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.content.Context;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.controller.AuthController;
import jp.co.draratro.smarttrainer.btrainer.running.controller.ResultController;
import jp.co.draratro.smarttrainer.btrainer.running.model.HistoryRecord;
import jp.co.draratro.smarttrainer.btrainer.running.model.ResultSortOrder;

/**
 * 一覧用DBを参照するヘルパークラス
 * 前回保持していた情報を現在のものと比較して
 * リストが更新されているかを判断します
 */
public class SummaryChecker {
    /**
     * Upper bound on the records held in the cached list.
     */
    public static final int MAX_LIST_COUNT = 20;
    ResultController mResultController;
    AuthController mAuthController;
    List<HistoryRecord> mLastList;
    long mLastSummaryTime;
    long mUserId;

    public SummaryChecker(Context context){
        // -1 means no cached summary time has been recorded yet.
        mLastSummaryTime = -1;
        mResultController = new ResultController();
        mResultController.init(context);
        mAuthController = new AuthController(context);
        mAuthController.init(context);
        // Every later query uses this ID as it is captured here, and it is not read again.
        mUserId = mAuthController.getUserId();
    }

    /**
     * HistoryのDBからワークアウトの履歴をリストにして返します
     */
    public List<HistoryRecord> getWorkoutResultSummaries(int maxCount){
        // Unlike the cache variant, this leaves mLastList and mLastSummaryTime untouched.
        return mResultController.getHistoryRecords(mUserId, ResultSortOrder.START_DATE, null, maxCount, 0);
    }

    public List<HistoryRecord> getWorkoutResultSummariesCache(){
        mLastList = mResultController.getHistoryRecords(mUserId, ResultSortOrder.START_DATE, null, MAX_LIST_COUNT, 0);
        if(mLastList != null && mLastList.size() > 0){
            // Only a non-empty result updates mLastSummaryTime, so a null or empty fetch keeps the
            // previous value.
            mLastSummaryTime = mLastList.get(mLastList.size() - 1).getStartTime();
        }
        return mLastList;
    }

    /**
     * リストが更新されているかをチェックします
     */
    public boolean isSummaryListUpdated(Context context){
        boolean isUpdated = false;
        // With no cached list, or an empty one, there is nothing to compare, so the answer is
        // true.
        if(mLastList == null || mLastList.size() <= 0) return true;
        //前回取得したリストの最後と同じ位置のワークアウト履歴を1件取得
        List<HistoryRecord> result = mResultController.getHistoryRecords(mUserId, ResultSortOrder.START_DATE, null, 1, mLastList.size() - 1);

        //最後の一件が前回の状態保持と比較し前回より新しい状態結果を取得していれば更新されていると判定
        if(result != null && result.size() > 0){
            // Only a later start time in that slot counts as an update, and an equal or earlier
            // one gives false.
            isUpdated = (mLastList.get(mLastList.size() - 1).getStartTime() < result.get(0).getStartTime());
        }
        else{
            //履歴が取得できなければそもそも比較するデータが存在しないので更新なし判定
            isUpdated = false;
        }
        return isUpdated;
    }
    public void release(Context context){
        mResultController.release(context);
        mAuthController.release(context);
    }
}
