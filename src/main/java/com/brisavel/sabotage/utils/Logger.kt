package com.brisavel.sabotage.utils

internal object Logger {
    /**
     * Throwables passed here are dropped without any output.
     */
    fun printStackTrace(throwable: Throwable) {
        // Intentionally does nothing.
    }
}
