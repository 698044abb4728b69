/*
 * Exposes five static methods, each handing its arguments straight to a kotlinx.serialization
 * SerializersKt function and returning that result unchanged, so callers see exactly the library's
 * behavior on missing serializers.
 */
package ui.factory;

import java.util.List;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.modules.SerializersModule;

// 对 SerializersKt 的静态转发入口
public final class ChainFactoryKt {

    public static final KSerializer<? extends Object> combine(
            KClass<Object> baseView,
            List<? extends KType> extraCards,
            List<? extends KSerializer<Object>> chains) {
        // The wildcard return type lets the caller receive a serializer for any parametrized
        // class, or null when none can be built.
        KSerializer<? extends Object> result = SerializersKt.parametrizedSerializerOrNull(baseView, extraCards, chains);
        return result;
    }

    public static final List<KSerializer<Object>> createList(SerializersModule resources, List<? extends KType> cards, boolean useLazy) {
        List<KSerializer<Object>> result = SerializersKt.serializersForParameters(resources, cards, useLazy);
        return result;
    }

    public static final <T> KSerializer<T> wrapGeneric(KClass<T> view) {
        return SerializersKt.serializer(view);
    }

    /**
     * Throws when the module and type yield no serializer, unlike createLazy.
     */
    public static final KSerializer<Object> createSingle(SerializersModule resources, KType card) {
        return SerializersKt.serializer(resources, card);
    }

    /**
     * Returns null instead of throwing when no serializer exists for the type in the given module.
     */
    public static final KSerializer<Object> createLazy(SerializersModule resources, KType card) {
        return SerializersKt.serializerOrNull(resources, card);
    }
}
