/*
 * Holds one shared Json that ignores unknown keys, coerces unusable inputs and encodes defaults.
 */
package unnamed

import kotlinx.serialization.json.Json

internal object JsonHolder {
    val json: Json = Json {
        coerceInputValues = true
        explicitNulls = true
        encodeDefaults = true
        ignoreUnknownKeys = true
    }
}

internal val json: Json get() = JsonHolder.json
