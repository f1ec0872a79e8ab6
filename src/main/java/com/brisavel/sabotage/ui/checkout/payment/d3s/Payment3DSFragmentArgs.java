/*
 * Carries the two required navigation arguments of the 3DS payment screen: a GPayResponse.Result
 * under the key "response" and a String under "orderGroupId". Instances come from fromBundle,
 * fromSavedStateHandle or the Builder. The map is written back out by toBundle and
 * toSavedStateHandle under the same keys, so renaming a key in one place breaks the round trip.
 * Both readers reject a missing key or a null value, so the getters' non-null promise holds for
 * every instance built through them or through the Builder.
 */
package com.brisavel.sabotage.ui.checkout.payment.d3s;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.brisavel.sabotage.data.api.velvetec.response.GPayResponse;

import java.io.Serializable;
import java.util.HashMap;

public class Payment3DSFragmentArgs implements NavArgs {
  /**
   * Raw map shared by every getter and writer. The literal keys "response" and "orderGroupId" must
   * stay identical across all methods and the Builder.
   */
  private final HashMap arguments = new HashMap();

  private Payment3DSFragmentArgs() {
  }

  /**
   * Copies the entries, so later changes to the Builder's map do not reach an instance that is
   * already built.
   */
  private Payment3DSFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static Payment3DSFragmentArgs fromBundle(Bundle bundle) {
    Payment3DSFragmentArgs __result = new Payment3DSFragmentArgs();
    // Setting the class loader lets the bundle unparcel the app's own GPayResponse.Result type;
    // without it the framework loader may fail to find the class.
    bundle.setClassLoader(Payment3DSFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("response")) {
      // Runtime check that the type can live in a Bundle at all. It throws a clear error before
      // any read instead of failing later on the cast.
      if (!Parcelable.class.isAssignableFrom(GPayResponse.Result.class) && !Serializable.class.isAssignableFrom(GPayResponse.Result.class)) {
        throw new UnsupportedOperationException(GPayResponse.Result.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // The untyped get works whether the value was stored as a Parcelable or as a Serializable.
      GPayResponse.Result response = (GPayResponse.Result) bundle.get("response");
      if (response == null) {
        throw new IllegalArgumentException("Argument \"response\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("response", response);
    } else {
      throw new IllegalArgumentException("Required argument \"response\" is missing and does not have an android:defaultValue");
    }
    // Checked after response, so a bundle missing both keys reports response first.
    if (bundle.containsKey("orderGroupId")) {
      String orderGroupId = bundle.getString("orderGroupId");
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("orderGroupId", orderGroupId);
    } else {
      throw new IllegalArgumentException("Required argument \"orderGroupId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static Payment3DSFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
    Payment3DSFragmentArgs __result = new Payment3DSFragmentArgs();
    // No class loader or type check is done here; the value is cast straight from the handle, and
    // the same missing and null rules as fromBundle apply.
    if (savedStateHandle.contains("response")) {
      GPayResponse.Result response = (GPayResponse.Result) savedStateHandle.get("response");
      if (response == null) {
        throw new IllegalArgumentException("Argument \"response\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("response", response);
    } else {
      throw new IllegalArgumentException("Required argument \"response\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("orderGroupId")) {
      String orderGroupId = (String) savedStateHandle.get("orderGroupId");
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("orderGroupId", orderGroupId);
    } else {
      throw new IllegalArgumentException("Required argument \"orderGroupId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public GPayResponse.Result getResponse() {
    // Returns null only when the key is absent, which the factories and the Builder constructors
    // never allow.
    return (GPayResponse.Result) arguments.get("response");
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public String getOrderGroupId() {
    return (String) arguments.get("orderGroupId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __outBundle = new Bundle();
    if (arguments.containsKey("response")) {
      GPayResponse.Result response = (GPayResponse.Result) arguments.get("response");
      // The Parcelable branch is taken when the type is Parcelable, and also for a null value,
      // which needs no type to be stored.
      if (Parcelable.class.isAssignableFrom(GPayResponse.Result.class) || response == null) {
        __outBundle.putParcelable("response", (Parcelable) Parcelable.class.cast(response));
      } else if (Serializable.class.isAssignableFrom(GPayResponse.Result.class)) {
        __outBundle.putSerializable("response", (Serializable) Serializable.class.cast(response));
      } else {
        throw new UnsupportedOperationException(GPayResponse.Result.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    // An absent key is skipped rather than written as null.
    if (arguments.containsKey("orderGroupId")) {
      __outBundle.putString("orderGroupId", (String) arguments.get("orderGroupId"));
    }
    return __outBundle;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __outSavedStateHandle = new SavedStateHandle();
    if (arguments.containsKey("response")) {
      GPayResponse.Result response = (GPayResponse.Result) arguments.get("response");
      if (Parcelable.class.isAssignableFrom(GPayResponse.Result.class) || response == null) {
        // Uses the same branch choice as toBundle, so both outputs store the value as the same
        // kind of object.
        __outSavedStateHandle.set("response", (Parcelable) Parcelable.class.cast(response));
      } else if (Serializable.class.isAssignableFrom(GPayResponse.Result.class)) {
        __outSavedStateHandle.set("response", (Serializable) Serializable.class.cast(response));
      } else {
        throw new UnsupportedOperationException(GPayResponse.Result.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("orderGroupId")) {
      __outSavedStateHandle.set("orderGroupId", (String) arguments.get("orderGroupId"));
    }
    return __outSavedStateHandle;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    Payment3DSFragmentArgs that = (Payment3DSFragmentArgs) object;
    // Key presence is compared first because get returns null both for an absent key and for a
    // stored null, and these two cases must not count as equal.
    if (arguments.containsKey("response") != that.arguments.containsKey("response")) {
      return false;
    }
    if (getResponse() != null ? !getResponse().equals(that.getResponse()) : that.getResponse() != null) {
      return false;
    }
    if (arguments.containsKey("orderGroupId") != that.arguments.containsKey("orderGroupId")) {
      return false;
    }
    if (getOrderGroupId() != null ? !getOrderGroupId().equals(that.getOrderGroupId()) : that.getOrderGroupId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Uses the usual multiply-by-31 fold. For example, with both values null, the result goes 1 →
    // 31*1+0 = 31 → 31*31+0 = 961.
    result = 31 * result + (getResponse() != null ? getResponse().hashCode() : 0);
    result = 31 * result + (getOrderGroupId() != null ? getOrderGroupId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Payment3DSFragmentArgs{"
        + "response=" + getResponse()
        + ", orderGroupId=" + getOrderGroupId()
        + "}";
  }

  /**
   * Mutable companion for creating args or copying and changing existing ones. Its null checks
   * match the readers, so built instances keep the same non-null rule.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull GPayResponse.Result response,
        @NonNull String orderGroupId) {
      // Each argument is checked just before it is stored, so a null response throws before
      // orderGroupId is looked at.
      if (response == null) {
        throw new IllegalArgumentException("Argument \"response\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("response", response);
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("orderGroupId", orderGroupId);
    }

    public Builder(@NonNull Payment3DSFragmentArgs original) {
      // Copies the original's entries, so setters on this builder leave the original unchanged.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public Payment3DSFragmentArgs build() {
      // The copying constructor means the same builder can be changed and built again to give
      // independent instances.
      Payment3DSFragmentArgs result = new Payment3DSFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setResponse(@NonNull GPayResponse.Result response) {
      if (response == null) {
        throw new IllegalArgumentException("Argument \"response\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("response", response);
      return this;
    }

    @NonNull
    public Builder setOrderGroupId(@NonNull String orderGroupId) {
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("orderGroupId", orderGroupId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public GPayResponse.Result getResponse() {
      return (GPayResponse.Result) arguments.get("response");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getOrderGroupId() {
      return (String) arguments.get("orderGroupId");
    }
  }
}
