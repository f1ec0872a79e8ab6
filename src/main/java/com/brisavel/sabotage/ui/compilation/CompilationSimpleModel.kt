/*
 * Parcelable row data for a compilation, so a whole item can travel in a Bundle.
 */
package com.brisavel.sabotage.ui.compilation

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CompilationSimpleModel(
  val id: Int,
  val name: String,
  val group: String,
  val removable: Boolean,
  val uuid: String
) : Parcelable
