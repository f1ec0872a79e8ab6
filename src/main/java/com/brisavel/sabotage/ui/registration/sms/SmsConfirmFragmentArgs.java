/*
 * Rebuilds the SMS confirmation screen's arguments from a Bundle and exposes them through typed
 * getters, with toBundle writing them back under the same keys. fromBundle is the only way to get
 * an instance, and it puts every key into the map, so the getters' casts never meet a missing
 * value. The keys and defaults are the ones
 * ActionPhoneNumberFragmentToSmsConfirmFragment.getArguments writes: phone is required, code
 * defaults to an empty string and the four flags to false.
 */
package com.brisavel.sabotage.ui.registration.sms;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SmsConfirmFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private SmsConfirmFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SmsConfirmFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SmsConfirmFragmentArgs __result = new SmsConfirmFragmentArgs();
    // The class loader is set before the first read so that any app-defined value in the Bundle
    // can be unparcelled.
    bundle.setClassLoader(SmsConfirmFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("phone")) {
      String phone;
      phone = bundle.getString("phone");
      // A key that exists but holds null is rejected just like a missing one, so getPhone can
      // promise a non-null String.
      if (phone == null) {
        throw new IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("phone", phone);
    } else {
      // phone has no default, so opening the screen without it fails here with
      // IllegalArgumentException.
      throw new IllegalArgumentException("Required argument \"phone\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("code")) {
      String code;
      code = bundle.getString("code");
      if (code == null) {
        throw new IllegalArgumentException("Argument \"code\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("code", code);
    } else {
      // A missing code becomes an empty string, while an explicit null still throws above.
      __result.arguments.put("code", "");
    }
    if (bundle.containsKey("navigateToCart")) {
      boolean navigateToCart;
      // getBoolean returns false when the key holds something other than a boolean, so a wrongly
      // typed value reads the same as a missing one.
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
    if (bundle.containsKey("sub")) {
      boolean sub;
      sub = bundle.getBoolean("sub");
      __result.arguments.put("sub", sub);
    } else {
      __result.arguments.put("sub", false);
    }
    if (bundle.containsKey("subsms")) {
      boolean subsms;
      subsms = bundle.getBoolean("subsms");
      __result.arguments.put("subsms", subsms);
    } else {
      __result.arguments.put("subsms", false);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public String getPhone() {
    return (String) arguments.get("phone");
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public String getCode() {
    return (String) arguments.get("code");
  }

  @SuppressWarnings("unchecked")
  public boolean getNavigateToCart() {
    // Unboxes without a null check, which holds because fromBundle always stores this key.
    return (boolean) arguments.get("navigateToCart");
  }

  @SuppressWarnings("unchecked")
  public boolean getSync() {
    return (boolean) arguments.get("sync");
  }

  @SuppressWarnings("unchecked")
  public boolean getSub() {
    return (boolean) arguments.get("sub");
  }

  @SuppressWarnings("unchecked")
  public boolean getSubsms() {
    return (boolean) arguments.get("subsms");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Writes every key back, so fromBundle(args.toBundle()) gives the same values; for example,
    // phone p with no code yields code "" both times.
    Bundle __result = new Bundle();
    if (arguments.containsKey("phone")) {
      String phone = (String) arguments.get("phone");
      __result.putString("phone", phone);
    }
    if (arguments.containsKey("code")) {
      String code = (String) arguments.get("code");
      __result.putString("code", code);
    } else {
      __result.putString("code", "");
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
    if (arguments.containsKey("sub")) {
      boolean sub = (boolean) arguments.get("sub");
      __result.putBoolean("sub", sub);
    } else {
      __result.putBoolean("sub", false);
    }
    if (arguments.containsKey("subsms")) {
      boolean subsms = (boolean) arguments.get("subsms");
      __result.putBoolean("subsms", subsms);
    } else {
      __result.putBoolean("subsms", false);
    }
    return __result;
  }
}
