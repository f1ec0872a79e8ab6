/*
 * Builds the Koin module that wires the data layer: Room databases with their DAOs, OkHttp
 * clients, Retrofit service interfaces and repository definitions. Databases, DAOs, interceptors
 * and repositories are declared single, so the container creates each one on first request and
 * shares it from then on. HTTP clients and service interfaces are factories, rebuilt on every
 * injection. Each DAO definition pulls its database through get(), and each API builder pulls
 * interceptors and converters the same way. Declaration order inside the module therefore does not
 * matter, but every type a constructor asks for must be declared somewhere in the container.
 */
package com.brisavel.sabotage.di

import android.content.Context

import androidx.room.Room

import com.brisavel.sabotage.Constants

import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.brisavel.sabotage.data.api.customer.CustomerServiceApi
import com.brisavel.sabotage.data.api.discount.DiscountServiceApi
import com.brisavel.sabotage.data.api.np.NPApi
import com.brisavel.sabotage.data.api.velvetec.VelvetecApi
import com.brisavel.sabotage.data.api.sabotage.ErrorInterceptor
import com.brisavel.sabotage.data.api.sabotage.JsonConverterFactoryTrackException
import com.brisavel.sabotage.data.api.sabotage.SabotageApi
import com.brisavel.sabotage.data.api.sabotage.SabotageApiAuthenticator
import com.brisavel.sabotage.data.db.cart.CART_MIGRATION_1_2
import com.brisavel.sabotage.data.db.cart.CartDao
import com.brisavel.sabotage.data.db.cart.CartDatabase
import com.brisavel.sabotage.data.db.catalog.CATALOG_MIGRATION_1_2
import com.brisavel.sabotage.data.db.catalog.CATALOG_MIGRATION_2_3
import com.brisavel.sabotage.data.db.catalog.CATALOG_MIGRATION_3_4
import com.brisavel.sabotage.data.db.catalog.CATALOG_MIGRATION_4_5
import com.brisavel.sabotage.data.db.catalog.CATALOG_MIGRATION_5_6
import com.brisavel.sabotage.data.db.catalog.CATALOG_MIGRATION_6_7
import com.brisavel.sabotage.data.db.catalog.CatalogDao
import com.brisavel.sabotage.data.db.catalog.CatalogDatabase
import com.brisavel.sabotage.data.db.company.COMPANY_MIGRATION_1_2
import com.brisavel.sabotage.data.db.company.COMPANY_MIGRATION_2_3
import com.brisavel.sabotage.data.db.company.COMPANY_MIGRATION_3_4
import com.brisavel.sabotage.data.db.company.COMPANY_MIGRATION_4_5
import com.brisavel.sabotage.data.db.company.COMPANY_MIGRATION_5_6
import com.brisavel.sabotage.data.db.company.COMPANY_MIGRATION_6_7
import com.brisavel.sabotage.data.db.company.COMPANY_MIGRATION_7_8
import com.brisavel.sabotage.data.db.company.COMPANY_MIGRATION_8_9
import com.brisavel.sabotage.data.db.company.CompanyDao
import com.brisavel.sabotage.data.db.company.CompanyDatabase
import com.brisavel.sabotage.data.db.company.LicenseDao
import com.brisavel.sabotage.data.db.compilation.COMPILATION_MIGRATION_1_2
import com.brisavel.sabotage.data.db.compilation.COMPILATION_MIGRATION_2_3
import com.brisavel.sabotage.data.db.compilation.COMPILATION_MIGRATION_3_4
import com.brisavel.sabotage.data.db.compilation.COMPILATION_MIGRATION_4_5
import com.brisavel.sabotage.data.db.compilation.CompilationDao
import com.brisavel.sabotage.data.db.compilation.CompilationDatabase
import com.brisavel.sabotage.data.db.favorite.FavoriteDao
import com.brisavel.sabotage.data.db.favorite.FavoriteDatabase
import com.brisavel.sabotage.data.db.order.ORDER_MIGRATION_1_2
import com.brisavel.sabotage.data.db.order.ORDER_MIGRATION_2_3
import com.brisavel.sabotage.data.db.order.ORDER_MIGRATION_3_4
import com.brisavel.sabotage.data.db.order.ORDER_MIGRATION_4_5
import com.brisavel.sabotage.data.db.order.ORDER_MIGRATION_5_6
import com.brisavel.sabotage.data.db.order.ORDER_MIGRATION_6_7
import com.brisavel.sabotage.data.db.order.ORDER_MIGRATION_7_8
import com.brisavel.sabotage.data.db.order.ORDER_MIGRATION_8_9
import com.brisavel.sabotage.data.db.order.ORDER_MIGRATION_9_10
import com.brisavel.sabotage.data.db.order.ORDER_MIGRATION_10_11
import com.brisavel.sabotage.data.db.order.ORDER_MIGRATION_11_12
import com.brisavel.sabotage.data.db.order.OrderDao
import com.brisavel.sabotage.data.db.order.OrderDatabase
import com.brisavel.sabotage.data.db.payment.PaymentDao
import com.brisavel.sabotage.data.db.payment.PaymentDatabase
import com.brisavel.sabotage.data.db.user.USER_MIGRATION_1_2
import com.brisavel.sabotage.data.db.user.USER_MIGRATION_2_3
import com.brisavel.sabotage.data.db.user.USER_MIGRATION_3_4
import com.brisavel.sabotage.data.db.user.USER_MIGRATION_4_5
import com.brisavel.sabotage.data.db.user.USER_MIGRATION_5_6
import com.brisavel.sabotage.data.db.user.USER_MIGRATION_6_7
import com.brisavel.sabotage.data.db.user.USER_MIGRATION_7_8
import com.brisavel.sabotage.data.db.user.USER_MIGRATION_8_9
import com.brisavel.sabotage.data.db.user.USER_MIGRATION_9_10
import com.brisavel.sabotage.data.db.user.UserDao
import com.brisavel.sabotage.data.db.user.UserDatabase
import com.brisavel.sabotage.utils.EventUtil
import com.brisavel.sabotage.utils.extension.addDebugInterceptor
import com.brisavel.sabotage.utils.extension.addHeaders
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Koin resolves get() lazily by type when an instance is first requested, not when this block
 * runs, so a missing definition only fails at that first injection.
 */
