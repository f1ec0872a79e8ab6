/*
 * Navigation actions that start at the name screen. One goes to the success screen with no
 * arguments, and one goes to the SMS screen with a required phone. Two more delegate to the
 * graph-wide NavGraphDirections, so those actions are reachable from here as well.
 * ActionNameFragmentToSmsFragment keeps phone plus the optional code, navigateToCart, sync, sub
 * and subsms in a map. An unset option is not stored; both the getters and getArguments fill it in
 * with an empty code or false, so callers set only what differs.
 */
package com.brisavel.sabotage.ui.registration.name;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.util.HashMap;

public class NameFragmentDirections {
  private NameFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionNameFragmentToSuccessFragment() {
    return new ActionOnlyNavDirections(R.id.action_nameFragment_to_successFragment);
  }

  @NonNull
  public static ActionNameFragmentToSmsFragment actionNameFragmentToSmsFragment(@NonNull String phone) {
    return new ActionNameFragmentToSmsFragment(phone);
  }

  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    // Delegates to the graph-level factory, so the action id and arguments are the same as from
    // any other screen.
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment() {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }

  public static class ActionNameFragmentToSmsFragment implements NavDirections {
    /**
     * Holds only phone after construction; each other key appears once its setter is called.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionNameFragmentToSmsFragment(@NonNull String phone) {
      // The annotation alone does not stop a null from Java callers, so it is rejected here.
      if (phone == null) {
        throw new IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("phone", phone);
    }

    /**
     * The setters change this object in place and return nothing, so options must be set before
     * the object is passed to navigate.
     */
    @SuppressWarnings("unchecked")
    public void setCode(@NonNull String code) {
      this.arguments.put("code", code);
    }

    @SuppressWarnings("unchecked")
    public void setNavigateToCart(boolean navigateToCart) {
      this.arguments.put("navigateToCart", navigateToCart);
    }

    @SuppressWarnings("unchecked")
    public void setSync(boolean sync) {
      this.arguments.put("sync", sync);
    }

    @SuppressWarnings("unchecked")
    public void setSub(boolean sub) {
      this.arguments.put("sub", sub);
    }

    @SuppressWarnings("unchecked")
    public void setSubsms(boolean subsms) {
      this.arguments.put("subsms", subsms);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true, since the constructor stored phone.
      if (arguments.containsKey("phone")) {
        String phone = (String) arguments.get("phone");
        __result.putString("phone", phone);
      }
      if (arguments.containsKey("code")) {
        String code = (String) arguments.get("code");
        __result.putString("code", code);
      } else {
        // With no setters called, the Bundle holds the phone, an empty code and all four flags
        // false.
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

    @Override
    public int getActionId() {
      // The id of this action in the navigation graph.
      return R.id.action_nameFragment_to_smsFragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getCode() {
      // Uses the same defaults as getArguments, so reading an unset option agrees with what
      // navigation will send.
      return arguments.containsKey("code") ? (String) arguments.get("code") : "";
    }

    @SuppressWarnings("unchecked")
    public boolean getNavigateToCart() {
      return arguments.containsKey("navigateToCart") ? (boolean) arguments.get("navigateToCart") : false;
    }

    @SuppressWarnings("unchecked")
    public boolean getSync() {
      return arguments.containsKey("sync") ? (boolean) arguments.get("sync") : false;
    }

    @SuppressWarnings("unchecked")
    public boolean getSub() {
      return arguments.containsKey("sub") ? (boolean) arguments.get("sub") : false;
    }

    @SuppressWarnings("unchecked")
    public boolean getSubsms() {
      return arguments.containsKey("subsms") ? (boolean) arguments.get("subsms") : false;
    }
  }
}
