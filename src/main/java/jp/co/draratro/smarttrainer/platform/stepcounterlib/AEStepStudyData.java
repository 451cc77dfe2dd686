/*
 * Carries a learned stride profile across the native boundary: getStepStudyDataJni returns one and
 * setStepStudyDataJni takes one back, with plain getters and setters over its counters and arrays.
 * The array getters and setters hand over the same array references, with no copying.
 */
package jp.co.draratro.smarttrainer.platform.stepcounterlib;

public final class AEStepStudyData {

    /**
     * backuped must equal exactly this sentinel for isBackuped to report true.
     */
    private static final long BACKUP_MARKER = Long.decode("0xaaaaaaaa");

    private int activityType;
    private long backuped;
    private float[] buffTempo;
    private float[] buffVelo;
    /**
     * applyStepStudyData reads zero here as the cue to seed preset stride settings in native code.
     */
    private int buffVeloTempoCnt;
    private float sumTempo;
    private float sumTick;
    private float[] tableValueStride;
    private short[] veloClassCount;
    private float[] veloSum;
    
    public int getActivityType() {
	return activityType;
    }

    public long getBackuped() {
	return backuped;
    }

    public float[] getBuffTempo() {
	return buffTempo;
    }

    public float[] getBuffVelo() {
	return buffVelo;
    }

    public int getBuffVeloTempoCnt() {
	return buffVeloTempoCnt;
    }

    public float getSumTempo() {
	return sumTempo;
    }

    public float getSumTick() {
	return sumTick;
    }

    public float[] getTableValueStride() {
	return tableValueStride;
    }

    public short[] getVeloClassCount() {
	return veloClassCount;
    }

    public float[] getVeloSum() {
	return veloSum;
    }

    /**
     * Any other value, including the default 0 of a fresh object, means not backed up, so
     * applyStepStudyData skips restoring it to native code.
     */
    public boolean isBackuped() {
	return backuped == BACKUP_MARKER;
    }

    public void setActivityType(int activityType) {
	this.activityType = activityType;
    }

    public void setBackuped(long backuped) {
	this.backuped = backuped;
    }

    public void setBuffTempo(float[] buffTempo) {
	this.buffTempo = buffTempo;
    }

    public void setBuffVelo(float[] buffVelo) {
	this.buffVelo = buffVelo;
    }

    public void setBuffVeloTempoCnt(int buffVeloTempoCnt) {
	this.buffVeloTempoCnt = buffVeloTempoCnt;
    }

    public void setSumTempo(float sumTempo) {
	this.sumTempo = sumTempo;
    }

    public void setSumTick(float sumTick) {
	this.sumTick = sumTick;
    }

    public void setTableValueStride(float[] tableValueStride) {
	this.tableValueStride = tableValueStride;
    }

    public void setVeloClassCount(short[] veloClassCount) {
	this.veloClassCount = veloClassCount;
    }

    public void setVeloSum(float[] veloSum) {
	this.veloSum = veloSum;
    }

}
