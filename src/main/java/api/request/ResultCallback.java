package api.request;

/**
 * An event sent on a stats channel: it hands itself to each receiver of the channel.
 */
public interface ResultCallback {
    void deliver(BaseRequest request);
}
