package app.model;

import app.model2.Account;

/**
 * The request model of one MessageRouter route: the page's fields are kept as they came.
 */
public class ChannelRegistry extends Account {
}
