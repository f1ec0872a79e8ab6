/*
 * Reads the success screen's single optional argument, navigateToCart, from a Bundle and writes it
 * back. fromBundle is the only way to get an instance, and it always stores the flag, defaulting
 * to false when the Bundle lacks it.
 */
package com.brisavel.sabotage.ui.registration.success;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SuccessFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private SuccessFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SuccessFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SuccessFragmentArgs __result = new SuccessFragmentArgs();
    bundle.setClassLoader(SuccessFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("navigateToCart")) {
      boolean navigateToCart;
      // getBoolean also yields false when the key holds a non-boolean value, so that case looks
      // like the flag being off.
      navigateToCart = bundle.getBoolean("navigateToCart");
      __result.arguments.put("navigateToCart", navigateToCart);
    } else {
      __result.arguments.put("navigateToCart", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getNavigateToCart() {
    return (boolean) arguments.get("navigateToCart");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("navigateToCart")) {
      boolean navigateToCart = (boolean) arguments.get("navigateToCart");
      __result.putBoolean("navigateToCart", navigateToCart);
    } else {
      __result.putBoolean("navigateToCart", false);
    }
    return __result;
  }
}
