/*
 * Contract for named handlers that each process an ApiRequest.
 */
package app.plugin;

import app.request2.ApiRequest;

public interface Plugin {

  String getName();

  void handle(ApiRequest apiRequest);
}
