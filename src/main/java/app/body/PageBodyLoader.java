/*
 * Loads a Response for the request through the inherited handler, if any.
 */
package app.body;

class PageBodyLoader extends UrlProtocolHandler {
	Response getValue() throws Exception {
		return handler == null? null: handler.load(request);
	}

	PageBodyLoader(AdRequest request) throws Exception {
		super(request);
	}
}
