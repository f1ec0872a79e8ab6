/*
 * A Runnable that starts the catalog fragment's postponed enter transition when it runs.
 */
package com.brisavel.sabotage.ui.catalog

import android.view.View

class CatalogPreDrawRunnable(private val view: View, private val fragment: CatalogFragment) : Runnable {

    override fun run() {
        fragment.startPostponedEnterTransition()
    }
}
