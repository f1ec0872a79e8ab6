/*
 * Gives the product search dialog its navigation actions by passing straight through to the
 * graph-wide NavGraphDirections factories.
 */
package com.brisavel.sabotage.ui.catalog.search;

import androidx.annotation.NonNull;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

public class ProductSearchDialogFragmentDirections {
  /**
   * Private so the class is never instantiated; it only holds static factory methods.
   */
  private ProductSearchDialogFragmentDirections() {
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
