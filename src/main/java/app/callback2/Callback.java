/*
 * Receives one non-null text detail through a single message callback.
 */
package app.callback2;

import androidx.annotation.NonNull;

public interface Callback {
  void onMessage(@NonNull String detail);
}
