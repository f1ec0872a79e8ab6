package unnamed

import androidx.lifecycle.SavedStateHandle
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the SavedStateHandle under its own name.
 */
internal class SavedStateProperty<T>(
    private val savedStateHandle: SavedStateHandle,
    private val default: T
) : ReadWriteProperty<Any, T> {
    override fun getValue(thisRef: Any, property: KProperty<*>): T = savedStateHandle[property.name] ?: default

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        savedStateHandle[property.name] = value
    }
}
