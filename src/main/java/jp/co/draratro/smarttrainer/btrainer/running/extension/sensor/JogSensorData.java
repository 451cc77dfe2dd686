package jp.co.draratro.smarttrainer.btrainer.running.extension.sensor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;

/**
 * ジョギングセンサーデータ.<br>
 * センサーから取得した値を保持するクラス.<br>
 */
public class JogSensorData extends SensorReading implements Parcelable {
    /** 生成用 */
    public static final Parcelable.Creator<JogSensorData> CREATOR = new JogSensorDataCreator();
    /** 現在の状態 */
    private MotionState state;
    /** タイムスタンプ */
    private long timestamp;
    /** 心拍数 */
    private int heartRate;
    /** 歩数履歴 */
    private List<Long> timestamps = new ArrayList<Long>();
    /** 最大心拍数 */
    private int maxHeartRate;
    /** 累計歩数 */
    private long stepCount;
    /** 速度 */
    private double velocity;
    /** 最大速度 */
    private double maxVelocity;
    /** ピッチ */
    private double stepTempo;
    /** ストライド */
    private double stride;
    /** 距離 */
    private double distance;
    /** カロリー */
    private double calories;
    /** エネルギー収支 */
    private double energyBalance;

    /**
     * コンストラクタ.<br>
     */
    public JogSensorData() {
        // Field initializers run before this body, so the history list already exists when reset
        // clears it.
        reset();
    }

    /**
     * コンストラクタ.<br>
     * 
     * @param in
     *            インスタンス復帰用
     */
    public JogSensorData(final Parcel in) {
        // Reads must match writeToParcel field for field and in the same order, or every later
        // value shifts.
        timestamp = in.readLong();
        distance = in.readDouble();
        stepCount = in.readLong();
        velocity = in.readDouble();
        maxVelocity = in.readDouble();
        stepTempo = in.readDouble();
        heartRate = in.readInt();
        maxHeartRate = in.readInt();
        // A fresh list is filled from the parcel, with its elements read using the Long class
        // loader.
        timestamps = new ArrayList<Long>();
        in.readList(timestamps, Long.class.getClassLoader());
        stride = in.readDouble();
        calories = in.readDouble();
        energyBalance = in.readDouble();
        state = (MotionState) in.readSerializable();
    }

    /**
     * 初期化.<br>
     */
    public void reset() {
        setState(MotionState.UNKNOWN);
        setTimestamp(0);
        setDistance(0);
        setStepCount(0);
        setVelocity(0);
        // Needed after setVelocity(0), which never lowers the maximum; without it the previous
        // peak would survive the reset.
        setMaxVelocity(0);
        setStepTempo(0);
        setHeartRate(0);
        // Likewise, setHeartRate(0) leaves a higher maxHeartRate in place.
        setMaxHeartRate(0);
        timestamps.clear();
        setStride(0);
        setCalories(0);
        setEnergyBalance(0);
    }

    /**
     * 状態を設定する.<br>
     * 
     * @param state
     *            状態
     */
    public void setState(final MotionState state) {
        this.state = state;
    }

    /**
     * 状態を取得する.<br>
     * 
     * @return 状態
     */
    public MotionState getState() {
        return this.state;
    }

    /**
     * 心拍数を設定する.<br>
     * 
     * @param heartRate
     *            心拍数
     */
    public void setHeartRate(final int heartRate) {
        // The maximum only rises here: heartRate 120 then 80 leave maxHeartRate at 120.
        this.heartRate = heartRate;
        if (getMaxHeartRate() < heartRate) {
            setMaxHeartRate(heartRate);
        }
    }

    /**
     * 心拍数を取得する.<br>
     * 
     * @return 心拍数
     */
    public int getHeartRate() {
        return this.heartRate;
    }

    /**
     * 最大心拍数を設定する.<br>
     * 
     * @param maxHeartRate
     *            最大心拍数
     */
    protected void setMaxHeartRate(final int maxHeartRate) {
        // Package code can set the maximum directly here, bypassing the rise-only rule in
        // setHeartRate.
        this.maxHeartRate = maxHeartRate;
    }

