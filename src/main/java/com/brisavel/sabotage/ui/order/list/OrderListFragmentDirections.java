/*
 * Exposes two navigation actions for the order list screen, and both simply delegate to the shared
 * NavGraphDirections factories, so callers get the same direction objects and action ids defined
 * there.
 */
package com.brisavel.sabotage.ui.order.list;

import androidx.annotation.NonNull;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

public class OrderListFragmentDirections {
  private OrderListFragmentDirections() {
  }

  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams deepLink) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLink);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment(
      ) {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }
}
