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
	
	public double getWeight() {
		return weight;
	}
	
	/**
	 * Setters never touch valid or version; callers change those with setValid and setVersion.
	 */
	public void setWeight(double weight) {
	    this.weight = weight;
	}
	
	public int getFirst() {
		return first;
	}
	
	public void setFirst(int kickSnare) {
	    this.first = kickSnare;
	}
	
	public int getSecond() {
		return second;
	}
	
	public void setSecond(int bass) {
	    this.second = bass;
	}
	
	public int getThird() {
		return third;
	}
	
	public void setThird(int bass2) {
	    this.third = bass2;
	}

	public int getFourth() {
		return fourth;
	}

	public void setFourth(int hihat) {
	    this.fourth = hihat;
	}

	public int getFifth() {
		return fifth;
	}

	public void setFifth(int hihatHold) {
	    this.fifth = hihatHold;
	}

	public int getSixth() {
		return sixth;
	}

	public void setSixth(int hihatByhandRelax) {
	    this.sixth = hihatByhandRelax;
	}

    public boolean isValid() {
        return valid;
    }

    
    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
    
    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
