/*
 * Contract for objects that render their collected state to a string through build.
 */
package app.payload;

public interface Builder {
	public String build();
}
