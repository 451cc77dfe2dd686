/*
 * Holds a person's profile and settings for running: login and identity fields, heart rates and
 * step-study values with their encrypted text forms, body metrics, weight, speeds, a device list
 * and a profile image. The image is kept as a Bitmap with a derived thumbnail that is recycled and
 * rebuilt whenever the image changes. setImageData and getImageData move the image to and from an
 * encoded string through BitmapCodec. Devices travel as a JSON array of per-device JSON strings
 * through getDevicesJson and setDevicesFromJson. Stride estimates combine the body-metrics height,
 * or a gender default, with a fixed factor.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.util.BitmapUtils;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.util.BitmapCodec;

import org.json.JSONArray;
import org.json.JSONException;

public class RunningSession extends SyncedEntity {
	private String countryCode;
	private String userSerial;
	private String provider;
	private String encryptedMaxHeartRate;
	private String encryptedRestingHeartRate;
	private LapEntry bodyMetrics;
	private Measurement weight;
	private List<Measurement> speeds;
	private String stepStudyJson;
	private String loginId;
	private String asicsToken;
	private double stepStudy;
	private int gender;
	private int maxHeartRate;
	private int restingHeartRate;
	private long birthday;
	/**
	 * Null until replaceDevices stores a copy of a parsed list.
	 */
	private List<DeviceInfo> devices;
	private Bitmap image;
	/**
	 * Derived from image and owned here; it is only replaced through updateThumbnail or cleared in
	 * setImageData, and both recycle the old one first.
	 */
	private Bitmap thumbnail;
	private String name;
	private String encryptedStepStudyJson;

	public String getName() {
		return name;
	}

	public void setStepStudy(double stepStudy) {
		this.stepStudy = stepStudy;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	/**
	 * A null value is passed on to BitmapUtils.createThumbnail as is, unlike setImageData, which
	 * clears both bitmaps itself.
	 */
	public void setImage(Bitmap value) {
	    this.image = value;
	    updateThumbnail(this.image);
    }

	public void setName(String name) {
		this.name = name;
	}

	public void setSpeeds(List<Measurement> speeds) {
		this.speeds = speeds;
	}

	public void setWeight(Measurement weight) {
		this.weight = weight;
	}

	public void setBodyMetrics(LapEntry value) {
		this.bodyMetrics = value;
	}

	public long getBirthday() {
		return this.birthday;
	}

	public void setMaxHeartRate(int maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
	}

	public void setImageData(String data) {
	    // Null or empty data clears both bitmaps: the old thumbnail is recycled unless it already
	    // was, then dropped.
	    if ((data == null) || data.isEmpty()) {
	        this.image = null;
	        if ((this.thumbnail != null) && !this.thumbnail.isRecycled()) {
	            this.thumbnail.recycle();
	        }
	        this.thumbnail = null;
	    } else {
	        // Whatever decodeBitmap returns becomes the image and feeds the new thumbnail.
	        this.image = BitmapCodec.decodeBitmap(data);
            updateThumbnail(this.image);
        }
	}

	public int getGender() {
		return this.gender;
	}

	public static double getRunFactor() {
		return 1.1199999999999999;
	}

	public static double getWalkFactor() {
		return 0.7200000000000001;
	}

	/**
	 * Walk stride uses factor 0.45; e.g. gender 1 with no body metrics gives 1.7 * 0.45 = 0.765.
	 */
	public double getWalkStride() {
		return estimateStride(0.45);
	}

	/**
	 * With a body-metrics height of 2.0, this is 2.0 * 0.7 = 1.4.
	 */
	public double getRunStride() {
		return estimateStride(0.7);
	}

	public void setRestingHeartRate(int restingHeartRate) {
		this.restingHeartRate = restingHeartRate;
	}
	
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setUserSerial(String userSerial) {
		this.userSerial = userSerial;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setEncryptedMaxHeartRate(String encryptedMaxHeartRate) {
		this.encryptedMaxHeartRate = encryptedMaxHeartRate;
	}

	public void setEncryptedRestingHeartRate(String encryptedRestingHeartRate) {
		this.encryptedRestingHeartRate = encryptedRestingHeartRate;
	}
	
	/**
	 * A null string leaves the devices unchanged. Each element is a string passed to
	 * DeviceInfo.fromJson. Devices are replaced only after the whole array parses, so on an error the
	 * old devices stay and the error is logged.
	 */
	public void setDevicesFromJson(String devicesJson) {
	    if (devicesJson != null) {
		    try {
    			JSONArray devicesArray = new JSONArray(devicesJson);
    			List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    			
    			int length = devicesArray.length();
    			for (int i = 0; i < length; i++) {
    				devices.add((DeviceInfo) DeviceInfo.fromJson(devicesArray.getString(i)));
    			}
    			
    			replaceDevices(devices);
    		} catch (JSONException e) {
    			Logger2.logException(e);
    		}
        }
	}
	
	/**
	 * Encodes the current image on each call; the empty string for no image is the same value
	 * setImageData treats as clearing.
	 */
	public String getImageData() {
	    return (this.image == null) ? "" : BitmapCodec.encodeBitmap(this.image);
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public Bitmap getImage() {
	    return this.image;
    }
    
    public Bitmap getThumbnail() {
        return this.thumbnail;
    }

	public void setStepStudyJson(String stepStudyJson) {
		this.stepStudyJson = stepStudyJson;
	}

	public void setEncryptedStepStudyJson(String encryptedStepStudyJson) {
		this.encryptedStepStudyJson = encryptedStepStudyJson;
	}

	public void setAsicsToken(String asicsToken) {
		this.asicsToken = asicsToken;
	}

	public double getStepStudy() {
		return this.stepStudy;
	}

	public LapEntry getBodyMetrics() {
		return this.bodyMetrics;
	}

	public Measurement getWeight() {
		return this.weight;
	}

	public String getLoginId() {
		return this.loginId;
	}

	public int getMaxHeartRate() {
		return this.maxHeartRate;
	}

	public int getRestingHeartRate() {
		return this.restingHeartRate;
	}

	public String getStepStudyJson() {
		return this.stepStudyJson;
	}

	public String getAsicsToken() {
		return this.asicsToken;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getProvider() {
		return provider;
	}

	public String getUserSerial() {
		return userSerial;
	}

	/**
	 * True only for a non-null, non-empty login id.
	 */
	public boolean hasLoginId() {
		if (this.loginId == null) {
			return false;
		} else {
			return !this.loginId.isEmpty();
		}
	}

	/**
	 * Each device is stored as its own JSON string inside the array. Returns null, not "[]", when
	 * there are no devices; setDevicesFromJson treats null as no change.
	 */
	public String getDevicesJson() {
		JSONArray array = new JSONArray();

		if ((this.devices != null) && (this.devices.size() > 0)) {
			for (DeviceInfo info : this.devices) {
				array.put(info.toJsonString());
			}
			return array.toString();
		} else {
			return null;
		}
	}

    /**
     * True only when every listed field is at its zero or empty value. Weight and height are
     * cast to long, so values below 1 count as zero.
     */
    public boolean isEmpty2() {
        // getImageData encodes the bitmap here, so a non-null image counts as empty only if its
        // encoding is an empty string.
        return (getBirthday() == 0) &&
                (getImage() == null || getImageData().isEmpty()) &&
                (getName() == null || getName().isEmpty()) &&
                (getWeight() == null || (long)getWeight().getValue() == 0) &&
                (getBodyMetrics() == null || (long)getBodyMetrics().getHeight() == 0) &&
                (getGender() == 0) &&
                (getRestingHeartRate() == 0) &&
                (getMaxHeartRate() == 0);
    }

    /**
     * Recycling the old thumbnail before replacing it releases its pixel memory; the image itself
     * is not recycled here.
     */
    private void updateThumbnail(Bitmap value) {
        if ((this.thumbnail != null) && !this.thumbnail.isRecycled()) {
            this.thumbnail.recycle();
        }
        this.thumbnail = BitmapUtils.createThumbnail(value);
    }

    /**
     * Uses the body-metrics height when it is positive. Otherwise it falls back to a value
     * picked by gender: 1, 2, or any other value. The result is multiplied by factor.
     */
    private double estimateStride(double factor) {
    	double result;
    	// The assignment inside the condition reads the height once. A height of 0 or below takes
    	// the gender fallback, e.g. gender 2 in getRunStride gives 1.5 * 0.7 = 1.05.
    	if ((getBodyMetrics() == null) || ((result = getBodyMetrics().getHeight()) <= 0)) {
    		switch (getGender()) {
    		case 1:
    			result = 1.7;
    			break;
    		case 2:
    			result = 1.5;
    			break;
    		default:
    			result = 1.6;
    			break;
    		}
    	}
    	return result * factor;
    }
    
    /**
     * Null leaves the current list in place; otherwise a new ArrayList copy is kept, so later
     * changes to the argument list do not reach this object, though the DeviceInfo elements are
     * shared.
     */
    private void replaceDevices(List<DeviceInfo> deviceItems) {
		if (deviceItems != null) {
			this.devices = new ArrayList<DeviceInfo>(deviceItems);
		}
	}
}
