/*
 * Text helpers for the UI. Regex matches in a string get a click span and a color span, and
 * numbers are formatted with the locale from LocaleUtil and a given count of decimals. Bytes
 * convert to and from strings by charset name, with UTF-8 helpers on top.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * テキストのフォーマット変換のユーティリティクラス。
 */
public class TextFormat {

	/**
	 * pattern にマッチする文字列に対して、Runnableを実行するclickable spanを付加し、 ForegroundColorSpanを設定する
	 */
	public static SpannableString highlightMatches(final String s, final String pattern, final int color,
			final Runnable r) {
		// Every match gets the same Runnable; if nothing matches, the text comes back without
		// spans.
		Matcher m = Pattern.compile(pattern).matcher(s);
		SpannableString ss = new SpannableString(s);

		// マッチしたパターンに文字色を入れる
		while (m.find()) {
			ss.setSpan(new RunnableSpan(r), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(color),  m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return ss;
	}

	/**
	 * patterns にマッチする文字列に対して、対応するRunnableを実行するclickable spanを付加し、 ForegroundColorSpanを設定する
	 */
	public static SpannableString highlightAllPatterns(final String s, final String[] patterns, final int color,
			final Runnable[] r) {
		SpannableString ss = new SpannableString(s);

		// Spans for pattern i call r[i] when clicked, so r needs at least as many entries as there
		// are patterns; where matches of different patterns overlap, the later spans are added on
		// top.
		for (int i = 0; i < patterns.length; i++) {
			Matcher m = Pattern.compile(patterns[i]).matcher(s);

			// マッチしたパターンに文字色を入れる
			while (m.find()) {
				ss.setSpan(new IndexedRunnableSpan(r, i),  m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(color),  m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return ss;
	}

	/**
	 * 10進法の区切り文字を取得する。
	 * @return セパレータ
	 */
	public static String decimalSeparator() {
		// Formats zero with one decimal, such as 0.0 or 0,0, and takes the character at index 1 as
		// the locale's separator.
		String str = formatFloat(0, 1);
		return str.substring(1, 2);
	}

	/**
	 * 距離をフォーマットする。
	 * 100以上は整数値、10以上は小数点１桁、
	 * それ未満は小数点2桁で表示する。
	 * @param distance 距離
	 * @return フォーマットされた文字列
	 */
	public static String formatDistance(double distance) {
		double d = distance;
		// Example: 123.7 gives 123 because the int cast truncates, 12.345 gives 12.3, and 3.456
		// gives 3.46, rounded by the format.
		if (100 <= d) {
			return intToString((int)d);
		} else if (10 <= d) {
			return formatNumber(d, 1, false);
		} else {
			return formatNumber(d, 2, false);
		}
	}

	/**
	 * doubleをフォーマットする。
	 *
	 * @param d double値
	 * @param n 小数点以下の桁数
	 * @param truncate 指定桁数で切り捨てるか
	 * @return フォーマットされた文字列
	 */
	public static String formatNumber(final double d, final int n, final boolean truncate) {
		double dv = d;
		if (truncate) {
			dv = UnitConverter.truncateDouble(n, d);
		}
		StringBuilder sb = new StringBuilder();
		// Builds a pattern such as %.2f for n of 2, so the output always shows exactly n decimals.
		sb.append("%.");
		sb.append(String.valueOf(n));
		sb.append("f");
		return String.format(LocaleUtil.getLocale(), sb.toString(), dv);
	}

	/**
	 * floatをフォーマットする。
	 *
	 * @param f float値
	 * @param n 小数点以下の桁数
	 * @return フォーマットされた文字列
	 */
	public static String formatFloat(final float f, final int n) {
		// The value always goes through truncateFloat first, while formatNumber only alters it when
		// truncate is set.
		float fv = UnitConverter.truncateFloat(n, f);
		StringBuilder sb = new StringBuilder();
		sb.append("%.");
		sb.append(String.valueOf(n));
		sb.append("f");
		return String.format(LocaleUtil.getLocale(), sb.toString(), fv);
	}

	/**
	 * 整数型を文字列に変換する
	 */
	public static String intToString(final int i) {
		return String.valueOf(i);
	}

	/**
	 * バイト列をUTF-8の文字列に変換する
	 */
	public static String bytesToString(final byte[] bytes) {
		return bytesToStringCharset(bytes, "UTF-8");
	}

	/**
	 * バイト列を文字列に変換する
	 * @param charsetName 文字セット名
	 */
	public static String bytesToStringCharset(final byte[] bytes, final String charsetName) {
		// Unlike stringToBytesCharset, this does not catch an unknown or malformed charset name,
		// so the exception from Charset.forName reaches the caller.
		return new String(bytes, Charset.forName(charsetName));
	}

	/**
	 * 文字列をUTF-8のバイト列に変換する
	 */
	public static byte[] stringToBytes(final String str) {
		return stringToBytesCharset(str, "UTF-8");
	}

	/**
	 * 文字列をバイト列に変換する
	 * @param charsetName 文字セット名
	 */
	public static byte[] stringToBytesCharset(final String str, final String charsetName) {
		// Starts empty, so an unknown or malformed charset name returns a zero-length array after
		// logging.
		byte[] ba = new byte[0];
		try {
			ba = str.getBytes(Charset.forName(charsetName));
		} catch (UnsupportedCharsetException e) {
			Logger2.logException(e);
		} catch (IllegalCharsetNameException e) {
			Logger2.logException(e);
		}
		return ba;
	}
}