val dataModule: Module = module {

    // Like the other (this, it) definitions, the constructed object receives the Koin scope and
    // the request's parameters. Because the definition is single, only the parameters of the very
    // first request ever reach it.
    single { MixpanelUtilDefinition(this, it) }

    single { SharedPreferencesFactory(this, it) }

    single { SharedPreferenceRepositoryFactory(this, it) }

    // Built once and shared, so the same authenticator instance goes into every OkHttpClient the
    // factory below creates.
    single {
        SabotageApiAuthenticator(get(), androidApplication())
    }

    // Room applies the listed migrations one after another, from the on-device version up to the
    // version UserDatabase declares; a file at version 7 runs 7_8, then 8_9, then 9_10. If no
    // chain covers the gap, the destructive fallback drops and recreates the tables and stored
    // users are lost. allowMainThreadQueries turns off Room's check, which otherwise throws when a
    // query runs on the main thread.
    single<UserDatabase>{
        Room.databaseBuilder(androidContext(), UserDatabase::class.java, "user.db")
            .addMigrations(
                USER_MIGRATION_1_2,
                USER_MIGRATION_2_3,
                USER_MIGRATION_3_4,
                USER_MIGRATION_4_5,
                USER_MIGRATION_5_6,
                USER_MIGRATION_6_7,
                USER_MIGRATION_7_8,
                USER_MIGRATION_8_9,
                USER_MIGRATION_9_10
            )
            .fallbackToDestructiveMigration()
            .allowMainThreadQueries()
            .build()
    }

    // Resolves the UserDatabase singleton above and returns its DAO, so every consumer shares that
    // one database instance.
    single {
        getUserDao(get())
    }

    // Same migration rules as user.db, here covering versions 1 to 9. LicenseDao is also taken
    // from this database, so these migrations and the destructive fallback apply to license data
    // as well.
    single<CompanyDatabase> {
        Room.databaseBuilder(androidContext(), CompanyDatabase::class.java, "company.db")
            .addMigrations(
                COMPANY_MIGRATION_1_2,
                COMPANY_MIGRATION_2_3,
                COMPANY_MIGRATION_3_4,
                COMPANY_MIGRATION_4_5,
                COMPANY_MIGRATION_5_6,
                COMPANY_MIGRATION_6_7,
                COMPANY_MIGRATION_7_8,
                COMPANY_MIGRATION_8_9
            )
            .fallbackToDestructiveMigration()
            .allowMainThreadQueries()
            .build()
    }

    single {
        getCompanyDao(get())
    }

    // Unlike user.db and company.db, main-thread access is not enabled here, so Room throws if a
    // catalog query runs on the main thread.
    single<CatalogDatabase>{
        Room.databaseBuilder(androidContext(), CatalogDatabase::class.java, "catalog.db")
            .addMigrations(
                CATALOG_MIGRATION_1_2,
                CATALOG_MIGRATION_2_3,
                CATALOG_MIGRATION_3_4,
                CATALOG_MIGRATION_4_5,
                CATALOG_MIGRATION_5_6,
                CATALOG_MIGRATION_6_7
            )
            .fallbackToDestructiveMigration()
            .build()
    }

    single {
        getCatalogDao(get())
    }

    // Only the 1-to-2 step is registered; any other upgrade falls back to dropping and recreating
    // the cart tables.
    single<CartDatabase>{
        Room.databaseBuilder(androidContext(), CartDatabase::class.java, "cart.db")
            .addMigrations(
                CART_MIGRATION_1_2
            )
            .fallbackToDestructiveMigration()
            .build()
    }

    single {
        getCartDao(get())
    }

    // Eleven chained steps cover versions 1 to 12. A gap anywhere in the chain for a given
    // starting version triggers the destructive fallback and clears stored orders.
    single<OrderDatabase>{
        Room.databaseBuilder(androidApplication(), OrderDatabase::class.java, "order.db")
            .addMigrations(
                ORDER_MIGRATION_1_2,
                ORDER_MIGRATION_2_3,
                ORDER_MIGRATION_3_4,
                ORDER_MIGRATION_4_5,
                ORDER_MIGRATION_5_6,
                ORDER_MIGRATION_6_7,
                ORDER_MIGRATION_7_8,
                ORDER_MIGRATION_8_9,
                ORDER_MIGRATION_9_10,
                ORDER_MIGRATION_10_11,
                ORDER_MIGRATION_11_12
            )
            .fallbackToDestructiveMigration()
            .build()
    }

    single {
        getOrderDao(get())
    }

    // No migrations are registered, so any change of schema version wipes and recreates
    // favorite.db.
    single<FavoriteDatabase>{
        Room.databaseBuilder(androidApplication(), FavoriteDatabase::class.java, "favorite.db")
            .fallbackToDestructiveMigration()
            .build()
    }

    single {
        getFavoriteDao(get())
    }

    // Resolves CompanyDatabase rather than a database of its own, so license queries run on the
    // company.db singleton.
    single {
        getLicenseDao(get())
    }

    // As with favorite.db, no migrations are registered, so any version change on payment.db
    // discards its stored rows.
    single<PaymentDatabase> {
        Room.databaseBuilder(androidApplication(), PaymentDatabase::class.java, "payment.db")
            .fallbackToDestructiveMigration()
            .build()
    }

    single {
        getPaymentDao(get())
    }

    single<CompilationDatabase> {
        Room.databaseBuilder(androidApplication(), CompilationDatabase::class.java, "compilation.db")
            .addMigrations(
                COMPILATION_MIGRATION_1_2,
                COMPILATION_MIGRATION_2_3,
                COMPILATION_MIGRATION_3_4,
                COMPILATION_MIGRATION_4_5
            )
            .fallbackToDestructiveMigration()
            .build()
    }

    single {
        getCompilationDao(get())
    }

    // One Chucker interceptor instance is shared by the main client and the discount client.
    single {
        createChuckInterceptor(androidContext())
    }

    // A factory, so each injection runs createOkHttpClient again and gets a new client. The three
    // get() calls resolve the Chucker interceptor, the authenticator and the error interceptor by
    // type.
    factory<OkHttpClient> {
        createOkHttpClient(get(), get(), get())
    }

    single {
        ErrorInterceptor(get())
    }

    single {
        JsonConverterFactoryTrackException(get())
    }

    single {
        EventUtil(get())
    }

    // Each injection builds a new Retrofit instance on top of a freshly built OkHttpClient from
    // the factory above.
    factory<SabotageApi> {
        createRestApi(get(), get())
    }

    factory<NPApi> {
        createNPApi(get())
    }

    // The discount service receives the shared Chucker and error interceptors but not
    // SabotageApiAuthenticator.
    factory<DiscountServiceApi> {
        createDiscountServiceApi(get(), get())
    }

    factory<CustomerServiceApi> {
        createCustomerServiceApi(get())
    }

    factory<VelvetecApi> {
        createVelvetecApi(get())
    }

    // Because these repository definitions are singles, each repository is created once. Any
    // factory-built API it resolves at creation then stays fixed for the container's lifetime.
    single { RegistrationRepositoryDefinition(this, it) }
    single { UserRepositoryFactory(this, it) }
    single { CompanyRepositoryFactory(this, it) }
    single { CompilationRepositoryFactory(this, it) }
    single { ProductsRepositoryFactory(this, it) }
    single { CartRepositoryFactory(this, it) }
    single { DeliveryRepositoryFactory(this, it) }
    single { DbRepositoryFactory(this, it) }
    single { DiscountRepositoryFactory(this, it) }
    single { OrderRepositoryFactory(this, it) }
    single { CustomerRepositoryFactory(this, it) }
    single { FavoriteRepositoryDefinition(this, it) }
    single { SupplierRepositoryDefinition(this, it) }
    single { PaymentRepositoryDefinition(this, it) }
}

