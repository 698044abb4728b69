package app.menu;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import app.model2.Account;
import app.model2.Dimensions;
import app.bridge.AppBridge;
import app.bridge.Route;
import server.Endpoints;
import app.strings.Strings;
import upload.Uploader;

public class ShareFileUploader extends BaseSyncHandler {

    public static String chooserKey = Strings.get("", "");
    public static String whatsAppKey = Strings.get("", "");
    public static String telegramKey = Strings.get("", "");
    public static String instagramKey = Strings.get("", "");
    public static String smsKey = Strings.get("", "");
    public static String moreKey = Strings.get("", "");

    {
        key = Route.KEY_2;
        names.addAll(Arrays.asList(chooserKey));
    }

    @Override
    protected void process(@NonNull Account request, AppBridge context) {
        Dimensions payload = (Dimensions) request;
        if (payload.getHeight() <= 0 || payload.getHeight() > 100) {
            payload.setHeight(70);
        }
        if (payload.getDepth() <= 0 || payload.getWidth() <= 0) {
            payload.setDepth(2048);
            payload.setWidth(2048);
        }
        if (payload.getTitle().equals(chooserKey)) {
            sendFile(payload.getSubtitle(), payload.getHeight(), payload.getDepth(), payload.getWidth(), context);
        }
    }

    private void sendFile(String filePath, int height, int minSize, int maxSize, AppBridge context) {
        Uploader.getInstance().upload(Endpoints.UPLOAD, false, height, minSize, maxSize, filePath, new Uploader.UploadCallback() {
            @Override
            public void onUploaded(String fileId, String path, String hash) {
                String email = moreKey;
                Dimensions output = new Dimensions();
                output.setAll(BaseSyncHandler.defaultType, path, email, height, minSize, maxSize, null, null);

                String data = null;
                if (fileId == null || fileId.isEmpty()) {
                    fileId = null;

                } else {
                    File file = new File(fileId);
                    int size = (int) file.length();
                    byte[] input = new byte[size];
                    try {
                        BufferedInputStream buffer = new BufferedInputStream(new FileInputStream(file));
                        buffer.read(input, 0, input.length);
                        buffer.close();
                        data = Strings.get("", "") + Base64.encodeToString(input, Base64.NO_WRAP);
                        email = smsKey;
                    } catch (Exception e) {
                        e.printStackTrace();
                        fileId = null;
                    }
                }
                output.setSubtitle(path);
                output.setLabel(fileId);
                output.setColor(data);
                output.setEmail(email);
                if (context != null) {
                    context.send(key, output);
                }
            }
        });
    }
}
