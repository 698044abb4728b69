package app.display;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ZoomLevelTest {

    @Test
    public void theLastLevelStepsBackToTheLevelBeforeIt() {
        assertSame(ZoomLevel.LEVEL_10, ZoomLevel.LEVEL_11.previous());
    }
}
