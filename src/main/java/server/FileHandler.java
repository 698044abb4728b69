package server;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import okio.Okio;
import okio.Source;

/**
 * Answers a request of the local web proxy with a file: its bytes, its length and the content
 * type its name tells.
 */
public class FileHandler {

    protected MockResponse respondWithFile(File file) throws IOException {
        Buffer body = new Buffer();
        try (Source source = Okio.source(file)) {
            body.writeAll(source);
        }
        MockResponse response = new MockResponse().setResponseCode(200).setBody(body);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type != null) {
            response.setHeader("Content-Type", type);
        }
        return response;
    }
}
