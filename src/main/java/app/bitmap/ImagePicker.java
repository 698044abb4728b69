/*
 * Handles the results of camera, gallery and crop activities, turning a picked photo into a
 * cropped, downsampled image that is uploaded and then stored locally. onActivityResult sends
 * camera and gallery results to a 480 by 480, 1:1 crop, and the crop result reaches
 * processCapturedImage, which saves a sampled bitmap to a file and hands the upload to
 * Dispatcher2. doUpload runs the upload; on a zero error code it stores the image as Base64 with
 * the returned identifier in ConfigStore and dispatches an EventHub event. The single shared
 * instance holds the loading popup and the remaining retry count, and processCapturedImage must
 * create the popup before any upload uses it.
 */
package app.bitmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

import app.log.AppUtils;

import app.util2.EventHub;

import app.thread.Dispatcher2;

import app.strings.Strings;

import app.core.PhotoHelper;

import app.dialog.LoadingPopup;

import app.prefs.PrefItem;

import store.ConfigStore;

import app.api.Analytics;

import app.config3.RequestCodes;

public class ImagePicker {

	/**
	 * Created lazily by getInstance, so every caller shares the popup and retry counter held by
	 * this one object.
	 */
	private static ImagePicker instance;
	private LoadingPopup loadingPopup = null;
	/**
	 * Attempts left for the current upload; startUpload sets it and each doUpload call decrements
	 * it before trying.
	 */
	private int retries = 0;

