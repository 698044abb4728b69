package horn;

/**
 * A line of the horn (the scrolling notice): its text, its index and the link it opens, if any.
 */
public class Horn {
    public final String text;
    public final int index;
    public final String link;

    public Horn(String text, int index, String link) {
        this.text = text;
        this.index = index;
        this.link = link;
    }
}
