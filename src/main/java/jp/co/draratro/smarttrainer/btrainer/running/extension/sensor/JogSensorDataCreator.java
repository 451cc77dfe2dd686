/*
 * Rebuilds JogSensorData through its Parcel constructor, so the read order must match
 * writeToParcel's write order.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.sensor;

import android.os.Parcel;
import android.os.Parcelable;

final class JogSensorDataCreator implements Parcelable.Creator<JogSensorData> {

	@Override
	public JogSensorData createFromParcel(final Parcel source) {
		return new JogSensorData(source);
	}

	@Override
	public JogSensorData[] newArray(final int size) {
		return new JogSensorData[size];
	}
}
