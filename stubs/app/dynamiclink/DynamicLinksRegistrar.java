/*
 * Stand-in for the Dynamic Links SDK's component registrar: registers LinkDataDynamicLinks as FirebaseApp's
 * DynamicLinks component; the manifest names this registrar.
 */
package app.dynamiclink;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.Collections;
import java.util.List;

public class DynamicLinksRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(DynamicLinks.class)
                .factory(container -> new LinkDataDynamicLinks())
                .build());
    }
}
