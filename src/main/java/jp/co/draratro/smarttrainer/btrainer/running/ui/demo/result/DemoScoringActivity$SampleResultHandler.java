package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result;

import android.os.Message;

import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;

/**
 * サンプリング結果を受け取るためのハンドラ。
 *
 */
class DemoScoringActivity$SampleResultHandler extends ActivityHandler<DemoScoringActivity> {

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティ
     */
    public DemoScoringActivity$SampleResultHandler(DemoScoringActivity activity) {
        super(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void processMessage(Message message) {
        // The activity may be gone, in which case the message is ignored.
        DemoScoringActivity activity = getActivity();
        if (activity != null) {
            switch (message.what) {
                case 1001:
                    // arg1 holds the percentage, from 0 to 100.
                    activity.onExtractProgress(message.arg1);
                    break;
                case 1002:
                    // 1002 means extraction finished; 1003 means it failed and the screen closes.
                    activity.onExtractCompleted();
                    break;
                case 1003:
                    activity.onExtractFailed();
                    break;
            }

            super.processMessage(message);
        }
    }
}
