package jp.co.draratro.smarttrainer.platform.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a TwelveToneData from a Parcel through its Parcel constructor.
 */
final class TwelveToneDataCreator implements Parcelable.Creator<TwelveToneData> {
	@Override
	public TwelveToneData createFromParcel(Parcel source) {
		return new TwelveToneData(source);
	}

	@Override
	public TwelveToneData[] newArray(int size) {
		return new TwelveToneData[size];
	}
}
