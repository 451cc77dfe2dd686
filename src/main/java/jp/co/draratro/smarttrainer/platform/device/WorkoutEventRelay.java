/*
 * Implements DeviceController by wrapping each callback's arguments in a task posted to the
 * DeviceService handler, so every service call happens when the handler runs that task. Several
 * callbacks map to workout commands whose names differ from the method: connect starts, clear
 * stops, finish pauses and release resumes the workout, while removeItem reports the item as an
 * illegal workout.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.DeviceController;
import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo;

/**
 *  ワークアウト関連の通知をDeviceServiceのHandler上で処理させるクラス
 * 
 */
class WorkoutEventRelay implements DeviceController {

    final DeviceService service;

    WorkoutEventRelay(DeviceService service) {
        this.service = service;
    }

    @Override
    public void connect() {
        service.getHandler().post(new StartWorkoutTask(this));
    }

    @Override
    public void showMessage(String message) {
        service.getHandler().post(new ReportTextTask(this, message));
    }

    @Override
    public void addItem(DeviceInfo d) {
        // addItem reaches the service as onWorkoutPrestart, not as a list insertion.
        service.getHandler().post(new SelectItemTask(this, d));
    }

    @Override
    public void addItemWithTime(DeviceInfo d, long playTime) {
        service.getHandler().post(new StartItemTask(this, d, playTime));
    }

    @Override
    public void addItemRange(DeviceInfo d, long startTime, long period) {
        // The start time and period end up in service.onWorkoutStopped, so this callback reports a
        // stopped workout.
        service.getHandler().post(new SetItemRangeTask(this, d, startTime, period));

    }

    @Override
    public void setItemLabel(DeviceInfo d, String sheetText) {
        service.getHandler().post(new AssignItemLabelTask(this, d, sheetText));
    }

    @Override
    public void setItemFlag(DeviceInfo d, boolean accompaniment) {
        service.getHandler().post(new SetItemFlagTask(this, d, accompaniment));
    }

    @Override
    public void clear() {
        service.getHandler().post(new StopWorkoutTask(this));
    }

    @Override
    public void removeItem(DeviceInfo d) {
        service.getHandler().post(new RejectItemTask(this, d));
    }

    @Override
    public void updateItemTime(DeviceInfo d, long timeStamp) {
        // updateItemTime ends in notifyStateTimed, while updateTime below ends in notifyStateLong;
        // the two go to different service methods.
        service.getHandler().post(new SeekItemTask(this, d, timeStamp));
    }

    @Override
    public void finish() {
        // finish posts PauseWorkoutTask; use clear to send STOP.
        service.getHandler().post(new PauseWorkoutTask(this));
    }

    @Override
    public void updateTime(DeviceInfo d, long timeStamp) {
        service.getHandler().post(new FinishItemTask(this, d, timeStamp));
    }

    @Override
    public void release() {
        service.getHandler().post(new ResumeWorkoutTask(this));
    }

}
