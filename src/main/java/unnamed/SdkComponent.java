package unnamed;

import androidx.biometric.BiometricManager;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Holds the SDK object graph. Every binding is wrapped in DoubleCheck, so each is created lazily
 * at most once and then shared.
 */
public final class SdkComponent {
    public Provider<BiometricManager> biometricManager;
    public Provider<CommissionDataSource> commissionRepository;
    public Provider<PaymentHashService> paymentHashService;
    public Provider<PayShopBillApi> payShopBillApi;
    public Provider<AuthorizeCardSource> receiptService;
    public Provider<StateListener> sdkService;
    public Provider<ShopBillRepository> shopBillRepository;
    public Provider<ShopBillService> shopBillService;
    public Provider<VerificationService> verificationService;
    public Provider<Verify2dApi> verify2dApi;

    /**
     * Order matters: this.retrofit must be assigned before the lines that read it. Otherwise those
     * factories would capture a null provider.
     */
    public final void initProviders(NetworkModule networkModule, ContextModule contextModule) {
        Provider loggingInterceptorProvider = DoubleCheck.provider(new LoggingInterceptorFactory(networkModule));
        Provider okHttpClientProvider = DoubleCheck.provider(new OkHttpClientFactory(networkModule, loggingInterceptorProvider));
        Provider retrofitProvider = DoubleCheck.provider(new RetrofitFactory(networkModule, okHttpClientProvider));
        // Every API is built from this single Retrofit, so they share one OkHttp client and one
        // interceptor.
        this.retrofit = retrofitProvider;
        Provider paymentApiProvider = DoubleCheck.provider(new PaymentApiFactory(networkModule, retrofitProvider));
        this.commissionRepository = DoubleCheck.provider(new CommissionProviderFactory(networkModule, paymentApiProvider));
        Provider<Retrofit> signatureRetrofit = this.retrofit;
        Provider apiServiceProvider = DoubleCheck.provider(new ApiServiceFactory(networkModule, signatureRetrofit));
        this.paymentHashService = DoubleCheck.provider(new PaymentSignatureFactory(networkModule, apiServiceProvider));
        Provider<Retrofit> payShopBillRetrofit = this.retrofit;
        this.payShopBillApi = DoubleCheck.provider(new ShopBillApiProvider(networkModule, payShopBillRetrofit));
        Provider<Retrofit> verifyRetrofit = this.retrofit;
        Provider<Verify2dApi> verify2dApiProvider = DoubleCheck.provider(new RetrofitVerifyApiFactory(networkModule, verifyRetrofit));
        this.verify2dApi = verify2dApiProvider;
        Provider<PayShopBillApi> repositoryPayShopBillApi = this.payShopBillApi;
        // The repository and the service below get the same PayShopBillApi and Verify2dApi
        // singletons.
        this.shopBillRepository = DoubleCheck.provider(new ShopBillRepositoryProvider(networkModule, repositoryPayShopBillApi, verify2dApiProvider));
        Provider<PayShopBillApi> servicePayShopBillApi = this.payShopBillApi;
        Provider<Verify2dApi> serviceVerify2dApi = this.verify2dApi;
        this.shopBillService = DoubleCheck.provider(new ShopBillRepositoryFactory(networkModule, servicePayShopBillApi, serviceVerify2dApi));
        Provider<Retrofit> verificationRetrofit = this.retrofit;
        Provider verificationApiProvider = DoubleCheck.provider(new VerificationApiFactory(networkModule, verificationRetrofit));
        this.verificationService = DoubleCheck.provider(new SendReceiptApiFactory(networkModule, verificationApiProvider));
        Provider<Retrofit> authRetrofit = this.retrofit;
        Provider authApiProvider = DoubleCheck.provider(new AuthApiFactory(networkModule, authRetrofit));
        this.receiptService = DoubleCheck.provider(new SaveCardServiceFactory(networkModule, authApiProvider));
        this.sdkService = DoubleCheck.provider(new StateListenerFactory(contextModule));
        this.biometricManager = DoubleCheck.provider(new BiometricManagerFactory(contextModule));
    }

    public Provider<Retrofit> retrofit;

    /**
     * get() returns the shared listener instance, not a new one.
     */
    public final ViewModelFactory createFacade() {
        return new ViewModelFactory(sdkService.get());
    }

    /**
     * Every interactor created here shares the same singleton dependencies.
     */
    public final PaymentViewModelFactory createInteractor() {
        return new PaymentViewModelFactory(commissionRepository.get(), paymentHashService.get(), shopBillRepository.get(), shopBillService.get(), verificationService.get(), receiptService.get());
    }

    /**
     * Providers are wired eagerly in the constructor, but no object is built until get() is
     * called.
     */
    public SdkComponent(NetworkModule networkModule, ContextModule contextModule) {
        initProviders(networkModule, contextModule);
    }
}
