/*
 * Collects optional device and app descriptors through chained setters, then renders them as a
 * JSON object string in build. build first adds the package name from DeviceUtils2 when
 * MapUtils.isBlank reports it non-blank. It then adds each set field under a key from
 * StringDecoder.key. Finally it passes the object to withCommonFields from PayloadBase before
 * serializing it.
 */
package app.payload;

import device.DeviceUtils2;
import org.json.JSONException;
import org.json.JSONObject;
import app.codec.StringDecoder;
import app.util.MapUtils;

public class JsonPayload extends PayloadBase {
	/**
	 * Every field stays null until its setter runs, and build omits null fields from the JSON.
	 */
	private String carrier;
	private String region;
	private String brand;
	private String model;
	private String deviceId;
	private String appVersion;
	private String osName;
	private String locale;
	private String timezone;
	private String networkType;
	private String platform;

	public JsonPayload() {
	}

	/**
	 * Each setter returns this so calls can chain, as in new
	 * JsonPayload().setModel(m).setBrand(b).build().
	 */
	public JsonPayload setPlatform(final String platform) {
		this.platform = platform;
		return this;
	}

	public JsonPayload setAppVersion(final String appVersion) {
		this.appVersion = appVersion;
		return this;
	}

	public JsonPayload setCarrier(final String carrier) {
		this.carrier = carrier;
		return this;
	}

	public JsonPayload setRegion(final String region) {
		this.region = region;
		return this;
	}

	public JsonPayload setNetworkType(final String networkType) {
		this.networkType = networkType;
		return this;
	}

	public JsonPayload setTimezone(final String timezone) {
		this.timezone = timezone;
		return this;
	}

	public JsonPayload setOsName(final String osName) {
		this.osName = osName;
		return this;
	}

	public JsonPayload setBrand(final String brand) {
		this.brand = brand;
		return this;
	}

	public JsonPayload setLocale(final String locale) {
		this.locale = locale;
		return this;
	}

	public JsonPayload setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	public JsonPayload setModel(final String model) {
		this.model = model;
		return this;
	}

	@Override
	public String build() {
		final JSONObject root = new JSONObject();
		try {
			final String pkg = DeviceUtils2.getPackageName();
			// The package name is tested for blankness, while the fields below are only tested for
			// null, so an empty string set on a field is still written.
			if (!MapUtils.isBlank(pkg)) {
				root.put(StringDecoder.key(new byte[]{}, new byte[]{}), pkg);
			}
			if (deviceId != null) {
				root.put(StringDecoder.key(new byte[]{}, new byte[]{}), deviceId);
			}
			if (appVersion != null) {
				root.put(StringDecoder.key(new byte[]{}, new byte[]{}), appVersion);
			}
			if (osName != null) {
				root.put(StringDecoder.key(new byte[]{}, new byte[]{}), osName);
			}
			if (locale != null) {
				root.put(StringDecoder.key(new byte[]{}, new byte[]{}), locale);
			}
			if (region != null) {
				root.put(StringDecoder.key(new byte[]{}, new byte[]{}), region);
			}
			if (timezone != null) {
				root.put(StringDecoder.key(new byte[]{}, new byte[]{}), timezone);
			}
			if (platform != null) {
				root.put(StringDecoder.key(new byte[]{}, new byte[]{}), platform);
			}
			if (model != null) {
				root.put(StringDecoder.key(new byte[]{}, new byte[]{}), model);
			}
			if (brand != null) {
				root.put(StringDecoder.key(new byte[]{}, new byte[]{}), brand);
			}
			if (carrier != null) {
				root.put(StringDecoder.key(new byte[]{}, new byte[]{}), carrier);
			}
			if (networkType != null) {
				root.put(StringDecoder.key(new byte[]{}, new byte[]{}), networkType);
			}
			// withCommonFields receives the object only after all fields above are added, and the
			// string form of the object it returns is the result.
			return withCommonFields(root).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
