/*
 * Adds no fields or behaviour; forUrl picks it for one key.
 */
package app.page;

public class PlainPageUrl extends PageUrl {
}
