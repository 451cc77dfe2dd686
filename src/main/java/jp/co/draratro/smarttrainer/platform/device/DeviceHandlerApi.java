/*
 * Declares the support, enabled, connected and busy queries and the launch intent a device handler
 * exposes, on top of message, tempo, GPS and workout-event interfaces.
 */
package jp.co.draratro.smarttrainer.platform.device;

import android.content.Intent;

import jp.co.draratro.smarttrainer.platform.device.comm.MessageMarker;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoMarker;
import jp.co.draratro.smarttrainer.platform.device.gps.GpsEventSource;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutEventSink;

public interface DeviceHandlerApi extends MessageMarker, TempoMarker, GpsEventSource, WorkoutEventSink {

    boolean isSupported();
    boolean isEnabled();

    boolean isConnected();
    boolean isBusy();

    Intent getLaunchIntent();
}
