package ui.factory;

import java.util.List;

import ui.data.ResourceStrings;
import ui.model.AdView;
import ui.model.EndCardPanel;

// 对 ChannelRegistry 的静态转发入口
public final class ChainFactoryKt {

    public static final ViewChain<? extends Object> combine(
            AdView<Object> baseView,
            List<? extends EndCardPanel> extraCards,
            List<? extends ViewChain<Object>> chains) {
        ViewChain<? extends Object> result = ChannelRegistry.combine(baseView, extraCards, chains);
        return result;
    }

    public static final List<ViewChain<Object>> createList(ResourceStrings resources, List<? extends EndCardPanel> cards, boolean useLazy) {
        List<ViewChain<Object>> result = ChannelRegistry.createList(resources, cards, useLazy);
        return result;
    }

    public static final <T> ViewChain<T> wrapGeneric(AdView<T> view) {
        return ChannelRegistry.wrapGeneric(view);
    }

    public static final ViewChain<Object> createSingle(ResourceStrings resources, EndCardPanel card) {
        return ChannelRegistry.createSingle(resources, card);
    }

    public static final ViewChain<Object> createLazy(ResourceStrings resources, EndCardPanel card) {
        return ChannelRegistry.createLazy(resources, card);
    }
}
