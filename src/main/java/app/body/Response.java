/*
 * Holds one completed load: status code, headers, body and the PageSource it came from, all fixed
 * when Builder.build runs. Getters expose the code, headers and body. close releases the source,
 * empties the headers and closes the body stream, so callers should finish reading before closing.
 */
package app.body;

import app.io.IoUtils;
import app.logging.CallerInfo;
import app.logging.Logger;
import app.log2.EventReporter;
import app.connection.PageSource;
import app.codec.StringDecoder;

import java.io.Closeable;
import java.io.IOException;

public final class Response implements Closeable {
    private int statusCode;
    private MultiValueMap headers;
    private ResponseBody body;
    private PageSource source;


    @Override
    public void close() throws IOException {
        // Fields are nulled after release, so a second close skips them. Any exception is logged
        // remotely and reported rather than thrown; a null body makes body.stream() throw
        // NullPointerException, which lands here too.
        try {
            if (source != null) {
                source.release();
                source = null;
            }
            if (headers != null) {
                headers.clear();
                headers = null;
            }
            IoUtils.closeQuietly(body.stream());
        } catch (Exception e) {
            Logger.logThrowableRemote(StringDecoder.decode(new byte[]{}, new byte[]{}), e);

            EventReporter.reportDetails(null, e.toString(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
        }

    }

    private Response(Builder builder) {
        statusCode = builder.statusCode;
        headers = builder.headers;
        body = builder.body;
        source = builder.source;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + statusCode +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + headers +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + body + "}";
    }

    public ResponseBody getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public MultiValueMap getHeaders() {
        return headers;
    }

    /**
     * Unset fields stay 0 or null; build copies them into the Response without checks.
     */
    public static final class Builder {
        private int statusCode;
        private MultiValueMap headers;
        private ResponseBody body;
        private PageSource source;


        Builder() {

        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder setBody(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Builder setHeaders(MultiValueMap headers) {
            this.headers = headers;
            return this;
        }

        public Response build() {
            return new Response(this);
        }

        public Builder setSource(PageSource source) {
            this.source = source;
            return this;
        }
    }

}
