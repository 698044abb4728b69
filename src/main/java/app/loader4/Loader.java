package app.loader4;

import androidx.annotation.NonNull;

public interface Loader<T> {

    public interface Callback<T> {
        public void deliver(ValueSource<T> aDeliverer);
    }

    public void load(@NonNull Callback<T> aCallback);
}
