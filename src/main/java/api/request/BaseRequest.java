package api.request;

import android.content.Intent;

/**
 * A receiver registered on a stats channel.
 */
public interface BaseRequest {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
