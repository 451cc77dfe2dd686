package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result;

import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;

/**
 * ワークアウト結果を受け取るためのハンドラ。
 *
 */
class DemoScoringActivity$ResultHandler extends ActivityHandler<DemoScoringActivity> {

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティ
     */
    public DemoScoringActivity$ResultHandler(DemoScoringActivity activity) {
        super(activity);
    }

    /** {@inheritDoc} */
    @Override
    protected void handleMessageOnPause(Message message) {

        // The activity may already be gone. In that case the message is dropped and the superclass
        // is not called.
        DemoScoringActivity activity = getActivity();
        if (activity != null) {
            switch (message.what) {
                case 100:
                    // A result that arrives while paused is not shown. The flag makes onResume
                    // request it again.
                    activity.mIsLoadRetry = true;
                    break;
            }

            super.handleMessageOnPause(message);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void processMessage(Message message) {
        DemoScoringActivity activity = getActivity();
        if (activity != null) {
            switch (message.what) {
                case 100:
                    // Message 100 carries the WorkoutDetail as obj.
                    activity.onWorkoutResultLoaded((WorkoutDetail) message.obj);
                    break;
            }
            super.processMessage(message);
        }
    }
}
