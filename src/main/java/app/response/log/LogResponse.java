package app.response.log;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Reader;

public abstract class LogResponse {

  public static @NonNull
  LogResponse parse(@NonNull Reader reader) throws IOException {
    JsonReader jsonReader = new JsonReader(reader);
    try {
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        String name = jsonReader.nextName();
        if (name.equals("nextRequestWaitMillis")) {
          // The value is accepted either as a JSON string or as a JSON number.
          if (jsonReader.peek() == JsonToken.STRING) {
            return LogResponse.create(Long.parseLong(jsonReader.nextString()));
          } else {
            return LogResponse.create(jsonReader.nextLong());
          }
        }
        jsonReader.skipValue();
      }
      throw new IOException("Response is missing nextRequestWaitMillis field.");
    } finally {
      jsonReader.close();
    }
  }

  static LogResponse create(long nextRequestWaitMillis) {
    return new LogResponseImpl(nextRequestWaitMillis);
  }



  /**
   * The time in milliseconds to wait before the next request.
   */
  public abstract long getNextRequestWaitMillis();
}
