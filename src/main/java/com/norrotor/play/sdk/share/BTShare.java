package com.norrotor.play.sdk.share;

import app.plugin.BasePlugin;

/**
 * The share plugin, registered with the plugin layer.
 */
public class BTShare extends BasePlugin {
}
