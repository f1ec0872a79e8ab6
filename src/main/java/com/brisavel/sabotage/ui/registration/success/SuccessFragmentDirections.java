/*
 * Builds the actions that leave the success screen: one to the catalog with no arguments, plus the
 * deep-link and compilation actions forwarded unchanged to NavGraphDirections.
 */
package com.brisavel.sabotage.ui.registration.success;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.util.HashMap;

public class SuccessFragmentDirections {
  private SuccessFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSuccessFragmentToCatalogFragment() {
    // The catalog gets an empty Bundle, since this action carries no arguments.
    return new ActionOnlyNavDirections(R.id.action_successFragment_to_catalogFragment);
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
