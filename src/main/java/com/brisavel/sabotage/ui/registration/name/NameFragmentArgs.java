/*
 * Holds the arguments the name screen receives: token and phone are required strings, and sync,
 * navigateToCart and cognito are booleans that default to false. fromBundle is the only way to
 * build an instance. It rejects a bundle that lacks either string or holds null for it, so the
 * getters can cast without checks. toBundle writes the same keys back out.
 */
package com.brisavel.sabotage.ui.registration.name;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class NameFragmentArgs implements NavArgs {
  /**
   * A raw HashMap keyed by argument name. Its values are boxed, hence the unchecked casts in every
   * getter.
   */
  private final HashMap arguments = new HashMap();

  private NameFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NameFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NameFragmentArgs __result = new NameFragmentArgs();
    // The class loader is set before reading so that values of app classes can be unparcelled;
    // every argument here is a String or a boolean.
    bundle.setClassLoader(NameFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("token")) {
      String token;
      token = bundle.getString("token");
      // getString returns null both for a key stored with a null value and for an absent key. An
      // absent key is caught by containsKey, and a null value is caught here.
      if (token == null) {
        throw new IllegalArgumentException("Argument \"token\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("token", token);
    } else {
      throw new IllegalArgumentException("Required argument \"token\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("phone")) {
      String phone;
      phone = bundle.getString("phone");
      if (phone == null) {
        throw new IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("phone", phone);
    } else {
      throw new IllegalArgumentException("Required argument \"phone\" is missing and does not have an android:defaultValue");
    }
    // For example, a bundle holding only token and phone yields sync, navigateToCart and cognito
    // all false.
    if (bundle.containsKey("sync")) {
      boolean sync;
      sync = bundle.getBoolean("sync");
      __result.arguments.put("sync", sync);
    } else {
      __result.arguments.put("sync", false);
    }
    if (bundle.containsKey("navigateToCart")) {
      boolean navigateToCart;
      navigateToCart = bundle.getBoolean("navigateToCart");
      __result.arguments.put("navigateToCart", navigateToCart);
    } else {
      __result.arguments.put("navigateToCart", false);
    }
    if (bundle.containsKey("cognito")) {
      boolean cognito;
      cognito = bundle.getBoolean("cognito");
      __result.arguments.put("cognito", cognito);
    } else {
      __result.arguments.put("cognito", false);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public String getToken() {
    // Never null for an instance from fromBundle, which refuses a missing or null token.
    return (String) arguments.get("token");
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public String getPhone() {
    return (String) arguments.get("phone");
  }

  @SuppressWarnings("unchecked")
  public boolean getSync() {
    // Unboxing cannot fail, because fromBundle always stores a Boolean for each flag.
    return (boolean) arguments.get("sync");
  }

  @SuppressWarnings("unchecked")
  public boolean getNavigateToCart() {
    return (boolean) arguments.get("navigateToCart");
  }

  @SuppressWarnings("unchecked")
  public boolean getCognito() {
    return (boolean) arguments.get("cognito");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // token and phone are always in the map after fromBundle, so these branches always write them.
    if (arguments.containsKey("token")) {
      String token = (String) arguments.get("token");
      __result.putString("token", token);
    }
    if (arguments.containsKey("phone")) {
      String phone = (String) arguments.get("phone");
      __result.putString("phone", phone);
    }
    if (arguments.containsKey("sync")) {
      boolean sync = (boolean) arguments.get("sync");
      __result.putBoolean("sync", sync);
    } else {
      __result.putBoolean("sync", false);
    }
    if (arguments.containsKey("navigateToCart")) {
      boolean navigateToCart = (boolean) arguments.get("navigateToCart");
      __result.putBoolean("navigateToCart", navigateToCart);
    } else {
      __result.putBoolean("navigateToCart", false);
    }
    if (arguments.containsKey("cognito")) {
      boolean cognito = (boolean) arguments.get("cognito");
      __result.putBoolean("cognito", cognito);
    } else {
      __result.putBoolean("cognito", false);
    }
    return __result;
  }
}
