package app.startup;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * An interface that defines how to perform initializations for components.
 * Implement this interface to declare initialization logic and its dependencies.
 *
 * @param <T> the type or result of the initialization
 */
public interface Initializer<T> {

    /**
     * Creates and initializes an object of the specified type {@code T} using the given {@link Context}.
     *
     * @param context the {@link Context} used to perform initialization
     * @return an object of type {@code T} representing the initialized component
     */
    @NonNull
    T create(@NonNull Context context);

    /**
     * Defines the list of {@link Initializer} classes that this initializer depends on.
     *
     * @return a list of {@link Class} objects representing initializers that this
     *         initializer depends on.
     */
    @NonNull
    List<Class<? extends Initializer<?>>> dependencies();
}
