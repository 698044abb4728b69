package app.model2;

/**
 * The request model of one MessageRouter route: the page's fields are kept as they came.
 */
public class Attachment extends Account {
}
