package app.metrics;

import java.io.IOException;

import app.log2.EventReporter;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Reports how long each exchange of ContentLoader's client took.
 */
public class EventTimingListener implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        long start = System.currentTimeMillis();
        try {
            return chain.proceed(chain.request());
        } finally {
            EventReporter.reportTiming(start, System.currentTimeMillis());
        }
    }
}
