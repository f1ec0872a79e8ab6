package com.brisavel.sabotage.data.entity.catalog

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brisavel.sabotage.R
import java.io.Serializable

/**
 * A wine colour: key is the id the products refer to, value its name.
 */
@Entity(tableName = "colors")
data class ColorEntity(
    @PrimaryKey @ColumnInfo(name = "id") val key: String,
    val value: String
): Serializable {
    /**
     * The swatch shown for this colour in the filter, chosen by its name.
     */
    val drawableResId: Int
        get() = when (value.lowercase()) {
            "червоне" -> R.drawable.ic_wine_color_red
            "біле" -> R.drawable.ic_wine_color_white
            "рожеве" -> R.drawable.ic_wine_color_rose
            "оранжеве" -> R.drawable.ic_wine_color_orange
            else -> R.drawable.ic_wine_color_other
        }
}
