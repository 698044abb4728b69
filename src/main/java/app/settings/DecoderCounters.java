package app.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int that holds the event that led to a boot state. */
@Retention(RetentionPolicy.CLASS)
public @interface DecoderCounters {
}
