package app.receiver.facade;

import app.receiver.listener.RangeListener;

import com.norrotor.play.root.core.receiver.impl.ReceiverManager;

public class ReceiverFacade {
    private static ReceiverFacade instance;
    private ReceiverManager impl = new ReceiverManager();

    public static ReceiverFacade getInstance() {
        if (instance == null) {
            synchronized (ReceiverFacade.class) {
                if (instance == null) {
                    instance = new ReceiverFacade();
                }
            }
        }
        return instance;
    }

    public void reset() {
        impl.clear();
    }

    public void register(RangeListener listener) {
        impl.register(listener);
    }
}
