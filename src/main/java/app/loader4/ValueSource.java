package app.loader4;

public interface ValueSource<T> {
    public T get();
}
