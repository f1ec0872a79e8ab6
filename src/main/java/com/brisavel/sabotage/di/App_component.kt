package com.brisavel.sabotage.di

import android.content.SharedPreferences
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.brisavel.sabotage.data.api.customer.CustomerServiceApi
import com.brisavel.sabotage.data.api.discount.DiscountServiceApi
import com.brisavel.sabotage.data.api.np.NPApi
import com.brisavel.sabotage.data.api.velvetec.VelvetecApi
import com.brisavel.sabotage.data.api.sabotage.ErrorInterceptor
import com.brisavel.sabotage.data.api.sabotage.JsonConverterFactoryTrackException
import com.brisavel.sabotage.data.api.sabotage.SabotageApi
import com.brisavel.sabotage.data.api.sabotage.SabotageApiAuthenticator
import com.brisavel.sabotage.data.db.cart.CartDao
import com.brisavel.sabotage.data.db.cart.CartDatabase
import com.brisavel.sabotage.data.db.catalog.CatalogDao
import com.brisavel.sabotage.data.db.catalog.CatalogDatabase
import com.brisavel.sabotage.data.db.company.CompanyDao
import com.brisavel.sabotage.data.db.company.CompanyDatabase
import com.brisavel.sabotage.data.db.company.LicenseDao
import com.brisavel.sabotage.data.db.compilation.CompilationDao
import com.brisavel.sabotage.data.db.compilation.CompilationDatabase
import com.brisavel.sabotage.data.db.favorite.FavoriteDao
import com.brisavel.sabotage.data.db.favorite.FavoriteDatabase
import com.brisavel.sabotage.data.db.order.OrderDao
import com.brisavel.sabotage.data.db.order.OrderDatabase
import com.brisavel.sabotage.data.db.payment.PaymentDao
import com.brisavel.sabotage.data.db.payment.PaymentDatabase
import com.brisavel.sabotage.data.db.user.UserDao
import com.brisavel.sabotage.data.db.user.UserDatabase
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.CompilationRepository
import com.brisavel.sabotage.data.repository.CustomerRepository
import com.brisavel.sabotage.data.repository.DbRepository
import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.DiscountRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.PaymentRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.RegistrationRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.SupplierRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.utils.EventUtil
import com.brisavel.sabotage.utils.MixpanelUtil
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Every `single` is created lazily on its first `get()` and then reused for the whole container.
 * Because of that, declaration order does not matter: `SharedPreferenceRepository` can resolve
 * `SharedPreferences`, which is declared after it.
 */
