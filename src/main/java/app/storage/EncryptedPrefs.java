/*
 * Keeps one encrypted string in the private odt_storage preferences file, using DataCipher to
 * encrypt and decrypt it. storeEncryptedData saves it as a JSON array of the cipher's two outputs,
 * and getDecryptedData reads that array back, Base64-decodes the first element and decrypts it
 * with the second as the IV. Failures in either direction are tracked as encryption events rather
 * than thrown.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.digitalturbine.ignite.authenticator.events.EventTracker;
import com.digitalturbine.ignite.authenticator.events.EventType;
import com.digitalturbine.ignite.authenticator.events.FailureCode;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;

import app.crypto.DataCipher;
import app.errors.ErrorDetails;

public final class EncryptedPrefs {
    public final SharedPreferences prefs;
    public final DataCipher cipher;

    public EncryptedPrefs(final Context context) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences("odt_storage", Context.MODE_PRIVATE);
        cipher = new DataCipher();
    }

    // Get previously saved data
    public final String getDecryptedData() {
        // Both methods use the same key, so this reads what storeEncryptedData last wrote.
        String data = prefs.getString("", null);
        // A missing or empty value skips decryption and falls through to return an empty string.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                String encodedData = array.getString(0);
                String iv = array.getString(1);
                // Element 0 must be Base64 text and element 1 the IV string, in the order
                // storeEncryptedData writes them.
                byte[] encryptedData = Base64.decode(encodedData, Base64.DEFAULT);
                return cipher.decrypt(iv, encryptedData);
            } catch (IOException
                    | JSONException
                    | InvalidAlgorithmParameterException
                    | NoSuchAlgorithmException
                    | NoSuchPaddingException
                    | InvalidKeyException e) {
                EventTracker.track(
                        EventType.ENCRYPTION_EXCEPTION,
                        ErrorDetails.from(e, FailureCode.FAILED_EXTRACT_ENCRYPTED_DATA));
                return "";
            } catch (Exception e) {
                EventTracker.track(
                        EventType.ENCRYPTION_EXCEPTION,
                        ErrorDetails.from(e, FailureCode.FAILED_EXTRACT_ENCRYPTED_DATA));
                return "";
            }
        }
        return "";
    }

    // Encrypt and store the data
    public final void storeEncryptedData(final String input) {
        try {
            // The reader expects first to be the Base64 ciphertext and second the IV.
            Pair encryptedPair = cipher.encrypt(input);
            JSONArray array = new JSONArray();
            array.put(encryptedPair.first).put(encryptedPair.second);
            // apply writes in the background, and the new value replaces any earlier one.
            prefs.edit().putString("", array.toString()).apply();
        } catch (IOException
                | InvalidAlgorithmParameterException
                | NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeyException e) {
            EventTracker.track(
                    EventType.ENCRYPTION_EXCEPTION,
                    ErrorDetails.from(e, FailureCode.FAILED_STORE_ENCRYPTED_DATA));
        } catch (Exception e) {
            EventTracker.track(
                    EventType.ENCRYPTION_EXCEPTION,
                    ErrorDetails.from(e, FailureCode.FAILED_STORE_ENCRYPTED_DATA));
        }
    }
}
