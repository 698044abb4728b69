package app.cache3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

import app.log.AppUtils;
import app.request2.Item;

/**
 * The event records EventReporter stores: the latest ones, kept in a file of the app.
 */
public class RecordStore {

    private static final int MAX_RECORDS = 200;
    private static final String FILE_NAME = "event_records.json";

    private static RecordStore instance;
    private final LinkedList<JSONObject> records = new LinkedList<>();
    private File file;

    public static synchronized RecordStore getInstance() {
        if (instance == null) {
            instance = new RecordStore();
        }
        return instance;
    }

    private RecordStore() {
        if (AppUtils.getApplication() != null) {
            file = new File(AppUtils.getApplication().getFilesDir(), FILE_NAME);
            read();
        }
    }

    public synchronized void saveRecord(Item item, JSONObject data, String tag, int level, long time)
            throws JSONException, IOException {
        JSONObject record = new JSONObject();
        record.put("tag", tag);
        record.put("level", level);
        record.put("time", time);
        if (item != null) {
            record.put("item", item.getLabel());
        }
        record.put("data", data);
        records.add(record);
        while (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
        write();
    }

    public synchronized JSONArray toJson() {
        return new JSONArray(records);
    }

    private void read() {
        if (!file.exists()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, count);
            }
            JSONArray saved = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject record = saved.optJSONObject(i);
                if (record != null) {
                    records.add(record);
                }
            }
        } catch (IOException | JSONException e) {
            AppUtils.logDebug("RecordStore: " + e.getMessage());
        }
    }

    private void write() throws IOException {
        if (file == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(toJson().toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
