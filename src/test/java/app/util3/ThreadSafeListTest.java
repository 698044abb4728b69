package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class ThreadSafeListTest {

    @Test
    public void addUniqueMovesAnExistingItemToTheEndAndPollTakesTheHead() {
        ThreadSafeList<String> list = new ThreadSafeList<>();
        list.addUnique("a");
        list.addUnique("b");
        list.addUnique("a");
        list.addUnique(null);
        assertEquals(Arrays.asList("b", "a"), list.snapshot());
        assertEquals("b", list.poll());
        assertEquals("a", list.poll());
        assertNull(list.poll());
    }
}
