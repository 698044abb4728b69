package app.request2;

/**
 * The failure part of a server answer (ResultPayload); the app reads none of its fields.
 */
public class FlagTable {
}
