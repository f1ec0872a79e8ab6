/*
 * Reads the phone number screen's arguments from a Bundle into a map and writes them back out.
 * Every argument is optional: showSocial defaults to true, showBtnBack, navigateBack,
 * navigateToCart and sync default to false, and directionFrom defaults to an empty string.
 * fromBundle therefore never fails on a missing key; it fails only when directionFrom is present
 * with a null value. Because fromBundle fills every key, the getters unbox and cast without
 * checks.
 */
package com.brisavel.sabotage.ui.registration.phone;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PhoneNumberFragmentArgs implements NavArgs {
  /**
   * Values are boxed, so every getter casts.
   */
  private final HashMap arguments = new HashMap();

  private PhoneNumberFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PhoneNumberFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PhoneNumberFragmentArgs __result = new PhoneNumberFragmentArgs();
    // The class loader is set before reading values; all arguments here are booleans or a String.
    bundle.setClassLoader(PhoneNumberFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("showSocial")) {
      boolean showSocial;
      showSocial = bundle.getBoolean("showSocial");
      __result.arguments.put("showSocial", showSocial);
    } else {
      // showSocial is the one flag whose default is true. For example, an empty bundle gives
      // showSocial true and the other four flags false.
      __result.arguments.put("showSocial", true);
    }
    if (bundle.containsKey("showBtnBack")) {
      boolean showBtnBack;
      showBtnBack = bundle.getBoolean("showBtnBack");
      __result.arguments.put("showBtnBack", showBtnBack);
    } else {
      __result.arguments.put("showBtnBack", false);
    }
    if (bundle.containsKey("navigateBack")) {
      boolean navigateBack;
      navigateBack = bundle.getBoolean("navigateBack");
      __result.arguments.put("navigateBack", navigateBack);
    } else {
      __result.arguments.put("navigateBack", false);
    }
    if (bundle.containsKey("navigateToCart")) {
      boolean navigateToCart;
      navigateToCart = bundle.getBoolean("navigateToCart");
      __result.arguments.put("navigateToCart", navigateToCart);
    } else {
      __result.arguments.put("navigateToCart", false);
    }
    if (bundle.containsKey("sync")) {
      boolean sync;
      sync = bundle.getBoolean("sync");
      __result.arguments.put("sync", sync);
    } else {
      __result.arguments.put("sync", false);
    }
    if (bundle.containsKey("directionFrom")) {
      String directionFrom;
      directionFrom = bundle.getString("directionFrom");
      // A key that is present but null is rejected, unlike an absent key, which falls back to the
      // default below.
      if (directionFrom == null) {
        throw new IllegalArgumentException("Argument \"directionFrom\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("directionFrom", directionFrom);
    } else {
      __result.arguments.put("directionFrom", "");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getShowSocial() {
    // Unboxing cannot fail, because fromBundle stored a Boolean under every flag key.
    return (boolean) arguments.get("showSocial");
  }

  @SuppressWarnings("unchecked")
  public boolean getShowBtnBack() {
    return (boolean) arguments.get("showBtnBack");
  }

  @SuppressWarnings("unchecked")
  public boolean getNavigateBack() {
    return (boolean) arguments.get("navigateBack");
  }

  @SuppressWarnings("unchecked")
  public boolean getNavigateToCart() {
    return (boolean) arguments.get("navigateToCart");
  }

  @SuppressWarnings("unchecked")
  public boolean getSync() {
    return (boolean) arguments.get("sync");
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public String getDirectionFrom() {
    // Non-null, because fromBundle stored either a checked string or the default.
    return (String) arguments.get("directionFrom");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writes every key, so passing toBundle's result to fromBundle yields the same values.
    if (arguments.containsKey("showSocial")) {
      boolean showSocial = (boolean) arguments.get("showSocial");
      __result.putBoolean("showSocial", showSocial);
    } else {
      __result.putBoolean("showSocial", true);
    }
    if (arguments.containsKey("showBtnBack")) {
      boolean showBtnBack = (boolean) arguments.get("showBtnBack");
      __result.putBoolean("showBtnBack", showBtnBack);
    } else {
      __result.putBoolean("showBtnBack", false);
    }
    if (arguments.containsKey("navigateBack")) {
      boolean navigateBack = (boolean) arguments.get("navigateBack");
      __result.putBoolean("navigateBack", navigateBack);
    } else {
      __result.putBoolean("navigateBack", false);
    }
    if (arguments.containsKey("navigateToCart")) {
      boolean navigateToCart = (boolean) arguments.get("navigateToCart");
      __result.putBoolean("navigateToCart", navigateToCart);
    } else {
      __result.putBoolean("navigateToCart", false);
    }
    if (arguments.containsKey("sync")) {
      boolean sync = (boolean) arguments.get("sync");
      __result.putBoolean("sync", sync);
    } else {
      __result.putBoolean("sync", false);
    }
    if (arguments.containsKey("directionFrom")) {
      String directionFrom = (String) arguments.get("directionFrom");
      __result.putString("directionFrom", directionFrom);
    } else {
      __result.putString("directionFrom", "");
    }
    return __result;
  }
}
