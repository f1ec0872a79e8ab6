/*
 * Lets properties delegate to a Uri, reading the same-named query parameter.
 */
package unnamed

import android.net.Uri
import kotlin.reflect.KProperty

internal operator fun Uri.getValue(thisRef: Any?, property: KProperty<*>): String? = this.getQueryParameter(
    property.name
)
