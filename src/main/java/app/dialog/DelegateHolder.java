package app.dialog;

import app.delegate.Delegate;

final public class DelegateHolder implements Delegate {

    public final AdData delegate;

    public DelegateHolder(AdData delegate) {
        this.delegate = delegate;
    }
}
