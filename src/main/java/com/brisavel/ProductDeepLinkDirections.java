/*
 * Exposes the same two action factories under a second class name by delegating to
 * NavGraphDirections, so both classes return identical action types with the same arguments and
 * action ids.
 */
package com.brisavel;

import androidx.annotation.NonNull;

import com.brisavel.sabotage.model.DeepLinkParams;

public class ProductDeepLinkDirections {
  private ProductDeepLinkDirections() {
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
