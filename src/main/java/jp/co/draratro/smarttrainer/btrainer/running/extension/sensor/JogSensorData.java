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
    /** 歩数 */
    private int steps;
    /** 歩数履歴 */
    private List<Long> timestamps = new ArrayList<Long>();
    /** 最大歩数 */
    private int maxSteps;
    /** 経過時間 */
    private long elapsedTime;
    /** 距離 */
    private double distance;
    /** 最大距離 */
    private double maxDistance;
    /** スピード */
    private double speed;
    /** 標高 */
    private double altitude;
    /** 付加値 */
    private double cadence;
    /** 方向 */
    private double heading;
    /** ペース */
    private double pace;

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
        cadence = in.readDouble();
        elapsedTime = in.readLong();
        distance = in.readDouble();
        maxDistance = in.readDouble();
        speed = in.readDouble();
        steps = in.readInt();
        maxSteps = in.readInt();
        // A fresh list is filled from the parcel, with its elements read using the Long class
        // loader.
        timestamps = new ArrayList<Long>();
        in.readList(timestamps, Long.class.getClassLoader());
        altitude = in.readDouble();
        heading = in.readDouble();
        pace = in.readDouble();
        state = (MotionState) in.readSerializable();
    }

    /**
     * 初期化.<br>
     */
    public void reset() {
        setState(MotionState.UNKNOWN);
        setTimestamp(0);
        setCadence(0);
        setElapsedTime(0);
        setDistance(0);
        // Needed after setDistance(0), which never lowers the maximum; without it the previous
        // peak would survive the reset.
        setMaxDistance(0);
        setSpeed(0);
        setSteps(0);
        // Likewise, setSteps(0) leaves a higher maxSteps in place.
        setMaxSteps(0);
        timestamps.clear();
        setAltitude(0);
        setHeading(0);
        setPace(0);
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
     * 歩数を設定する.<br>
     * 
     * @param steps
     *            歩数
     */
    public void setSteps(final int steps) {
        // The maximum only rises here: steps 120 then 80 leave maxSteps at 120.
        this.steps = steps;
        if (getMaxSteps() < steps) {
            setMaxSteps(steps);
        }
    }

    /**
     * 歩数を取得する.<br>
     * 
     * @return 歩数
     */
    public int getSteps() {
        return this.steps;
    }

    /**
     * 最大歩数を設定する.<br>
     * 
     * @param steps
     *            最大歩数
     */
    protected void setMaxSteps(final int steps) {
        // Package code can set the maximum directly here, bypassing the rise-only rule in
        // setSteps.
        this.maxSteps = steps;
    }

    /**
     * 最大歩数を取得する.<br>
     * 
     * @return 最大歩数
     */
    public int getMaxSteps() {
        return this.maxSteps;
    }

    /**
     * 距離を設定する.<br>
     * 
     * @param distance
     *            距離
     */
    public void setDistance(final double distance) {
        // Same rise-only rule: distance 2.5 then 1.0 keeps maxDistance at 2.5.
        this.distance = distance;
        if (getMaxDistance() < distance) {
            setMaxDistance(distance);
        }
    }

    /**
     * 最大距離を設定する.<br>
     * 
     * @param distance
     *            最大距離
     */
    protected void setMaxDistance(final double distance) {
        // Stores the value as given, so this can move the maximum down.
        this.maxDistance = distance;
    }

    /**
     * 最大距離を取得する.<br>
     * 
     * @return 最大距離
     */
    public double getMaxDistance() {
        return this.maxDistance;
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
     * スピードを設定する.<br>
     * 
     * @param speed
     *            スピード
     */
    public void setSpeed(final double speed) {
        this.speed = speed;
    }

    /**
     * スピードを取得する.<br>
     * 
     * @return スピード
     */
    public double getSpeed() {
        return this.speed;
    }

    /**
     * 経過時間を設定する.<br>
     * 
     * @param elapsedTime
     *            経過時間
     */
    public void setElapsedTime(final long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    /**
     * 経過時間を取得する.<br>
     * 
     * @return 経過時間
     */
    public long getElapsedTime() {
        return this.elapsedTime;
    }

    /**
     * 付加値を取得する.<br>
     * 
     * @return 付加値
     */
    public double getCadence() {
        return this.cadence;
    }

    /**
     * 標高を設定する.<br>
     * 
     * @param altitude
     *            標高
     */
    public void setAltitude(final double altitude) {
        this.altitude = altitude;
    }

    /**
     * 標高を取得する.<br>
     * 
     * @return 標高
     */
    public double getAltitude() {
        return this.altitude;
    }

    /**
     * 付加値を設定する.<br>
     * 
     * @param cadence
     *            付加値
     */
    public void setCadence(final double cadence) {
        this.cadence = cadence;
    }

    /**
     * 方向を設定する.<br>
     * 
     * @param heading
     *            方向
     */
    public void setHeading(final double heading) {
        this.heading = heading;
    }

    /**
     * 方向を取得する.<br>
     * 
     * @return 方向
     */
    public double getHeading() {
        return this.heading;
    }

    /**
     * ペースを設定する.<br>
     * 
     * @param pace
     *            ペース
     */
    public void setPace(final double pace) {
        this.pace = pace;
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
        dest.writeDouble(cadence);
        dest.writeLong(elapsedTime);
        dest.writeDouble(distance);
        dest.writeDouble(maxDistance);
        dest.writeDouble(speed);
        dest.writeInt(steps);
        dest.writeInt(maxSteps);
        dest.writeList(timestamps);
        dest.writeDouble(altitude);
        dest.writeDouble(heading);
        dest.writeDouble(pace);
        dest.writeSerializable(state);
    }
}
