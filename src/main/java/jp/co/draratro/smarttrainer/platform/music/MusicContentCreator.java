/*
 * Parcelable creator that rebuilds a MusicContent from a Parcel and allocates MusicContent arrays;
 * the untyped Creator methods delegate to the typed ones.
 */
package jp.co.draratro.smarttrainer.platform.music;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicContentCreator implements Parcelable.Creator {
	public MusicContent create(Parcel in) {
		MusicContent result = new MusicContent(in);
		return result;
	}
	public MusicContent[] createArray(int size) {
        return new MusicContent[size];
    }

	@Override
	public Object createFromParcel(Parcel in) {
		return create(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
