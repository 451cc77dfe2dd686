/*
 * Rebuilds PlayerInfo objects for PlayerInfo.CREATOR. createFromParcel delegates to the Parcel
 * constructor, and newArray returns an array of the requested size with every slot null.
 */
package jp.co.draratro.smarttrainer.platform.music;

import android.os.Parcel;
import android.os.Parcelable;

final class PlayerInfoCreator implements Parcelable.Creator<PlayerInfo> {
	@Override
	public PlayerInfo createFromParcel(Parcel source) {
		return createPlayerInfo(source);
	}

	public PlayerInfo createPlayerInfo(Parcel source) {
		return new PlayerInfo(source);
	}

	@Override
	public PlayerInfo[] newArray(int size) {
		return newPlayerInfoArray(size);
	}

	public PlayerInfo[] newPlayerInfoArray(int size) {
		return new PlayerInfo[size];
	}

}
