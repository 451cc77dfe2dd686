/*
 * Converts altitude samples between point objects and the JSON form used in a run record, where
 * each sample is a two-element array of timestamp then altitude under the "altitudeList" key.
 * parseList reads that key back into points. toJsonObject wraps toJsonArray, which calls toJson on
 * each point, so both directions share the same element order.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holding the data of an Altitude data point.
 * 
 */

public class AltitudePoint extends TimestampHolder {
	private double altitude;
	
	public AltitudePoint(long timestamp, double altitue) {
		super(timestamp);
		this.altitude = altitue;
	}
	
	/**
	 * Returns an empty list when the key is absent. A malformed entry stops the loop and is
	 * logged, but points read before it are kept; e.g. [[1000,12.5],["x"]] yields one point.
	 */
	public static ArrayList<AltitudePoint> parseList(JSONObject run) {
		ArrayList<AltitudePoint> altitudeList = new ArrayList<AltitudePoint>();
		if (run.has("altitudeList")) {
			try {
				JSONArray altitudeArray = run.getJSONArray("altitudeList");
				
				for (int i = 0; i < altitudeArray.length(); i++) {
					JSONArray array = altitudeArray.getJSONArray(i);
					long timeStamp = array.getLong(0);
					double altitude = array.getDouble(1);
					altitudeList.add(new AltitudePoint(timeStamp, altitude));
				}
			} catch (JSONException e) {
				Logger2.logException(e);
			}
		}
		
		return altitudeList;
	}
	
	public static AltitudePoint create(long timestamp, double altitude) {
		AltitudePoint result = new AltitudePoint(timestamp, altitude);
		return result;
	}
	
	public static JSONArray toJsonArray(List<AltitudePoint> altitudeList) {
		JSONArray result = new JSONArray();
		for (AltitudePoint point : altitudeList) {
			result.put(point.toJson());
		}
		return result;
	}
	
	/**
	 * If putting the array fails, the error is logged and null is returned instead of an object.
	 */
	public static JSONObject toJsonObject(List<AltitudePoint> altitudeList) {
		JSONArray altitudeListJSON = toJsonArray(altitudeList);
		JSONObject object = new JSONObject();
		try {
			object.put("altitudeList", altitudeListJSON);
		} catch (JSONException e) {
			Logger2.logException(e);
			object = null;
		}
		return object;
	}

	public double getAltitude() {
		return this.altitude;
	}

	/**
	 * Element 0 is the timestamp and element 1 the altitude, the order parseList reads. If the
	 * altitude cannot be added, the error is logged and the array holds only the timestamp.
	 */
	public JSONArray toJson() {
		JSONArray result = new JSONArray();
		result.put(this.timestamp);
		try {
			result.put(this.altitude);
		} catch (JSONException e) {
			Logger2.logException(e);
		}
		return result;
	}
}
