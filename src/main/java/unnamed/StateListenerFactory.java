package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a new StateListenerImpl on every get(). SdkComponent wraps this factory in DoubleCheck so
 * that only one instance is made.
 */
public final class StateListenerFactory implements Factory {
    public final ContextModule module;

    @Override // javax.inject.Provider
    public Object get() {
        // The checkNotNullFromProvides call fails fast if the binding ever yields null.
        return (StateListener) Preconditions.checkNotNullFromProvides(new StateListenerImpl(this.module.context));
    }

    public StateListenerFactory(ContextModule module) {
        this.module = module;
    }
}
