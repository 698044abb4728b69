/*
 * Turns a position value in a JSON stream into an animatable point value. parseKeyframes takes
 * either an array of keyframes or one bare point. parseSplitPosition reads an object that holds
 * either a combined "k" value or separate "x" and "y" float animations. When "k" is present it
 * returns that value in place of the split form. String values under "x" or "y" are skipped and
 * reported as one warning on the composition. Each call expects the reader to be positioned at the
 * value and consumes that one value.
 */
package app.lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.animatable.AnimatableSplitDimensionPathValue;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.ParserAccess;
import com.airbnb.lottie.utils.Utils;

public class AnimatablePositionParser {
  /**
   * Selection indices 0, 1 and 2 stand for "k", "x" and "y", matching the switch cases in
   * parseSplitPosition.
   */
  private static final JsonReader.Options POSITION_NAMES = JsonReader.Options.of("k", "x", "y");

  public static AnimatablePathValue parseKeyframes(
      JsonReader reader, LottieComposition composition) throws IOException {
    List<Keyframe<PointF>> keyframes = new ArrayList<>();

    // An array is read as a list of keyframes. Any other token is read as a single point scaled by
    // Utils.dpScale() and wrapped in one keyframe.
    if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
      reader.beginArray();
      while (reader.hasNext()) {
        keyframes.add(ParserAccess.parsePathKeyframe(reader, composition));
      }
      reader.endArray();
      // This runs only after the array is closed, so ParserAccess.setEndFrames receives the
      // complete list.
      ParserAccess.setEndFrames(keyframes);
    } else {

      keyframes.add(
          new Keyframe<PointF>(
              ParserAccess.jsonToPoint(reader, Utils.dpScale())));
    }

    return new AnimatablePathValue(keyframes);
  }

  static AnimatableValue<PointF, PointF> parseSplitPosition(
      JsonReader reader, LottieComposition composition) throws IOException {
    AnimatablePathValue pathAnimation = null;
    AnimatableFloatValue xAnimation = null;
    AnimatableFloatValue yAnimation = null;

    boolean hasExpressions = false;
    reader.beginObject();
    // The loop tests peek for END_OBJECT rather than calling hasNext. Unknown names are skipped
    // together with their values in the default branch.
    while (reader.peek() != JsonReader.Token.END_OBJECT) {
      switch (reader.selectName(POSITION_NAMES)) {
        case 0:
          pathAnimation = parseKeyframes(reader, composition);
          break;
        case 1:
          if (reader.peek() == JsonReader.Token.STRING) {
            reader.skipValue();
            hasExpressions = true;
          } else {
            xAnimation = AnimatableValueParser.parseFloat(reader, composition);
          }
          break;
        case 2:
          if (reader.peek() == JsonReader.Token.STRING) {
            reader.skipValue();
            hasExpressions = true;
          } else {
            yAnimation = AnimatableValueParser.parseFloat(reader, composition);
          }
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    // The warning is added at most once per object, even when both "x" and "y" held strings.
    if (hasExpressions) {
      composition.addWarning("Lottie doesn't support expressions.");
    }

    // A "k" entry takes precedence over "x" and "y". Without it, the split value gets whichever
    // axis animations were read, and null for any axis that was absent or held a string.
    if (pathAnimation != null) {
      return pathAnimation;
    }
    return new AnimatableSplitDimensionPathValue(xAnimation, yAnimation);
  }
}
