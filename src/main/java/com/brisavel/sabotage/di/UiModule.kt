/*
 * Registers a set of Koin factory definitions, one per entry, each handing construction off to a
 * separately declared definition rather than building anything inline. Every entry passes along
 * Koin's resolving scope and the caller's parameters, so the declared definitions decide how
 * dependencies are fetched. The module has no effect until it is loaded into a Koin application,
 * and because Koin resolves lazily, the order of entries inside the block does not matter.
 */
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
 * Koin keys each definition by the type it produces plus an optional qualifier; no entry here sets
 * a qualifier, so two entries yielding the same type would compete for a single key.
 */
val uiModule = module {
    // In the lambda form, this is the Koin Scope doing the resolving and it is the
    // ParametersHolder filled from parametersOf at the call site, so a caller's runtime arguments
    // reach the definition unchanged.
    factory { SplashViewModelDefinition(this, it) }
    // Passing the definition directly skips the wrapping lambda: the value must already have
    // Koin's definition shape, a function taking Scope as receiver and ParametersHolder as
    // argument, and it receives the same two values as the lambda form.
    factory(definition = MainViewModelDefinition)
    factory { PhoneNumberViewModelFactory(this, it) }
    factory { SmsConfirmViewModelFactory(this, it) }
    factory { NameViewModelFactory(this, it) }
    factory { OnboardingViewModelFactory(this, it) }
    factory { ProductSearchViewModelFactory(this, it) }
    factory { DetailCompilationViewModelFactory(this, it) }
    factory { CatalogViewModelFactory(this, it) }
    factory { CatalogSharedViewModelDefinition(this, it) }
    factory { BookingViewModelDefinition(this, it) }
    factory { MapViewModelDefinition(this, it) }
    factory { BarCodeViewModelDefinition(this, it) }
    factory { FavoriteViewModelDefinition(this, it) }
    factory { BrandViewModelDefinition(this, it) }
    factory { ProductDetailsViewModelDefinition(this, it) }
    // Entries in either form behave alike once registered, so one can switch between the direct
    // and lambda style as long as the definition's signature fits the chosen form.
    factory(definition = FilterViewModelDefinition)
    factory(definition = CartViewModelDefinition)
    factory(definition = CartB2CViewModelDefinition)
    factory(definition = ProfileViewModelDefinition)
    factory(definition = SupportViewModelDefinition)
    factory(definition = DiscountViewModelDefinition)
    factory(definition = CompanyCodeViewModelDefinition)
    factory(definition = CompanyDetailViewModelDefinition)
    factory(definition = DeliveryPickUpViewModelDefinition)
    factory(definition = DeliveryNPViewModelDefinition)
    factory(definition = OrderListViewModelDefinition)
    // A factory, unlike single, runs its definition again on every get or inject, so Koin caches
    // nothing built here and any longer lifetime has to be managed by whoever holds the result.
    factory { OrderDetailViewModelFactory(this, it) }
    factory { DeliveryCourierViewModelFactory(this, it) }
    factory { DeliveryFragmentViewModelFactory(this, it) }
    factory { CompanyListViewModelFactory(this, it) }
    factory { CheckoutViewModelFactory(this, it) }
    factory { CheckoutB2CViewModelFactory(this, it) }
    factory { CheckoutContactsViewModelFactory(this, it) }
    factory { OrderSuccessB2CViewModelFactory(this, it) }
    factory { AddEmailViewModelFactory(this, it) }
    factory { CustomerServiceViewModelFactory(this, it) }
    factory { PaymentViewModelFactory(this, it) }
    factory { DeepLinkViewModelFactory(this, it) }
    factory { CompilationViewModelFactory(this, it) }
    factory { AddCompilationViewModelFactory(this, it) }
    factory { EditCompilationViewModelFactory(this, it) }
    factory { SelectCompilationViewModelFactory(this, it) }
    factory { SelectCompilationSharedViewModelFactory(this, it) }
    factory { NewsViewModelFactory(this, it) }
    // A type requested from Koin but not registered in this block fails only at resolution time,
    // with Koin's missing-definition error, not at compile time.
    factory { NewsDetailViewModelFactory(this, it) }
}
