/*
 * Routes messages for ParseLogActivity by code: 2000 carries a saved log id in msg.obj and goes to
 * onLogDataCreated, 2001 goes to onServiceBound, and any other code is ignored. Both paths end in
 * the activity starting MainActivity and finishing. processMessage and handleMessageOnPause
 * dispatch the same way.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.os.Message;

import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;

final class ParseLogHandler extends ActivityHandler<ParseLogActivity> {
    public ParseLogHandler(ParseLogActivity activity) {
        super(activity);
    }

    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            // log data created
            case 2000:
                // msg.obj must hold a Long; it is unboxed to the long parameter.
                getActivity().onLogDataCreated((Long)msg.obj);
                break;
            // service bound
            case 2001:
                getActivity().onServiceBound();
                break;
        }
    }

    @Override
    protected void handleMessageOnPause(Message msg) {
        // Same dispatch as processMessage, so either code still reaches the activity on this path.
        switch (msg.what) {
            // log data created
            case 2000:
                getActivity().onLogDataCreated((Long)msg.obj);
                break;
            // service bound
            case 2001:
                getActivity().onServiceBound();
                break;
        }
    }
}
