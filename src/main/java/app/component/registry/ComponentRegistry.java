/*
 * Keeps one shared registry that maps integer ids to components and forwards state, title, reset
 * and callback calls to the component stored under the given id. The map is filled once when the
 * registry is built, with a DefaultComponent under id 1. Each forwarding method looks up the id
 * first: for an id with no entry, setters and reset do nothing, getTitle returns null and getState
 * returns 3.
 */
package app.component.registry;

import java.util.HashMap;
import java.util.Map;

import app.callback.SizeCallback;
import app.component.Component;
import app.component.DefaultComponent;

public class ComponentRegistry {
    private static ComponentRegistry instance;
    private Map<Integer, Component> components = new HashMap<Integer, Component>() {
        {
            put(1, new DefaultComponent());
        }
    };

    /**
     * Returns the existing instance without locking once it is set; otherwise it takes the class
     * lock and checks again, so only one thread builds the instance and runs init.
     */
    public static ComponentRegistry getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ComponentRegistry.class) {
            if (instance == null) {
                instance = new ComponentRegistry();
                instance.init();
            }

        }
        return instance;
    }

    private void init() {
    }

    /**
     * Any id missing from the map, for example 5, yields 3, and isReady then reports false for it.
     */
    public int getState(int fb) {
        Component component = components.get(fb);
        return component != null ? component.getState() : 3;
    }

    public void reset(int fb) {
        Component component = components.get(fb);
        if (component != null) {
            component.reset();
        }
    }

    public String getTitle(int fb) {
        Component component = components.get(fb);
        return component != null ? component.getTitle() : null;
    }

    public boolean isReady(int fb) {
        return getState(fb) == 2;
    }

    public void setCallback(int fb, SizeCallback cb) {
        Component component = components.get(fb);
        if (component != null) {
            component.setCallback(cb);
        }
    }
    public void setTitle(int fb, String title) {
        Component component = components.get(fb);
        if (component != null) {
            component.setTitle(title);
        }
    }
}