	// Copies the picked image into the media store and returns its URI as a string.
	private String readImageAsUriString(Context context, Uri uri) {
		// Only URIs with an authority, such as content URIs, are decoded and copied; any other
		// URI, or a missing file, yields null so the caller falls back to the URI path.
		if(uri.getAuthority() != null) {
			InputStream in = null;
			try {
				in = context.getContentResolver().openInputStream(uri);
				Bitmap bmp = BitmapFactory.decodeStream(in);
				return saveBitmapToMedia(context, bmp).toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	private Uri saveBitmapToMedia(Context context, Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// insertImage writes the bitmap into the media store under a title ending with the current
		// time and returns the new item's URI string, which is parsed here.
		return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, Strings.decode("","") + Calendar.getInstance().getTime(), null));
	}

	private void dismissPopup() {
		// Assumes loadingPopup was already created by processCapturedImage.
		if(loadingPopup.isShowing()) {
			loadingPopup.dismiss();
		}
	}

	private void startUpload(File imgFile, int count) {
		if(imgFile == null || !imgFile.exists()) {
			return;
		}
		// The counter is reset for each upload, so a count of 2 gives at most two attempts.
		retries = count;
		doUpload(imgFile);
	}

	// Uploads the image and retries while attempts remain.
	private void doUpload(File imgFile) {
		try {
			// Decrementing before the attempt drives the retry checks: with retries at 2, the
			// first try leaves 1, a failure retries and leaves 0, and a second failure stops.
			retries--;
			AppUtils.runInBackground(new Runnable() {
				@Override
				public void run() {
					// The popup is shown through AppUtils.runInBackground while the upload itself
					// runs on the calling thread.
					loadingPopup.showAtLocation(loadingPopup.getContentView(), Gravity.CENTER, 0, 0);
				}
			});

			AppUtils.logDebug(Strings.decode("","") + retries);
			String resp = BitmapLoader.getInstance().upload(imgFile).string();
			JSONObject json = new JSONObject(resp);
			int errno = json.optInt(Strings.decode("",""));
			String imgUUID = json.optString(Strings.decode("",""));
			// An error code of zero means success, and a missing field also reads as zero through
			// optInt.
			if (errno == 0) {
				// Reads the saved file so its bytes can be stored as an unwrapped Base64 string
				// next to the returned identifier.
				int size = (int) imgFile.length();
				byte[] bytes = new byte[size];
				BufferedInputStream buf = new BufferedInputStream(new FileInputStream(imgFile));
				buf.read(bytes, 0, bytes.length);
				buf.close();
				String base64 = Strings.decode("","") + Base64.encodeToString(bytes, Base64.NO_WRAP);

				PrefItem item = new PrefItem();
				item.setValues(base64, imgUUID,false);
				ConfigStore.getInstance().save(item);
				// Listeners are notified only after the item is saved.
				EventHub.dispatchWhat(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_12);
			} else if (retries > 0) {
				AppUtils.logDebug(Strings.decode("","") + retries + Strings.decode("","") + errno);
				// The retry recurses, so each nested attempt runs its own finally block and
				// schedules its own popup dismissal.
				doUpload(imgFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showToastAsync(Strings.decode("",""));
			AppUtils.logDebug(Strings.decode("","") + retries + Strings.decode("","") + e.toString());
			if (retries > 0) {
				doUpload(imgFile);
			}
		} finally {
			// Runs on success, failure and exception alike, so the popup does not stay up after
			// the last attempt.
			AppUtils.runInBackground(() -> dismissPopup());
		}
	}


    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }
	public void processCapturedImage(Activity activity) {
		// A popup built for a previous activity is replaced so that it belongs to the current one.
		if(loadingPopup == null || loadingPopup.getContentView().getContext() != activity) {
			loadingPopup = new LoadingPopup(activity);
		}
		try {
			final String filePath = activity.getFilesDir() + Strings.decode("","") + System.currentTimeMillis() + Strings.decode("","");
			// Decodes the image at the camera path, sampled against 480 by 480, and stops silently
			// if decoding fails.
			Bitmap bitmap = BitmapLoader.loadSampledBitmap(activity, Uri.parse(PhotoHelper.getCameraPath()), 480, 480);
			if(bitmap == null) {
				return;
			}
			BitmapLoader.saveBitmap(bitmap, new File(filePath));
			// The upload moves off the calling thread and starts with two attempts.
			Dispatcher2.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					startUpload(new File(filePath), 2);
				}
			});
		} catch (Exception e) {
			AppUtils.logDebug(Strings.decode("","") + e.getMessage());
			Analytics.logEvent(Strings.decode("",""), Strings.decode("",""), null, new HashMap<String, String>() {
				{
					put(Strings.decode("",""), Strings.decode("","") + e.getMessage());
				}
			});
		}
	}

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (activity == null) {
			return;
		}
        if (requestCode == RequestCodes.CAMERA) {
            if (resultCode == activity.RESULT_OK) {
				try {
					// Without a stored camera URI there is nothing to crop, so the result is
					// ignored.
					if(PhotoHelper.getInstance().getCameraUri() == null) {
						return;
					}
					activity.startActivityForResult(PhotoHelper.getInstance().buildCropIntent(activity, PhotoHelper.getInstance().getCameraUri(), 480, 480, 1, 1), RequestCodes.CROP);
				} catch (Exception e) {
					AppUtils.logDebug(Strings.decode("","") + e.getMessage());
					Analytics.logEvent(Strings.decode("",""), Strings.decode("",""), null, new HashMap<String, String>() {
						{
							put(Strings.decode("",""), Strings.decode("","") + e.getMessage());
						}
					});
				}
            } else {
				AppUtils.logDebug(Strings.decode("",""));
			}
        } else if (requestCode == RequestCodes.GALLERY)  {
            if (resultCode == activity.RESULT_OK) {
				try {
					Uri uri = data.getData();
					String path = readImageAsUriString(activity, uri);
					// When the copy into the media store fails, the original URI's path is used
					// for cropping instead.
					uri = Uri.parse(TextUtils.isEmpty(path) ? uri.getPath() : path);
					if(uri == null) {
						return;
					}
                    activity.startActivityForResult(PhotoHelper.getInstance().buildCropIntent(activity, uri, 480, 480, 1, 1), RequestCodes.CROP);
				} catch (Exception e) {
					AppUtils.logDebug(Strings.decode("","") + e.getMessage());
					Analytics.logEvent(Strings.decode("",""), Strings.decode("",""), null, new HashMap<String, String>() {
						{
							put(Strings.decode("",""), Strings.decode("","") + e.getMessage());
						}
					});
				}
            }
        } else if (requestCode == RequestCodes.CROP) {
            if (resultCode == activity.RESULT_OK) {
                // Both the camera and gallery flows end here, and processCapturedImage reads from
                // PhotoHelper's camera path rather than from the data of this result.
                processCapturedImage(activity);
            }
        }
    }
}
