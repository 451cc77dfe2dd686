package jp.co.draratro.smarttrainer.btrainer.running.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * GPS data point.
 */
public class GpsPoint extends TimestampHolder {
    private double latitude;
    private double longitude;

    /**
     * Constructor.
     * @param ts - timestamp for the event.
     * @param lat - latitude.
     * @param lng - longitude.
     */
    public GpsPoint(final long ts, final double lat, final double lng) {
        super(ts);
        this.latitude = lat;
        this.longitude = lng;
    }

    /**
     * Create a list from JSON data.
     * @param data - JSON data.
     * @return list.
     */
    public static ArrayList<GpsPoint> parseList(final JSONObject data) {
        ArrayList<GpsPoint> list = new ArrayList<GpsPoint>();
        if (data.has("gpsList")) {
            try {
                JSONArray jList = data.getJSONArray("gpsList");
                for (int i = 0; i < jList.length(); ++i) {
                    JSONArray jItem = jList.getJSONArray(i);
                    long ts = jItem.getLong(0);
                    double lat = jItem.getDouble(1);
                    double lng = jItem.getDouble(2);
                    list.add(new GpsPoint(ts, lat, lng));
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return list;
    }

    /**
     * Create a new sample.
     * @param ts Timestamp.
     * @param lat Latitude.
     * @param lng Longitude.
     * @return A new Gps point.
     */
    public static GpsPoint create(final long ts, final double lat, final double lng) {
        return new GpsPoint(ts, lat, lng);
    }

    /**
     * Convert a list to JSON format.
     * @param list - GPS list.
     * @return - JSON array.
     */
    public static JSONArray toJsonArray(final List<GpsPoint> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (GpsPoint value : list) {
                array.put(value.toJson());
            }
        }
        return array;
    }

    /**
     * Convert a list to JSON format.
     * @param list - GPS list.
     * @return - JSON object.
     */
    public static JSONObject toJsonObject(final List<GpsPoint> list) {
        JSONArray array = toJsonArray(list);
        JSONObject obj = new JSONObject();
        try {
            obj.put("gpsList", array);
        } catch (JSONException e) {
            Logger2.logException(e);
            obj = null;
        }
        return obj;
    }

    /**
     * @return the latitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * @return the longitude
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Convert the point into a location.
     * @return Location.
     */
    public LatLng toLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    /**
     * Convert the data into JSON format.
     * @return -- JSON representation of the data.
     */
    public JSONArray toJson() {
        JSONArray jData = null;
        try {
            jData = new JSONArray();
            jData.put(timestamp);
            jData.put(latitude);
            jData.put(longitude);
        } catch (JSONException e) {
            Logger2.logException(e);
            jData = null;
        }
        return jData;
    }
}
