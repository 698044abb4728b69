/*
 * Reads the device's current battery state from the sticky broadcast matched by a filter built
 * once in the constructor, and returns it as an immutable BatteryState holding a percentage level
 * and a status label. getState falls back to a zero level when the intent, either level extra, or
 * the call itself fails. One shared instance is exposed through InstanceHolder.
 */
package app.device2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.log.AppUtils;

import app.strings.Strings;

public final class BatteryInfo {

	public static final class BatteryState {

		public final float  level;
		public final String status;

		BatteryState(float level, String status) {
			this.level = level;
			this.status = status;
		}
	}

	/**
	 * Passing a null receiver to registerReceiver only returns the last sticky intent, so nothing
	 * stays registered and no unregister is needed.
	 */
	public BatteryState getState() {
		Context context = AppUtils.getApplication();
		String status = null;
		try {
			Intent battery = context.registerReceiver(null, filter);
			if (battery != null) {
				// Only when this extra equals 2 is the second extra mapped to a label through the
				// switch; any other value, including the -1 default for a missing extra, gets one
				// fixed label.
				if (2 == battery.getIntExtra(Strings.get("", ""), -1)) {
					switch (battery.getIntExtra(Strings.get("", ""), -1)) {
						case 1: {
							status = Strings.get("", "");
							break;
						}
						case 2: {
							status = Strings.get("", "");
							break;
						}
						case 4: {
							status = Strings.get("", "");
							break;
						}
						default: {
							status = Strings.get("", "");
							break;
						}
					}
				} else {
					status = Strings.get("", "");
				}
				int level = battery.getIntExtra(Strings.get("", ""), -1);
				int scale = battery.getIntExtra(Strings.get("", ""), -1);
				// Either extra missing (-1) yields level 0; otherwise, for example, level 45 and
				// scale 50 give 45 * 100 / 50 = 90.0.
				if (-1 != level && -1 != scale) {
					return new BatteryState((level * 100f) / scale, status);
				} else {
					return new BatteryState(0.0f, status);
				}
			}
		} catch (Throwable error) {
			// An exception keeps whatever status had already been set before it was thrown.
			return new BatteryState(0.0f, status);
		}
		return new BatteryState(0.0f, null);
	}

	/**
	 * Holds the shared instance.
	 *
	 */
	public static final class InstanceHolder {
		/**
		 * INSTANCE is built when InstanceHolder is first touched, and class initialisation makes
		 * that happen once.
		 */
		public static final BatteryInfo INSTANCE = new BatteryInfo();
	}

	BatteryInfo() {
		filter = new IntentFilter(Strings.get("", ""));
	}

	private IntentFilter filter;
}
