package app.stats.queue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.request.BaseRequest;
import api.request.ResultCallback;

/**
 * Receivers by channel; an event sent on a channel reaches each receiver of that channel.
 */
public class StatsQueue {
    private final Map<Integer, List<BaseRequest>> requests = new HashMap<>();

    public synchronized void addListener(int label, BaseRequest request) {
        List<BaseRequest> list = requests.get(label);
        if (list == null) {
            list = new ArrayList<>();
            requests.put(label, list);
        }
        if (!list.contains(request)) {
            list.add(request);
        }
    }

    public void send(int label, ResultCallback callback) {
        List<BaseRequest> list;
        synchronized (this) {
            List<BaseRequest> registered = requests.get(label);
            if (registered == null) {
                return;
            }
            list = new ArrayList<>(registered);
        }
        for (BaseRequest request : list) {
            callback.deliver(request);
        }
    }
}
