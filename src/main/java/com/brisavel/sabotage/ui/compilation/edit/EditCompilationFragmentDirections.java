/*
 * Navigation actions offered from the edit-compilation screen; both delegate to the graph-wide
 * factories in NavGraphDirections and return their objects unchanged.
 */
package com.brisavel.sabotage.ui.compilation.edit;

import androidx.annotation.NonNull;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

public class EditCompilationFragmentDirections {
  /**
   * Only static factory methods are used; no instances are created.
   */
  private EditCompilationFragmentDirections() {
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
