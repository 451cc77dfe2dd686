/*
 * Implements TempoEventSink by wrapping each callback's arguments in a task posted to the
 * DeviceService handler, so the service methods run there instead of in the caller. The mapping is
 * onStatus to onCountCommand, onNote to onPathDone, onNoteRange and onNoteTimed to the same-named
 * service methods, onTone to notifyDataInt, setBpmTable to onBpmTable and onError to onLevel.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.tempo.BpmTable;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoEventSink;
import jp.co.draratro.smarttrainer.platform.music.TwelveToneData;

/**
 * テンポ関連の通知をDeviceServiceのHandler上で処理させるクラス
 * 
 */
class ProfileEventRelay implements TempoEventSink {

    final DeviceService service;

    ProfileEventRelay(DeviceService sink) {
        service = sink;
    }

    @Override
    public void onStatus(int status) {
        service.getHandler().post(new ReportProgressTask(this, status));
    }

    @Override
    public void onNote(String label, int address) {
        service.getHandler().post(new ReportLabelTask(this, label, address));
    }

    @Override
    public void onNoteRange(String label, int loopCount, int trail) {
        service.getHandler().post(new ReportRecordTask(this, label, loopCount, trail));
    }

    @Override
    public void onNoteTimed(String label, int loopCount, long trail) {
        service.getHandler().post(new ReportTimedRecordTask(this, label, loopCount, trail));
    }

    @Override
    public void onTone(TwelveToneData data, int disp) {
        service.getHandler().post(new ReportChordTask(this, data, disp));

    }

    @Override
    public void setBpmTable(BpmTable table) {
        service.getHandler().post(new ReportProfileTask(this, table));
    }

    @Override
    public void onError(int code) {
        service.getHandler().post(new ReportCountTask(this, code));
    }
}
