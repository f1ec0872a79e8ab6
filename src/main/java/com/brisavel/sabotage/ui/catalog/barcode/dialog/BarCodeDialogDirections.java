/*
 * Exposes the graph-wide deep-link and compilation actions to the barcode dialog by passing each
 * static call through to NavGraphDirections. The dialog has no actions of its own, and the class
 * cannot be instantiated.
 */
package com.brisavel.sabotage.ui.catalog.barcode.dialog;

import androidx.annotation.NonNull;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

@SuppressWarnings("unused")
public class BarCodeDialogDirections {
  private BarCodeDialogDirections() {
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
