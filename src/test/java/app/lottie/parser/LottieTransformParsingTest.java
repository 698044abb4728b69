package app.lottie.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.model.animatable.AnimatableSplitDimensionPathValue;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.ScaleXY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class LottieTransformParsingTest {

    private static JsonReader reader(String json) {
        return JsonReader.of(Okio.buffer(Okio.source(
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)))));
    }

    @Test
    public void transformJsonBecomesItsAnimatableValues() throws Exception {
        LottieComposition composition = new LottieComposition();
        AnimatableTransform transform = TransformParser.parse(reader(
                "{\"a\":{\"k\":[10,20]},\"p\":{\"k\":[5,6]},\"s\":{\"k\":[50,60]},\"rz\":{\"k\":30},"
                        + "\"o\":{\"k\":80},\"sk\":{\"k\":0},\"sa\":{\"k\":0}}"), composition);

        PointF anchor = transform.getAnchorPoint().getKeyframes().get(0).startValue;
        assertEquals(new PointF(10, 20), anchor);
        PointF position = ((AnimatablePathValue) transform.getPosition()).getKeyframes().get(0).startValue;
        assertEquals(new PointF(5, 6), position);
        ScaleXY scale = transform.getScale().getKeyframes().get(0).startValue;
        assertTrue(scale.equals(0.5f, 0.6f));
        assertEquals(30f, transform.getRotation().getKeyframes().get(0).startValue, 0f);
        assertEquals(80, (int) transform.getOpacity().getKeyframes().get(0).startValue);
        // skew and skew angle of 0 are identities and are left out
        assertNull(transform.getSkew());
        assertNull(transform.getSkewAngle());
        assertTrue(composition.getWarnings().contains("Lottie doesn't support 3D layers."));
    }

    @Test
    public void splitPositionKeepsItsDimensionsAndIdentitiesAreDropped() throws Exception {
        LottieComposition composition = new LottieComposition();
        AnimatableTransform transform = TransformParser.parse(reader(
                "{\"a\":{\"k\":[0,0]},\"p\":{\"s\":true,\"x\":{\"k\":3},\"y\":\"expr\"},\"s\":{\"k\":[100,100]}}"),
                composition);

        assertNull(transform.getAnchorPoint());
        assertNull(transform.getScale());
        assertNull(transform.getRotation());
        assertTrue(transform.getPosition() instanceof AnimatableSplitDimensionPathValue);
        assertTrue(composition.getWarnings().contains("Lottie doesn't support expressions."));
    }
}
