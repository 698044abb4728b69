package app.startup.trace;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import u2bdu2beu2c9u2ca.u2bbu2bc_2;
import u2bdu2beu2c9u2ca.u2bbu2be_2;
import u2bdu2beu2c9u2ca.u2bd_2;

public class TracedComponentRegistrar implements u2bbu2be_2 {
    @Override
    public List<u2bbu2bc_2<?>> ʻ(ComponentRegistrar registrar) {
        List<u2bbu2bc_2<?>> descriptors = new ArrayList<>();
        for (u2bbu2bc_2<?> component : registrar.getComponents()) {
            String name = component.ʻʾ();
            if (name != null) {
                u2bbu2bc_2<?> original = component;
                // Wrap the factory so that each instantiation runs inside a named trace section
                component = component.ʽʿ(
                        container -> TracedComponentRegistrar.instantiateTraced(name, original, container));
            }
            descriptors.add(component);
        }

        return descriptors;
    }

    private static Object instantiateTraced(String tag, u2bbu2bc_2<?> component,
                                            u2bd_2 container) {
        try {
            TraceSections.beginSection(tag);
            return component.ʾ().ʻ(container);
        } finally {
            TraceSections.endSection();
        }
    }
}
