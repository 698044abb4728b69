package app.request;

/**
 * The next page of a paged result (ResultPayload.nextPage).
 */
public class PageData {
}
