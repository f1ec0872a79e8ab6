/*
 * Gives the info delivery screen its navigation actions by forwarding to the graph-wide actions in
 * NavGraphDirections: one takes deep-link parameters for product details, and one takes no
 * arguments for the compilation detail.
 */
package com.brisavel.sabotage.ui.infodelivery;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

public class InfoDeliveryFragmentDirections {
  private InfoDeliveryFragmentDirections() {
  }

  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      DeepLinkParams deepLinkParams) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment(
      ) {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }
}
