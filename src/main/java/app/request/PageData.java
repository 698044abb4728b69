package app.request;

/**
 * The next page a paged server answer (app.request2.ResultPayload) points to; the app reads none of
 * its fields.
 */
public class PageData {
}
