package jp.co.draratro.smarttrainer.platform.music;

/**
 * <p>スコア計算に用いる重み係数を保持する。</p>
 */
public class ScoreParams {
	private int version;
	private double weight;
	private int first;
	private int second;
	private int third;
	private int fourth;
	private int fifth;
	private int sixth;

    /**
     * The no-argument constructor leaves valid false and version 0; the full constructor sets
     * version 1 and valid true.
     */
    private boolean valid; // 'true' if the object holds valid values.

	public ScoreParams() {
	    valid = false;	    
	}
	
	/**
	 * Arguments fill fields in order: kickSnare to first, bass to second, bass2 to third, hihat to
	 * fourth, hihatHold to fifth, hihatByhandRelax to sixth.
	 */
	public ScoreParams(double weight, int kickSnare, int bass,
            int bass2, int hihat, int hihatHold, int hihatByhandRelax) {
		version = 1;
		this.weight = weight;
		this.first = kickSnare;
		this.second = bass;
		this.third = bass2;
		this.fourth = hihat;
		this.fifth = hihatHold;
		this.sixth = hihatByhandRelax;
	
		valid = true;
	
	}
	
	public double getBpm() {
		return weight;
	}
	
	/**
	 * Setters never touch valid or version; callers change those with setAnalyzed and setMetaVersion.
	 */
	public void setBpm(double weight) {
	    this.weight = weight;
	}
	
	public int getTotalBar() {
		return first;
	}
	
	public void setTotalBar(int kickSnare) {
	    this.first = kickSnare;
	}
	
	public int getStartPos() {
		return second;
	}
	
	public void setStartPos(int bass) {
	    this.second = bass;
	}
	
	public int getSabiStartBar() {
		return third;
	}
	
	public void setSabiStartBar(int bass2) {
	    this.third = bass2;
	}

	public int getSabiEndBar() {
		return fourth;
	}

	public void setSabiEndBar(int hihat) {
	    this.fourth = hihat;
	}

	public int getSabiStartPos() {
		return fifth;
	}

	public void setSabiStartPos(int hihatHold) {
	    this.fifth = hihatHold;
	}

	public int getSabiEndPos() {
		return sixth;
	}

	public void setSabiEndPos(int hihatByhandRelax) {
	    this.sixth = hihatByhandRelax;
	}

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
