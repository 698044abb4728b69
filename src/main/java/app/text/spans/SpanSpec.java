/*
 * Holds mutable start and end offsets alongside a fixed int value.
 */
package app.text.spans;

public final class SpanSpec {

    public final int value;
    public int end;
    public int start;

    public SpanSpec(int start, int end, int value) {
        this.start = start;
        this.end = end;
        this.value = value;
    }
}
