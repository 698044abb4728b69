/*
 * Base for loaders that pick a connection handler from the request URL's protocol; the constructor
 * throws for a malformed URL.
 */
package app.body;

import java.net.URL;

import app.connection.HttpHandler;
import app.connection.HttpsHandler;
import app.connection.PageSource;
import app.codec.StringDecoder;

abstract class UrlProtocolHandler {
    protected AdRequest request;
    protected PageSource handler;

    UrlProtocolHandler(AdRequest request) throws Exception {
        this.request = request;
        String protocol = new URL(request.getUrl()).getProtocol();
        // One decoded scheme selects HttpHandler and another selects HttpsHandler; any other
        // scheme leaves handler null.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(protocol)) {
            handler = new HttpHandler();
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(protocol)) {
            handler = new HttpsHandler();
        }
    }
}
