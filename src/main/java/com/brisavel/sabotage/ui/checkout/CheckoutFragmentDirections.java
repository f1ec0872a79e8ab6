/*
 * Offers the navigation actions available from checkout: a local action to the order-success
 * screen, plus the graph-wide deep-link and compilation actions delegated to NavGraphDirections.
 */
package com.brisavel.sabotage.ui.checkout;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.model.DeepLinkParams;

public class CheckoutFragmentDirections {
  private CheckoutFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionCheckoutFragmentToOrderSuccessFragment() {
    // ActionOnlyNavDirections carries only the action id with an empty argument bundle, so the
    // order-success destination gets no arguments from this action.
    return new ActionOnlyNavDirections(R.id.action_checkoutFragment_to_orderSuccessFragment);
  }

  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment(
      ) {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }
}
