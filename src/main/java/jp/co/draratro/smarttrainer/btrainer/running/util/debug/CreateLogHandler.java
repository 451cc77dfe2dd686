/*
 * Forwards messages to DebugCreateLogActivity: code 4000 calls initDateTimeFields and code 100
 * loads the WorkoutDetail carried in message.obj.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;

final class CreateLogHandler extends ActivityHandler<DebugCreateLogActivity>
{

    public CreateLogHandler(DebugCreateLogActivity debugcreatelogactivity)
    {
        super(debugcreatelogactivity);
    }

    /**
     * Messages that arrive while paused all go to the base class, because the switch has only a
     * default case.
     */
    @Override
    protected void handleMessageOnPause(Message message)
    {
        switch(message.what)
        {
        default:
            super.handleMessageOnPause(message);
            break;
        }
    }

    @Override
    protected void processMessage(Message message)
    {
        switch(message.what)
        {
        case 4000:
            ((DebugCreateLogActivity)getActivity()).initDateTimeFields();
            break;
        case 100:
            ((DebugCreateLogActivity)getActivity()).loadLog((WorkoutDetail)message.obj);
            break;
        }
        // The base handling runs after either case, and for every other code as well.
        super.processMessage(message);
    }
}