    /**
     * 最大心拍数を取得する.<br>
     * 
     * @return 最大心拍数
     */
    public int getMaxHeartRate() {
        return this.maxHeartRate;
    }

    /**
     * 速度を設定する.<br>
     * 
     * @param velocity
     *            速度
     */
    public void setVelocity(final double velocity) {
        // Same rise-only rule: velocity 2.5 then 1.0 keeps maxVelocity at 2.5.
        this.velocity = velocity;
        if (getMaxVelocity() < velocity) {
            setMaxVelocity(velocity);
        }
    }

    /**
     * 最大速度を設定する.<br>
     * 
     * @param velocity
     *            最大速度
     */
    protected void setMaxVelocity(final double velocity) {
        // Stores the value as given, so this can move the maximum down.
        this.maxVelocity = velocity;
    }

    /**
     * 最大速度を取得する.<br>
     * 
     * @return 最大速度
     */
    public double getMaxVelocity() {
        return this.maxVelocity;
    }

    /**
     * 速度を取得する.<br>
     * 
     * @return 速度
     */
    public double getVelocity() {
        return this.velocity;
    }

    /**
     * ピッチを設定する.<br>
     * 
     * @param stepTempo
     *            ピッチ
     */
    public void setStepTempo(final double stepTempo) {
        this.stepTempo = stepTempo;
    }

    /**
     * ピッチを取得する.<br>
     * 
     * @return ピッチ
     */
    public double getStepTempo() {
        return this.stepTempo;
    }

    /**
     * 累計歩数を設定する.<br>
     * 
     * @param stepCount
     *            累計歩数
     */
    public void setStepCount(final long stepCount) {
        this.stepCount = stepCount;
    }

    /**
     * 累計歩数を取得する.<br>
     * 
     * @return 累計歩数
     */
    public long getStepCount() {
        return this.stepCount;
    }

    /**
     * 距離を取得する.<br>
     * 
     * @return 距離
     */
    public double getDistance() {
        return this.distance;
    }

    /**
     * ストライドを設定する.<br>
     * 
     * @param stride
     *            ストライド
     */
    public void setStride(final double stride) {
        this.stride = stride;
    }

    /**
     * ストライドを取得する.<br>
     * 
     * @return ストライド
     */
    public double getStride() {
        return this.stride;
    }

    /**
     * 距離を設定する.<br>
     * 
     * @param distance
     *            距離
     */
    public void setDistance(final double distance) {
        this.distance = distance;
    }

    /**
     * カロリーを設定する.<br>
     * 
     * @param calories
     *            カロリー
     */
    public void setCalories(final double calories) {
        this.calories = calories;
    }

    /**
     * カロリーを取得する.<br>
     * 
     * @return カロリー
     */
    public double getCalories() {
        return this.calories;
    }

    /**
     * エネルギー収支を設定する.<br>
     * 
     * @param energyBalance
     *            エネルギー収支
     */
    public void setEnergyBalance(final double energyBalance) {
        this.energyBalance = energyBalance;
    }

    /**
     * タイムスタンプを記録する.<br>
     * 
     * @param timestamp
     *            タイムスタンプ
     */
    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;

    }

    /**
     * Returns a fixed value that does not depend on any reading.
     */
    @Override
    public int getValue() {
        return 100;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This order is the parcel layout read back by the Parcel constructor; add or move fields
        // in both places together.
        dest.writeLong(timestamp);
        dest.writeDouble(distance);
        dest.writeLong(stepCount);
        dest.writeDouble(velocity);
        dest.writeDouble(maxVelocity);
        dest.writeDouble(stepTempo);
        dest.writeInt(heartRate);
        dest.writeInt(maxHeartRate);
        dest.writeList(timestamps);
        dest.writeDouble(stride);
        dest.writeDouble(calories);
        dest.writeDouble(energyBalance);
        dest.writeSerializable(state);
    }
}
