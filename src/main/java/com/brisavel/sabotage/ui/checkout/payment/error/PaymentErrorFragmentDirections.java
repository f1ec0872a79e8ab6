/*
 * Exposes the graph-wide actions reachable from the payment error screen. Each is a static call
 * that forwards to NavGraphDirections, and no actions specific to this screen are added.
 */
package com.brisavel.sabotage.ui.checkout.payment.error;

import androidx.annotation.NonNull;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

public class PaymentErrorFragmentDirections {
  private PaymentErrorFragmentDirections() {
  }

  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams productDetail) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(productDetail);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment(
      ) {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }
}
