package api.request;

import android.content.Intent;

public class ActivityResult implements ResultCallback {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void deliver(BaseRequest request) {
        request.onActivityResult(requestCode, resultCode, data);
    }
}
