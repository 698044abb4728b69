/*
 * Rebuilds a Firebase registrar's component list in its original order, so that each named
 * component is created inside a trace section that carries its name.
 */
package app.startup.trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracedComponentRegistrar implements ComponentRegistrarProcessor {
    @Override
    @SuppressWarnings("unchecked")
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        List<Component<?>> descriptors = new ArrayList<>();
        for (Component<?> component : registrar.getComponents()) {
            String name = component.getName();
            // Unnamed components are added unchanged, with no trace label.
            if (name != null) {
                // original keeps the unwrapped factory, so instantiateTraced calls the real
                // factory and not the wrapper.
                Component<Object> original = (Component<Object>) component;
                // Wrap the factory so that each instantiation runs inside a named trace section
                component = original.withFactory(
                        container -> TracedComponentRegistrar.instantiateTraced(name, original, container));
            }
            descriptors.add(component);
        }

        return descriptors;
    }

    private static Object instantiateTraced(String tag, Component<?> component,
                                            ComponentContainer container) {
        try {
            // endSection runs in finally even when the factory throws, keeping begin and end
            // paired.
            TraceSections.beginSection(tag);
            return component.getFactory().create(container);
        } finally {
            TraceSections.endSection();
        }
    }
}
