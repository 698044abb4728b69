package app.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int that holds a state of the boot sequence. */
@Retention(RetentionPolicy.CLASS)
public @interface ActionParser {
}
