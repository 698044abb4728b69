package app.request2;

/**
 * The failure flags of a result (ResultPayload.failure).
 */
public class FlagTable {
}
