package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.booking.BookingViewModel
import com.brisavel.sabotage.ui.brand.BrandViewModel
import com.brisavel.sabotage.ui.cart.CartViewModel
import com.brisavel.sabotage.ui.cart.b2c.CartB2CViewModel
import com.brisavel.sabotage.ui.cart.delivery.DeliveryFragmentViewModel
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.DeliveryCourierViewModel
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.DeliveryNPViewModel
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.pickup.DeliveryPickUpViewModel
import com.brisavel.sabotage.ui.cart.dialog.CustomerServiceViewModel
import com.brisavel.sabotage.ui.catalog.CatalogSharedViewModel
import com.brisavel.sabotage.ui.catalog.CatalogViewModel
import com.brisavel.sabotage.ui.catalog.barcode.BarCodeViewModel
import com.brisavel.sabotage.ui.catalog.details.ProductDetailsViewModel
import com.brisavel.sabotage.ui.catalog.search.ProductSearchViewModel
import com.brisavel.sabotage.ui.checkout.CheckoutContactsViewModel
import com.brisavel.sabotage.ui.checkout.CheckoutViewModel
import com.brisavel.sabotage.ui.checkout.b2c.CheckoutB2CViewModel
import com.brisavel.sabotage.ui.checkout.payment.PaymentViewModel
import com.brisavel.sabotage.ui.checkout.payment.success.OrderSuccessB2CViewModel
import com.brisavel.sabotage.ui.company.code.CompanyCodeViewModel
import com.brisavel.sabotage.ui.company.detail.CompanyDetailViewModel
import com.brisavel.sabotage.ui.company.email.AddEmailViewModel
import com.brisavel.sabotage.ui.company.list.CompanyListViewModel
import com.brisavel.sabotage.ui.compilation.CompilationViewModel
import com.brisavel.sabotage.ui.compilation.add.AddCompilationViewModel
import com.brisavel.sabotage.ui.compilation.detail.DetailCompilationViewModel
import com.brisavel.sabotage.ui.compilation.edit.EditCompilationViewModel
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationSharedViewModel
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationViewModel
import com.brisavel.sabotage.ui.discount.DiscountViewModel
import com.brisavel.sabotage.ui.favorite.FavoriteViewModel
import com.brisavel.sabotage.ui.filter.FilterViewModel
import com.brisavel.sabotage.ui.main.DeepLinkViewModel
import com.brisavel.sabotage.ui.main.MainViewModel
import com.brisavel.sabotage.ui.map.MapViewModel
import com.brisavel.sabotage.ui.news.NewsViewModel
import com.brisavel.sabotage.ui.news.detail.NewsDetailViewModel
import com.brisavel.sabotage.ui.order.detail.OrderDetailViewModel
import com.brisavel.sabotage.ui.order.list.OrderListViewModel
import com.brisavel.sabotage.ui.profile.ProfileViewModel
import com.brisavel.sabotage.ui.registration.name.NameViewModel
import com.brisavel.sabotage.ui.registration.outboarding.OnboardingViewModel
import com.brisavel.sabotage.ui.registration.phone.PhoneNumberViewModel
import com.brisavel.sabotage.ui.registration.sms.SmsConfirmViewModel
import com.brisavel.sabotage.ui.splash.SplashViewModel
import com.brisavel.sabotage.ui.support.SupportViewModel

import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
 * Koin module that builds every screen's view model. Each entry is a factory, so every resolution
 * returns a new instance and nothing is cached by the container; keeping one instance per screen
 * is up to the caller. Each get() is resolved by type when the factory runs, so a missing binding
 * for any constructor parameter fails at that moment, not at startup.
 */
val uiModule = module {
    factory { SplashViewModel(get()) }
    factory { MainViewModel(get(), get(), get(), get()) }
    factory { PhoneNumberViewModel(get(), get()) }
    // androidApplication() fails with a Koin exception unless the Android context was registered
    // when Koin was started.
    factory { SmsConfirmViewModel(get(), androidApplication(), get()) }
    factory { NameViewModel(get(), androidApplication()) }
    factory { OnboardingViewModel(get(), get(), androidApplication()) }
    factory { ProductSearchViewModel(get()) }
    factory { DetailCompilationViewModel(get(), get(), get(), androidApplication(), get()) }
    factory { CatalogViewModel(get(), get(), get(), get()) }
    // The name suggests state shared between screens, but as a factory every resolution gets its
    // own empty instance. Any sharing has to come from the caller, for example by scoping the view
    // model to an activity.
    factory { CatalogSharedViewModel() }
    factory { BookingViewModel(get(), get(), get(), get(), get()) }
    factory { MapViewModel(get(), get(), get()) }
    factory { BarCodeViewModel(get()) }
    factory { FavoriteViewModel(get(), get(), get()) }
    factory { BrandViewModel(get()) }
    factory { ProductDetailsViewModel(get(), get(), get(),get()) }
    // Named arguments keep this binding correct even if the constructor's parameters are
    // reordered; the positional get() calls elsewhere rely on parameter types alone.
    factory { FilterViewModel(authDataUseCase = get(), getCategoriesUseCase = get(), getAttributesUseCase = get(), getBrandsUseCase = get()) }
    factory { CartViewModel(get(), get(), get(), get(), get(), get()) }
    factory { CartB2CViewModel(get(), get(), get(), get(), get(), get(), get()) }
    factory { ProfileViewModel(get(), get(), get(), androidApplication()) }
    factory { SupportViewModel(androidApplication()) }
    factory { DiscountViewModel(get()) }
    factory { CompanyCodeViewModel(get(), get()) }
    factory { CompanyDetailViewModel(get(), get()) }
    factory { DeliveryPickUpViewModel(get(), get()) }
    factory { DeliveryNPViewModel(get(), get(), get(), get()) }
    factory { OrderListViewModel(get(), get()) }
    factory { OrderDetailViewModel(get(), get(), get(), get(), get()) }
    factory { DeliveryCourierViewModel(get(), get(), get(), get(), get(), get(), get()) }
    factory { DeliveryFragmentViewModel(get()) }
    factory { CompanyListViewModel(get(), get()) }
    factory { CheckoutViewModel(get(), get(), get(), get(), get(), get()) }
    factory { CheckoutB2CViewModel(get(), get(), get(), get(), get()) }
    factory { CheckoutContactsViewModel() }
    factory { OrderSuccessB2CViewModel(get(), get()) }
    factory { AddEmailViewModel(get()) }
    factory { CustomerServiceViewModel(get()) }
    factory { PaymentViewModel(get()) }
    factory { DeepLinkViewModel() }
    factory { CompilationViewModel(get()) }
    factory { AddCompilationViewModel(get(), get(), androidApplication()) }
    factory { EditCompilationViewModel(get(), get(), get(), androidApplication()) }
    factory { SelectCompilationViewModel(get(), get(), get(), get(), get()) }
    // Also a factory despite the shared name, so each resolution gets a separate instance.
    factory { SelectCompilationSharedViewModel(get(), get()) }
    factory { NewsViewModel(get()) }
    factory { NewsDetailViewModel(get(), get(), androidApplication()) }
}
