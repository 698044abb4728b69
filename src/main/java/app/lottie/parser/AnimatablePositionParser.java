package app.lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import animation.LottieComposition;
import values.Keyframe;
import animatable.AnimatableFloatValue;
import animatable.AnimatablePathValue;
import animatable.AnimatableSplitPathValue;
import animatable.SplitPathValue;
import animutils.DisplayUtils;

public class AnimatablePositionParser {
  private static final JsonReader.Options POSITION_NAMES = JsonReader.Options.of("k", "x", "y");

  public static AnimatablePathValue parseKeyframes(
      JsonReader reader, LottieComposition composition) throws IOException {
    List<Keyframe<PointF>> keyframes = new ArrayList<>();

    if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
      reader.beginArray();
      while (reader.hasNext()) {
        keyframes.add(KeyframeParser.parse(reader, composition));
      }
      reader.endArray();
      KeyframesUtils.validateKeyframes(keyframes);
    } else {

      keyframes.add(
          new Keyframe<PointF>(
              ValueReader.readPoint(reader, DisplayUtils.dpScale())));
    }

    return new AnimatablePathValue(keyframes);
  }

  static AnimatableSplitPathValue<PointF, PointF> parseSplitPosition(
      JsonReader reader, LottieComposition composition) throws IOException {
    AnimatablePathValue pathAnimation = null;
    AnimatableFloatValue xAnimation = null;
    AnimatableFloatValue yAnimation = null;

    boolean hasExpressions = false;
    reader.beginObject();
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

    if (hasExpressions) {
      composition.addWarning("Lottie doesn't support expressions.");
    }

    if (pathAnimation != null) {
      return pathAnimation;
    }
    return new SplitPathValue(xAnimation, yAnimation);
  }
}
