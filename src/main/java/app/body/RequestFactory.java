package app.body;

import app.codec.StringDecoder;

public final class RequestFactory {

    /**
     * Creates a request builder with the ad unit id preset.
     */
    public static AdRequest.AdRequestBuilder createBuilder() {
        return AdRequest.builder()
                .setAdUnitId(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static AdRequest.AdRequestBuilder createDefaultBuilder() {
        return AdRequest.builder()
                .setAdUnitId(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
