/*
 * Exposes the same two navigation actions for this screen. Each method returns the action object
 * that `NavGraphDirections` builds, passing any argument through untouched.
 */
package com.brisavel.sabotage.ui.company.add;

import androidx.annotation.NonNull;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

public class CompanyAddedFragmentDirections {
  /**
   * Private constructor: the class holds static methods only.
   */
  private CompanyAddedFragmentDirections() {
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
