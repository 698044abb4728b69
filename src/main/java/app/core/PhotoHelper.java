package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

import app.config3.RequestCodes;

// Opens the camera (into a file of the app's own) or the gallery for TakePhotoDialog.
public class PhotoHelper {
    private static PhotoHelper instance;
    private static String cropPath;
    private Uri cameraUri;

    public static synchronized PhotoHelper getInstance() {
        if (instance == null) {
            instance = new PhotoHelper();
        }
        return instance;
    }

    public void openCamera(Activity activity) {
        if (activity == null) return;
        File file = new File(activity.getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
        cameraUri = uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, RequestCodes.CAMERA);
    }

    public void openAlbum(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, RequestCodes.GALLERY);
    }

    // The picture the camera took (see ImagePicker)
    public Uri getCameraUri() {
        return cameraUri;
    }

    // Where the last crop writes its picture
    public static String getCameraPath() {
        return cropPath;
    }

    public Intent buildCropIntent(Activity activity, Uri source, int width, int height, int aspectX, int aspectY) {
        File file = new File(activity.getFilesDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
        cropPath = output.toString();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
