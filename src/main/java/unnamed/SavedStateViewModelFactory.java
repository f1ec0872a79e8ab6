package unnamed;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

/**
 * Builds a ViewModel from a SavedStateHandle so that its state survives process death.
 */
public interface SavedStateViewModelFactory<T extends ViewModel> {
    T create(SavedStateHandle handle);
}
