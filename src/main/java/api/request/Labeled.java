package api.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that names a stats channel (1: activity results).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Labeled {
}