val dataModule = module {
    single<SabotageApiAuthenticator> { SabotageApiAuthenticator(sharedPreferenceRepository = get()) }
    // This one client is shared by `SabotageApi` and `DiscountServiceApi`, so the authenticator
    // applies to both. A change here changes both services.
    single<OkHttpClient> { providerOkHttpClient(apiAuthenticator = get(), applicationContext = androidContext()) }
    single<ChuckerInterceptor> { providerChuckerInterceptor(applicationContext = androidContext()) }
    single<SabotageApi> { providerSabotageApi(okHttpClient = get()) }
    single<DiscountServiceApi> { providerDiscountServiceApi(okHttpClient = get()) }
    // The NP, customer and Velvetec providers take no `OkHttpClient` from the graph, so they never
    // get the shared client or its authenticator.
    single<NPApi> { providerNPApi() }
    single<CustomerServiceApi> { providerCustomerServiceApi() }
    single<VelvetecApi> { providerVelvetecApi() }
    single<MixpanelUtil> { MixpanelUtil(applicationContext = androidContext(), sharedPreferenceRepository = get()) }
    // `get()` here resolves a `Context` binding from the graph instead of calling
    // `androidContext()` like the other definitions do.
    single<ErrorInterceptor> { ErrorInterceptor(context = get()) }
    // The Gson factory is created once inside this singleton, and that wrapped instance is the one
    // `EventUtil` receives.
    single<JsonConverterFactoryTrackException> { JsonConverterFactoryTrackException(context = get(), converterFactory = GsonConverterFactory.create()) }
    single<EventUtil> { EventUtil(applicationContext = androidContext(), errorInterceptor = get(), jsonConverterFactoryTrackException = get()) }

    // Each database is a single, so all DAOs taken from one database share one open instance for
    // the life of the container.
    single<UserDatabase> { providerUserDatabase(context = androidContext()) }
    single<CompanyDatabase> { providerCompanyDatabase(context = androidContext()) }
    single<CatalogDatabase> { providerCatalogDatabase(context = androidContext()) }
    single<CartDatabase> { providerCartDatabase(context = androidContext()) }
    single<OrderDatabase> { providerOrderDatabase(context = androidContext()) }
    single<FavoriteDatabase> { providerFavoriteDatabase(context = androidContext()) }
    single<PaymentDatabase> { providerPaymentDatabase(context = androidContext()) }
    single<CompilationDatabase> { providerCompilationDatabase(context = androidContext()) }

    single<UserDao> { providerUserDao(userDatabase = get()) }
    single<CompanyDao> { providerCompanyDao(companyDatabase = get()) }
    single<CatalogDao> { providerCatalogDao(catalogDatabase = get()) }
    single<CartDao> { providerCartDao(cartDatabase = get()) }
    single<OrderDao> { providerOrderDao(orderDatabase = get()) }
    single<FavoriteDao> { providerFavoriteDao(favoriteDatabase = get()) }
    // `LicenseDao` comes from `CompanyDatabase`, so it shares that instance with `CompanyDao` and
    // has no database of its own.
    single<LicenseDao> { providerLicenseDao(companyDatabase = get()) }
    single<PaymentDao> { providerPaymentDao(paymentDatabase = get()) }
    single<CompilationDao> { providerCompilationDao(compilationDatabase = get()) }

    // Seven DAOs are injected here. A new DAO provider above is only reachable if it is added to
    // the constructors that need it.
    single<RegistrationRepository> { RegistrationRepository(sabotageApi = get(), sharedPreferenceRepository = get(), userDao = get(), companyDao = get(), orderDao = get(), favoriteDao = get(), licenseDao = get(), paymentDao = get(), compilationDao = get()) }
    single<UserRepository> { UserRepository(sabotageApi = get()) }
    single<CompanyRepository> { CompanyRepository(companyDao = get()) }
    single<CompilationRepository> { CompilationRepository(sabotageApi = get(), compilationDao = get()) }
    single<ProductsRepository> { ProductsRepository(sabotageApi = get(), discountServiceApi = get(), catalogDao = get()) }
    single<CartRepository> { CartRepository(cartDao = get()) }
    single<DeliveryRepository> { DeliveryRepository(npApi = get()) }
    single<SharedPreferenceRepository> { providerSharedPreferenceRepository(applicationContext = androidContext(), sharedPreferences = get()) }
    // This is consumed by the `SharedPreferenceRepository` definition just above it.
    single<SharedPreferences> { providerSharedPreferences(context = androidContext()) }
    single<DbRepository> { DbRepository(userDao = get(), cartDao = get(), favoriteDao = get(), orderDao = get(), licenseDao = get()) }
    single<DiscountRepository> { DiscountRepository(discountServiceApi = get()) }
    single<OrderRepository> { OrderRepository(sabotageApi = get(), discountServiceApi = get(), velvetecApi = get(), orderDao = get()) }
    single<CustomerRepository> { CustomerRepository(customerServiceApi = get(), supplierServiceApi = get()) }
    single<FavoriteRepository> { FavoriteRepository(sabotageApi = get(), favoriteDao = get()) }
    single<SupplierRepository> { SupplierRepository(sabotageApi = get(), supplierServiceApi = get()) }
    single<PaymentRepository> { PaymentRepository(sabotageApi = get(), velvetecApi = get(), paymentDao = get()) }
}
