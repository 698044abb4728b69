package app.connection;

import app.body.AdRequest;
import app.body.Response;

/**
 * Sends an AdRequest and hands back its response; release() frees what the exchange holds.
 */
public interface PageSource {
    Response load(AdRequest request) throws Exception;

    void release();
}
