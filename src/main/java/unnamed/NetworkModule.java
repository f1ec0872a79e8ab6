package unnamed;

import dagger.Module;

/**
 * Has no state. Factories receive it only as the module instance that owns their bindings.
 */
@Module
public final class NetworkModule {
}
