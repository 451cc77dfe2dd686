/*
 * Value holder for one song's analysis results, with a validity flag and a metadata version kept
 * apart from the measured values.
 */
package jp.co.draratro.smarttrainer.platform.music;

/**
 * <p>楽曲の解析結果 (BPM, 小節数, 開始位置, サビの位置) を保持する。</p>
 */
public class ScoreParams {
	/**
	 * 0 after the no-argument constructor, 1 after the full constructor, unless setMetaVersion
	 * changes it.
	 */
	private int version;
	private double bpm;
	private int totalBar;
	private int startPos;
	private int sabiStartBar;
	private int sabiEndBar;
	private int sabiStartPos;
	private int sabiEndPos;

    /**
     * Starts false from the no-argument constructor and true from the full one; afterwards only
     * setAnalyzed changes it.
     */
    private boolean valid; // 'true' if the object holds valid values.

	/**
	 * Every numeric field stays 0, so an empty instance is marked invalid until a caller calls
	 * setAnalyzed(true).
	 */
	public ScoreParams() {
	    valid = false;	    
	}
	
	/**
	 * Arguments fill the fields of the same names.
	 */
	public ScoreParams(double bpm, int totalBar, int startPos,
            int sabiStartBar, int sabiEndBar, int sabiStartPos, int sabiEndPos) {
		// Full construction marks the data as version 1 and valid in one step.
		version = 1;
		this.bpm = bpm;
		this.totalBar = totalBar;
		this.startPos = startPos;
		this.sabiStartBar = sabiStartBar;
		this.sabiEndBar = sabiEndBar;
		this.sabiStartPos = sabiStartPos;
		this.sabiEndPos = sabiEndPos;
	
		valid = true;
	
	}
	
	public double getBpm() {
		return bpm;
	}
	
	/**
	 * Setters never touch valid or version; callers change those with setAnalyzed and setMetaVersion.
	 */
	public void setBpm(double bpm) {
	    this.bpm = bpm;
	}
	
	public int getTotalBar() {
		return totalBar;
	}
	
	public void setTotalBar(int totalBar) {
	    this.totalBar = totalBar;
	}
	
	public int getStartPos() {
		return startPos;
	}
	
	public void setStartPos(int startPos) {
	    this.startPos = startPos;
	}
	
	public int getSabiStartBar() {
		return sabiStartBar;
	}
	
	public void setSabiStartBar(int sabiStartBar) {
	    this.sabiStartBar = sabiStartBar;
	}

	public int getSabiEndBar() {
		return sabiEndBar;
	}

	public void setSabiEndBar(int sabiEndBar) {
	    this.sabiEndBar = sabiEndBar;
	}

	public int getSabiStartPos() {
		return sabiStartPos;
	}

	public void setSabiStartPos(int sabiStartPos) {
	    this.sabiStartPos = sabiStartPos;
	}

	public int getSabiEndPos() {
		return sabiEndPos;
	}

	public void setSabiEndPos(int sabiEndPos) {
	    this.sabiEndPos = sabiEndPos;
	}

    /**
     * Reads the flag alone: fields filled one by one after the no-argument constructor still
     * report false.
     */
    public boolean isAnalyzed() {
        return valid;
    }

    
    public void setMetaVersion(int version) {
        this.version = version;
    }

    public int getMetaVersion() {
        return version;
    }
    
    public void setAnalyzed(boolean valid) {
        this.valid = valid;
    }
}
