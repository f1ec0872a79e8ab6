/*
 * Navigation actions offered from the discount screen; both delegate to the graph-wide factories
 * in NavGraphDirections, so navigating from here behaves as from any other screen.
 */
package com.brisavel.sabotage.ui.discount;

import androidx.annotation.NonNull;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

public class DiscountFragmentDirections {
  /**
   * Only static factory methods are used; no instances are created.
   */
  private DiscountFragmentDirections() {
  }

  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment() {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }
}
