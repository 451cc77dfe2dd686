/*
 * Converts stride samples between point objects and the JSON form kept under the "strideList" key,
 * where each sample is a two-element array of timestamp then stride value. parseList reads the key
 * back into points. toJsonObject wraps toJsonArray, which calls toJson on each point. Unlike
 * AltitudePoint, toJson yields null instead of a partial array on failure.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holding the data of a Stride data point.
 * 
 */

public class StridePoint extends TimestampHolder {
	private double stride;
	
	/**
	 * The second argument is stored as the stride value.
	 */
	public StridePoint(long timestamp, double duration) {
		super(timestamp);
		this.stride = duration;
	}
	
	/**
	 * A missing key gives an empty list; a bad entry ends parsing with a logged error, keeping the
	 * points read before it.
	 */
	public static ArrayList<StridePoint> parseList(JSONObject run) {
		ArrayList<StridePoint> strideList = new ArrayList<StridePoint>();
		if (run.has("strideList")) {
			try {
				JSONArray strideArray = run.getJSONArray("strideList");
			
				for (int i = 0; i < strideArray.length(); i++) {
					JSONArray array = strideArray.getJSONArray(i);
					long timeStamp = array.getLong(0);
					double duration = array.getDouble(1);
					strideList.add(new StridePoint(timeStamp, duration));
				}
			} catch (JSONException e) {
				Logger2.logException(e);
			}
		}
		
		return strideList;
	}
	
	public static StridePoint create(long timestamp, double stride) {
		StridePoint result = new StridePoint(timestamp, stride);
		return result;
	}
	
	public static JSONArray toJsonArray(List<StridePoint> strideList) {
		JSONArray result = new JSONArray();
		for (StridePoint point : strideList) {
			result.put(point.toJson());
		}
		return result;
	}
	
	/**
	 * If the wrapping put fails, the error is logged and null is returned.
	 */
	public static JSONObject toJsonObject(List<StridePoint> strideList) {
		JSONArray strideListJSON = toJsonArray(strideList);
		JSONObject object = new JSONObject();
		try {
			object.put("strideList", strideListJSON);
		} catch (JSONException e) {
			Logger2.logException(e);
			object = null;
		}
		return object;
	}
	
	public double getStride() {
		return this.stride;
	}

	/**
	 * On a JSON error this returns null, which toJsonArray passes to put as is.
	 */
	public JSONArray toJson() {
		JSONArray result;
		try {
			result = new JSONArray();
			result.put(this.timestamp);
			result.put(this.stride);
		} catch (JSONException e) {
			Logger2.logException(e);
			result = null;
		}
		return result;
	}
}
