package app.geo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PositionConverterTest {

    // A sample whose hidden keys all read as "": each read hands out the next value in turn
    private static Map<String, Object> sample(Object... reads) {
        LinkedList<Object> values = new LinkedList<>(Arrays.asList(reads));
        return new HashMap<String, Object>() {
            @Override
            public Object get(Object key) {
                return values.isEmpty() ? null : values.poll();
            }
        };
    }

    @Test
    public void sensorTypeFourIsConverted() {
        // present, no second vector, type 4 (gyroscope), name, values
        Map<String, Object> gyroscope = sample("present", null, 4, "gyro",
                new java.util.ArrayList<>(Arrays.asList(0.5f, 1.5f, 2.5f)));

        Map result = new PositionConverter().convert(Collections.singletonList(gyroscope));

        assertEquals(1, result.size());
    }
}
