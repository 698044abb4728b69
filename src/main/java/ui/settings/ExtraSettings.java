/*
 * Subclass of ConnectionInfo that adds no fields or behaviour.
 */
package ui.settings;

import app.network.ConnectionInfo;

public class ExtraSettings extends ConnectionInfo
{
}