fun getUserDao(userDatabase: UserDatabase): UserDao = userDatabase.userDao()

fun getCompanyDao(companyDatabase: CompanyDatabase): CompanyDao = companyDatabase.companyDao()

fun getCatalogDao(catalogDatabase: CatalogDatabase): CatalogDao = catalogDatabase.catalogDao()

fun getCartDao(cartDatabase: CartDatabase): CartDao = cartDatabase.cartDao()

fun getOrderDao(orderDatabase: OrderDatabase): OrderDao = orderDatabase.orderDao()

fun getFavoriteDao(favoriteDatabase: FavoriteDatabase): FavoriteDao = favoriteDatabase.favoriteDao()

/**
 * LicenseDao comes from the same Room instance as CompanyDao.
 */
fun getLicenseDao(companyDatabase: CompanyDatabase): LicenseDao = companyDatabase.licenseDao()

fun getPaymentDao(paymentDatabase: PaymentDatabase): PaymentDao = paymentDatabase.paymentDao()

fun getCompilationDao(compilationDatabase: CompilationDatabase): CompilationDao =
    compilationDatabase.compilationDao()

fun createChuckInterceptor(context: Context): ChuckerInterceptor = ChuckerInterceptor(context)

/**
 * OkHttp runs application interceptors in the order they are added on the way out and in reverse
 * on the way back. The error interceptor is therefore last to see the request and first to see the
 * response, before the authenticator and Chucker. Connect, read and write timeouts are 30 seconds
 * each, and retryOnConnectionFailure lets OkHttp retry when a connection attempt fails.
 */
