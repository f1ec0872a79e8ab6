package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * One interceptor at BASIC level logs request and response lines only, not headers or bodies.
 */
public final class LoggingInterceptorFactory implements Factory {
    public final NetworkModule networkModule;

    @Override
    public Object get() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC keeps request and response bodies, which carry card data, out of the logs.
        interceptor.level(HttpLoggingInterceptor.Level.BASIC);
        return (HttpLoggingInterceptor) Preconditions.checkNotNullFromProvides(interceptor);
    }

    public LoggingInterceptorFactory(NetworkModule networkModule) {
        this.networkModule = networkModule;
    }
}
