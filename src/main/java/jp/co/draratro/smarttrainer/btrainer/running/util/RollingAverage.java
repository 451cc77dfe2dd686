/*
 * Keeps a moving average over the last windowSize samples in a circular buffer: addSample writes
 * at count modulo the window and averages only the filled slots, and reset clears the buffer and
 * the count.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import java.util.Arrays;

/**
 * 移動平均を取出すためのクラス。
 */
public class RollingAverage {
	/** 窓幅 */
	private int windowSize;
	/** バッファ */
	private double[] buffer;
	/** 回数 */
	private int count;

	/**
	 * コンストラクタ。<br />
	 * 窓幅は10。
	 */
	public RollingAverage() {
		setWindowSize(10);
	}

	/**
	 * コンストラクタ。<br />
	 * 窓幅を設定する。1以下の数を設定すると1になる。
	 * @param windowSize 窓幅
	 */
	public RollingAverage(final int windowSize) {
		// Zero or negative sizes become 1, which also keeps the modulo in addSample from dividing
		// by zero.
		if (windowSize > 0) {
			setWindowSize(windowSize);
		} else {
			setWindowSize(1);
		}
	}

	/**
	 * 窓幅を設定する
	 * @param windowSize 窓幅
	 */
	private void setWindowSize(final int windowSize) {
		this.windowSize = windowSize;
		reset();
	}

	/**
	 * サンプルを追加する。
	 * @param sample サンプル
	 * @return 移動平均
	 */
	public double addSample(final double sample) {
		// With window 3, the fourth sample overwrites slot 0, and the average then covers all
		// three slots.
		int idx = count % windowSize;
		buffer[idx] = sample;
		int size;
		if (count < windowSize) {
			size = count + 1;
		} else {
			size = windowSize;
		}
		double sum = 0.0;
		for (int i = 0; i < size; i++) {
			sum += buffer[i];
		}
		count++;
		return sum / size;
	}

	/**
	 * 平均計算用のデータをリセットする
	 */
	public void reset() {
		buffer = new double[windowSize];
		Arrays.fill(buffer, 0.0);
		count = 0;
	}

}