fun createOkHttpClient(
    chuckInterceptor: ChuckerInterceptor,
    authenticator: SabotageApiAuthenticator,
    errorInterceptor: ErrorInterceptor
): OkHttpClient {
    return OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .addHeaders("Content-Type" to "application/json")
        .addDebugInterceptor(HttpLoggingInterceptor.Level.BODY)
        .addInterceptor(chuckInterceptor)
        .addInterceptor(authenticator)
        .addInterceptor(errorInterceptor)
        .build()
}

/**
 * Retrofit asks converter factories in the order they were added and uses the first one that
 * returns a converter. JsonConverterFactoryTrackException therefore gets first chance at every
 * body, and Gson only handles types it declines. The RxJava2 adapter lets SabotageApi methods
 * return RxJava 2 types.
 */
fun createRestApi(
    client: OkHttpClient,
    jsonConverterFactoryTrackException: JsonConverterFactoryTrackException
): SabotageApi {
    return Retrofit.Builder().apply {
        baseUrl(Constants.baseUrl("https://api.backend.example/prod/api/", "shop"))
        client(client)
        addConverterFactory(jsonConverterFactoryTrackException)
        addConverterFactory(GsonConverterFactory.create())
        addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }.build().create(SabotageApi::class.java)
}

/**
 * Gets a client of its own with only the debug interceptor, so calls run with OkHttp's default
 * 10-second timeouts and without the main client's authenticator or Chucker.
 */
