/*
 * Declares an empty final class with no fields or methods.
 */
package app.text.spans;

public final class SpanHolder {}
