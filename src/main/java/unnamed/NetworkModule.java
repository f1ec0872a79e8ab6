package unnamed;

import dagger.Module;
import dagger.Provides;
import java.net.URI;
import javax.inject.Provider;
import javax.inject.Singleton;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

/**
 * Has no state. Factories receive it only as the module instance that owns their bindings.
 */
@Module
public final class NetworkModule {

    /** The card gateway, the one the host app also posts to. */
    static final String BASE_URL = "https://www.velvetec.com.ua/r3/api/";

    /** With the system property sabotage.backend set, the gateway is <sabotage.backend>/gateway/ + the base URL's path. */
    static String gatewayUrl(String baseUrl) {
        String backend = System.getProperty("sabotage.backend");
        if (backend == null || backend.isEmpty()) return baseUrl;
        return backend.replaceAll("/+$", "") + "/gateway" + URI.create(baseUrl).getPath();
    }

    @Provides @Singleton
    HttpLoggingInterceptor loggingInterceptor() {
        return (HttpLoggingInterceptor) new LoggingInterceptorFactory(this).get();
    }

    @Provides @Singleton
    OkHttpClient okHttpClient(Provider<HttpLoggingInterceptor> loggingInterceptor) {
        return new OkHttpClientFactory(this, loggingInterceptor).get();
    }

    @Provides @Singleton
    Retrofit retrofit(Provider<OkHttpClient> okHttpClient) {
        return new RetrofitFactory(this, okHttpClient).get();
    }

    @Provides @Singleton
    CommissionApi providePaymentApi(Retrofit retrofit) {
        return retrofit.create(CommissionApi.class);
    }

    @Provides @Singleton
    CommissionDataSource commissionDataSource(Provider<CommissionApi> commissionApi) {
        return new CommissionProviderFactory(this, commissionApi).get();
    }

    @Provides @Singleton
    SignatureApi signatureApi(Provider<Retrofit> retrofit) {
        return new ApiServiceFactory(this, retrofit).get();
    }

    @Provides @Singleton
    PaymentHashService paymentHashService(Provider<SignatureApi> signatureApi) {
        return new PaymentSignatureFactory(this, signatureApi).get();
    }

    @Provides @Singleton
    PayShopBillApi provideShopBillApi(Retrofit retrofit) {
        return retrofit.create(PayShopBillApi.class);
    }

    @Provides @Singleton
    Verify2dApi verify2dApi(Retrofit retrofit) {
        return retrofit.create(Verify2dApi.class);
    }

    @Provides @Singleton
    ShopBillRepository provideShopBillRepository(PayShopBillApi shopBillApi, Verify2dApi verifyApi) {
        return new ShopBillRepositoryImpl(shopBillApi, verifyApi);
    }

    @Provides @Singleton
    ShopBillService shopBillService(PayShopBillApi shopBillApi, Verify2dApi verifyApi) {
        return new ShopBillRepository2(shopBillApi, verifyApi);
    }

    @Provides @Singleton
    ReceiptApi apiService(Retrofit retrofit) {
        return retrofit.create(ReceiptApi.class);
    }

    @Provides @Singleton
    VerificationService verificationService(Provider<ReceiptApi> receiptApi) {
        return new SendReceiptApiFactory(this, receiptApi).get();
    }

    @Provides @Singleton
    AuthorizeCardApi provideAuthApi(Retrofit retrofit) {
        return retrofit.create(AuthorizeCardApi.class);
    }

    @Provides @Singleton
    AuthorizeCardSource saveCardService(AuthorizeCardApi authorizeCardApi) {
        return new AuthorizeCardRepository(authorizeCardApi);
    }
}
