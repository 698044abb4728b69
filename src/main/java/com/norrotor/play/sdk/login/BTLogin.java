package com.norrotor.play.sdk.login;

import app.plugin.BasePlugin;

/**
 * The login plugin, registered with the plugin layer.
 */
public class BTLogin extends BasePlugin {
}
