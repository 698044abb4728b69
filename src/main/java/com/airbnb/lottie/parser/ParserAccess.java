package com.airbnb.lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableScaleValue;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.List;

/**
 * Opens Lottie's package-private parsers to the app's copy of its transform parsers
 * (app.lottie.parser), which call them from another package.
 */
public final class ParserAccess {

    private ParserAccess() {
    }

    public static Keyframe<PointF> parsePathKeyframe(JsonReader reader, LottieComposition composition)
            throws IOException {
        return PathKeyframeParser.parse(reader, composition);
    }

    public static <T> void setEndFrames(List<? extends Keyframe<T>> keyframes) {
        KeyframesParser.setEndFrames(keyframes);
    }

    public static PointF jsonToPoint(JsonReader reader, float scale) throws IOException {
        return JsonUtils.jsonToPoint(reader, scale);
    }

    public static AnimatableScaleValue parseScale(JsonReader reader, LottieComposition composition)
            throws IOException {
        return AnimatableValueParser.parseScale(reader, composition);
    }

    public static AnimatableIntegerValue parseInteger(JsonReader reader, LottieComposition composition)
            throws IOException {
        return AnimatableValueParser.parseInteger(reader, composition);
    }
}
