/*
 * Fixed int identifiers for a header layout and a footer layout.
 */
package app.ids;

public final class ClassicsLayoutIds {
	public static final int srl_classics_header = 2131558700;
	public static final int srl_classics_footer = 2131558699;
}
