/*
 * Default Plugin that reports its runtime class name, ignores requests, and has empty reset and
 * activity hooks.
 */
package app.plugin;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.callback.Callback;
import app.request2.ApiRequest;

/**
 * 插件基本。
 */
public class BasePlugin implements Plugin {

  /**
   * 监听者。
   */
  protected WeakReference<Callback> listenerRef = new WeakReference(null);

  /**
   * 是否活跃。
   */
  protected boolean active = false;

  @Override
  public String getName() {
    return this.getClass().getName();
  }

  @Override
  public void handle(ApiRequest apiRequest) {

  }

  /**
   * 设置监听者。
   */
  public void setListener(Callback listener) {
    // Held weakly, so the plugin does not keep the callback alive; listenerRef.get() may return
    // null.
    listenerRef = new WeakReference(listener);
  }

  /**
   * 重置。
   */
  public void reset() {}

  /**
   * 设置Activity。
   */
  public void onActivity(Activity activity) {}
}
