/*
 * Describes a player application by id, name, icon and package name, plus a PlayerType, and can be
 * sent through a Parcel. When built directly, the type comes from resolvePlayerType. When rebuilt
 * from a Parcel, it is read back, so it travels with the object instead of being recomputed.
 */
package jp.co.draratro.smarttrainer.platform.music;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * プレイヤーアプリケーションの情報をまとめた格納クラス.
 */
public class PlayerInfo implements Parcelable {

	public static final Creator<PlayerInfo> CREATOR = new PlayerInfoCreator();


    private final Bitmap icon;
	private final int id;
	private final String name;
	private final String packageName;
    private final PlayerType playerType;

    /**
     * resolvePlayerType is called from this constructor, so an override runs before any subclass
     * fields are assigned.
     */
    public PlayerInfo(final int id, final String name, final Bitmap icon, final String shortname) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.packageName = shortname;
        playerType = resolvePlayerType();
    }

    public PlayerInfo(final Parcel source) {
		this.id = source.readInt();
		this.name = source.readString();
		this.icon = source.readParcelable(Bitmap.class.getClassLoader());
		this.packageName = source.readString();
        // The int indexes PlayerType.values(), matching ordinal() in writeToParcel, so reordering
        // PlayerType changes what parceled values mean.
        playerType = PlayerType.values()[source.readInt()];
    }

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * プレイヤーの種別を判定します。
	 * 
	 * @return playerType
	 **/
	protected PlayerType resolvePlayerType() {
		return PlayerType.PLAYER_UNKNOWN;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeParcelable(icon, flags);
		dest.writeString(packageName);
        dest.writeInt(playerType.ordinal());
	}
}
