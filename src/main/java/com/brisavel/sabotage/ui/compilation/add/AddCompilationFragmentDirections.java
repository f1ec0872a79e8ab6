/*
 * Provides the navigation targets available from the add-compilation screen. Each method forwards
 * its arguments unchanged to the matching graph-wide action in NavGraphDirections, and the private
 * constructor leaves the class with static members only.
 */
package com.brisavel.sabotage.ui.compilation.add;

import androidx.annotation.NonNull;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

public class AddCompilationFragmentDirections {
  private AddCompilationFragmentDirections() {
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
