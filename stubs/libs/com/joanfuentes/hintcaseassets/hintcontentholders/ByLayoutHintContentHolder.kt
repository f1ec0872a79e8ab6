// Stand-in for HintCase assets (not served): the hint's extra block inflated from a layout.
package com.joanfuentes.hintcaseassets.hintcontentholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.joanfuentes.hintcase.ContentHolder
import com.joanfuentes.hintcase.HintCase

class ByLayoutHintContentHolder(@LayoutRes private val layout: Int) : ContentHolder() {
    override fun getView(context: Context, hintCase: HintCase, parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(layout, parent, false)
}
