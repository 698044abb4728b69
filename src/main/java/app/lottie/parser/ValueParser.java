package app.lottie.parser;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/** Reads one value of a keyframe from the JSON stream, scaled by the given factor. */
public interface ValueParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
