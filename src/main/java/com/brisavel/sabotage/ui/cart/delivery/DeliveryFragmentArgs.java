/*
 * Carries the delivery screen's single required navigation argument, the boolean "prepayment", in
 * a private map keyed by argument name. Instances come from fromBundle, fromSavedStateHandle or
 * Builder.build, and each path stores the key, so getPrepayment can read it. toBundle and
 * toSavedStateHandle write the value back under the same key, so a round trip keeps it. equals,
 * hashCode and toString are all based on that one value.
 */
package com.brisavel.sabotage.ui.cart.delivery;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DeliveryFragmentArgs implements NavArgs {

    /**
     * Raw map whose only key is "prepayment", mapped to a boxed Boolean.
     */
    private final HashMap arguments = new HashMap();


    private DeliveryFragmentArgs() {
    }


    /**
     * Copies the entries, so a later setPrepayment on the Builder that supplied the map does not
     * change this instance.
     */
    private DeliveryFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static DeliveryFragmentArgs fromBundle(@NonNull Bundle bundle) {
        DeliveryFragmentArgs __result = new DeliveryFragmentArgs();
        // The class loader is set before any read, so parcelled contents of the bundle resolve
        // against this app's classes.
        bundle.setClassLoader(DeliveryFragmentArgs.class.getClassLoader());
        // The key check is needed because Bundle.getBoolean returns false for a missing key, which
        // would silently turn an absent argument into false.
        if (bundle.containsKey("prepayment")) {
            boolean prepayment;
            prepayment = bundle.getBoolean("prepayment");
            __result.arguments.put("prepayment", prepayment);
        } else {
            throw new IllegalArgumentException("Required argument \"prepayment\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static DeliveryFragmentArgs fromSavedStateHandle(@NonNull SavedStateHandle savedStateHandle) {
        DeliveryFragmentArgs __result = new DeliveryFragmentArgs();
        // Same required-key rule as fromBundle, so both factories fail with the same message on
        // missing input.
        if (savedStateHandle.contains("prepayment")) {
            boolean prepayment;
            // The stored Boolean is unboxed into the primitive before it is put back into the map.
            prepayment = savedStateHandle.get("prepayment");
            __result.arguments.put("prepayment", prepayment);
        } else {
            throw new IllegalArgumentException("Required argument \"prepayment\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    /**
     * The cast unboxes the stored Boolean, and each construction path puts the key in first.
     */
    public boolean getPrepayment() {
        return (boolean) arguments.get("prepayment");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // The key is copied only when present, so the output never gains a key that the map lacks.
        if (arguments.containsKey("prepayment")) {
            boolean prepayment = (boolean) arguments.get("prepayment");
            __result.putBoolean("prepayment", prepayment);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("prepayment")) {
            boolean prepayment = (boolean) arguments.get("prepayment");
            __result.set("prepayment", prepayment);
        }
        return __result;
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
        DeliveryFragmentArgs that = (DeliveryFragmentArgs) object;
        // Presence is compared before value, so two instances are equal only when both hold the
        // key with the same boolean.
        if (arguments.containsKey("prepayment") != that.arguments.containsKey("prepayment")) {
            return false;
        }
        if (getPrepayment() != that.getPrepayment()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Starting from 1, true gives 31 * 1 + 1 = 32 and false gives 31, which matches equals,
        // where only the value differs.
        result = 31 * result + (getPrepayment() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DeliveryFragmentArgs{"
                + "prepayment=" + getPrepayment()
                + "}";
    }

    /**
     * Mutable holder for building an instance, either from a fresh value or from a copy of an
     * existing instance.
     */
    public static final class Builder {

        private final HashMap arguments = new HashMap();

        public Builder(DeliveryFragmentArgs original) {
            // Starts from the original's entries, so setPrepayment can change a copy without
            // touching the original.
            this.arguments.putAll(original.arguments);
        }

        public Builder(boolean prepayment) {
            this.arguments.put("prepayment", prepayment);
        }

        @NonNull
        public DeliveryFragmentArgs build() {
            // The constructor copies the map, so the builder can be changed and built again
            // without affecting earlier results.
            DeliveryFragmentArgs result = new DeliveryFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setPrepayment(boolean prepayment) {
            this.arguments.put("prepayment", prepayment);
            return this;
        }

        @SuppressWarnings("unchecked")
        public boolean getPrepayment() {
            return (boolean) arguments.get("prepayment");
        }
    }
}
