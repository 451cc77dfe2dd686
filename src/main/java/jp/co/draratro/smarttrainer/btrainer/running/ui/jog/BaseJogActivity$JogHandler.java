package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.location.Location;
import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity$JogDeviceHandler;

public class BaseJogActivity$JogHandler<T extends BaseJogActivity> extends JogBaseActivity$JogDeviceHandler<T>
{
    public BaseJogActivity$JogHandler(T activity) {
        super(activity);
    }

    /**
     * Messages are ignored once the activity is gone. Each message code expects a fixed obj type:
     * Location, RunStats or Long.
     */
    @Override
    protected void processMessage(Message msg)
    {
        if (getActivity() != null) {
            switch (msg.what) {
            // location update
            case 1000:
                getActivity().locationUpdate((Location) msg.obj);
                break;

            // sensor update
            case 1001:
                getActivity().sensorUpdate((RunStats) msg.obj);
                break;

            // jog started
            case 1002:
                getActivity().onJogStarted();
                break;

            // jog finished
            case 1003:
                // obj must be a non-null Long here, because it is unboxed.
                getActivity().onJogFinished((Long) msg.obj);
                break;

            }
            super.processMessage(msg);
        }
    };

    @Override
    protected void handleMessageOnPause(Message msg)
    {
        // sensor update
        if (msg.what == 1001) {
            getActivity().sensorUpdateOnPause((RunStats) msg.obj);
        }

        super.handleMessageOnPause(msg);
    };
};
