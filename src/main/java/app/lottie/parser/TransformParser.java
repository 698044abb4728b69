/*
 * Reads the transform properties of a JSON object into an AnimatableTransform: anchor, position,
 * scale, rotation, opacity, start and end opacity, skew and skew angle. Each recognised key is
 * handed to a helper parser, and unknown keys are skipped. If the reader is not at an object
 * start, the names are read from the object the caller has already entered, and closing it is left
 * to the caller. After reading, values that are static and equal to an identity value are replaced
 * with null. Opacity, start opacity and end opacity are kept exactly as parsed.
 */
package app.lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.model.animatable.AnimatableScaleValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.animatable.AnimatableSplitDimensionPathValue;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.ParserAccess;

public class TransformParser {
  /**
   * The index in each trailing comment is the value selectName returns, and it must match the case
   * labels in parse.
   */
  private static final JsonReader.Options NAMES = JsonReader.Options.of(
      "a", // 0
      "p", // 1
      "s", // 2
      "rz", // 3
      "r", // 4
      "o", // 5
      "so", // 6
      "eo", // 7
      "sk", // 8
      "sa" // 9
  );

  /**
   * Inside the anchor object only "k" is read. Everything else in that object is skipped.
   */
  private static final JsonReader.Options KEYFRAME_NAMES = JsonReader.Options.of("k");

  public static AnimatableTransform parse(JsonReader reader, LottieComposition composition)
      throws IOException {
    boolean isObject = reader.peek() == JsonReader.Token.BEGIN_OBJECT;

    if (isObject) {
      reader.beginObject();
    }

    AnimatablePathValue anchorPoint = null;
    AnimatableValue<PointF, PointF> position = null;
    AnimatableScaleValue scale = null;
    AnimatableFloatValue rotation = null;
    AnimatableIntegerValue opacity = null;
    AnimatableFloatValue startOpacity = null;
    AnimatableFloatValue endOpacity = null;
    AnimatableFloatValue skew = null;
    AnimatableFloatValue skewAngle = null;

    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          // The anchor object is entered here so that parseKeyframes sees the "k" value itself
          // rather than the wrapping object.
          reader.beginObject();
          while (reader.hasNext()) {
            switch (reader.selectName(KEYFRAME_NAMES)) {
              case 0:
                anchorPoint = AnimatablePositionParser.parseKeyframes(reader, composition);
                break;
              default:
                reader.skipName();
                reader.skipValue();
            }
          }
          reader.endObject();
          break;
        case 1:
          // parseSplitPosition accepts both a combined value and a separate x/y form, so position
          // is typed as a general AnimatableValue.
          position = AnimatablePositionParser.parseSplitPosition(reader, composition);
          break;
        case 2:
          scale = ParserAccess.parseScale(reader, composition);
          break;
        // If both "rz" and "r" appear, whichever comes later replaces the rotation read earlier.
        case 3:
          composition.addWarning("Lottie doesn't support 3D layers.");
          // falls through: the value is still read as the rotation
        case 4:
          rotation = AnimatableValueParser.parseFloat(reader, composition, false);
          // Rotation is given a usable first keyframe. An empty list gets one, and a first
          // keyframe with a null start value is replaced. In both cases the new keyframe uses zero
          // values and ends at composition.getEndFrame().
          if (rotation.getKeyframes().isEmpty()) {
            rotation.getKeyframes().add(new Keyframe<>(composition, 0f, 0f, null, 0f,
                composition.getEndFrame()));
          } else if (rotation.getKeyframes().get(0).startValue == null) {
            rotation.getKeyframes().set(0, new Keyframe<>(composition, 0f, 0f, null, 0f,
                composition.getEndFrame()));
          }
          break;
        case 5:
          opacity = ParserAccess.parseInteger(reader, composition);
          break;
        case 6:
          startOpacity = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 7:
          endOpacity = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 8:
          skew = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 9:
          skewAngle = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }

    if (isObject) {
      reader.endObject();
    }

    // Anchor, position, rotation, scale, skew and skew angle are each tested against their
    // identity value and dropped to null when they match.
    if (isDefaultPosition(anchorPoint)) {
      anchorPoint = null;
    }

    if (isDefaultSplitPosition(position)) {
      position = null;
    }

    if (isDefaultRotation(rotation)) {
      rotation = null;
    }

    if (isDefaultScale(scale)) {
      scale = null;
    }

    if (isDefaultSkew(skew)) {
      skew = null;
    }

    if (isDefaultOpacity(skewAngle)) {
      skewAngle = null;
    }

    return new AnimatableTransform(anchorPoint, position, scale, rotation, opacity, startOpacity, endOpacity,
        skew, skewAngle);
  }

  /**
   * A split x/y position never counts as default, even if both axes are zero. Only a static
   * combined value at (0, 0) does.
   */
  private static boolean isDefaultSplitPosition(AnimatableValue<PointF, PointF> splitPosition) {
    return splitPosition == null ||
        (!(splitPosition instanceof AnimatableSplitDimensionPathValue) && splitPosition.isStatic() &&
            splitPosition.getKeyframes().get(0).startValue.equals(0, 0));
  }

  private static boolean isDefaultPosition(AnimatablePathValue position) {
    // get(0) assumes that a static value has at least one keyframe.
    return position == null ||
        (position.isStatic() && position.getKeyframes().get(0).startValue.equals(0, 0));
  }

  private static boolean isDefaultRotation(AnimatableFloatValue rotation) {
    return rotation == null ||
        (rotation.isStatic() && rotation.getKeyframes().get(0).startValue == 0);
  }

  private static boolean isDefaultSkew(AnimatableFloatValue skew) {
    return skew == null ||
        (skew.isStatic() && skew.getKeyframes().get(0).startValue == 0);
  }

  private static boolean isDefaultOpacity(AnimatableFloatValue opacity) {
    return opacity == null ||
        (opacity.isStatic() && opacity.getKeyframes().get(0).startValue == 0);
  }

  private static boolean isDefaultScale(AnimatableScaleValue scale) {
    // For scale the identity is a static (1, 1) rather than zero.
    return scale == null ||
        (scale.isStatic() && scale.getKeyframes().get(0).startValue.equals(1, 1));
  }

}