fun createNPApi(errorInterceptor: ErrorInterceptor): NPApi {
    return Retrofit.Builder().apply {
        baseUrl(Constants.baseUrl("https://api.novaposhta.ua/v2.0/json/", "np"))
        client(
            OkHttpClient.Builder()
                .addDebugInterceptor(HttpLoggingInterceptor.Level.BODY)
                .build()
        )
        addConverterFactory(GsonConverterFactory.create())
        addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }.build().create(NPApi::class.java)
}

/**
 * Builds a dedicated client with 60-second timeouts, double the main client's 30. It carries the
 * same header, logging, Chucker and error interceptors but no authenticator.
 */
fun createDiscountServiceApi(
    chuckInterceptor: ChuckerInterceptor,
    errorInterceptor: ErrorInterceptor
): DiscountServiceApi {
    return Retrofit.Builder().apply {
        baseUrl(Constants.baseUrl("https://api.retail.example", "discount"))
        client(
            OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addHeaders("Content-Type" to "application/json")
                .addDebugInterceptor(HttpLoggingInterceptor.Level.BODY)
                .addInterceptor(chuckInterceptor)
                .addInterceptor(errorInterceptor)
                .build()
        )
        addConverterFactory(GsonConverterFactory.create())
        addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }.build().create(DiscountServiceApi::class.java)
}

/**
 * Same minimal client setup as createNPApi: OkHttp's default timeouts and only the debug
 * interceptor.
 */
fun createCustomerServiceApi(errorInterceptor: ErrorInterceptor): CustomerServiceApi {
    return Retrofit.Builder().apply {
        baseUrl(Constants.baseUrl("https://api.retail.example/", "customer"))
        client(
            OkHttpClient.Builder()
                .addDebugInterceptor(HttpLoggingInterceptor.Level.BODY)
                .build()
        )
        addConverterFactory(GsonConverterFactory.create())
        addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }.build().create(CustomerServiceApi::class.java)
}

/**
 * Same minimal client setup again, with a fresh OkHttpClient and Retrofit built on each factory
 * injection.
 */
fun createVelvetecApi(errorInterceptor: ErrorInterceptor): VelvetecApi {
    return Retrofit.Builder().apply {
        baseUrl(Constants.baseUrl("https://www.velvetec.com.ua/r3/api/", "gateway"))
        client(
            OkHttpClient.Builder()
                .addDebugInterceptor(HttpLoggingInterceptor.Level.BODY)
                .build()
        )
        addConverterFactory(GsonConverterFactory.create())
        addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }.build().create(VelvetecApi::class.java)
}
