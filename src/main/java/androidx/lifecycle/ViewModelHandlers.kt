/*
 * Gives each ViewModel one lazily made holder: a navigation command flow, an error flow, and a
 * main-thread scope whose uncaught throwables go to that error flow. All the extension properties
 * read this one holder, which the view model closes, scope included, when it is cleared.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import unnamed.CoroutineScopeHolder
import unnamed.NavCommand

private const val HANDLERS_KEY = "unnamed.ViewModelHandlers"

/**
 * The SDK view models' scope and flows, kept with the view model and closed with it: a throwable
 * raised in the scope goes to the error flow.
 */
private class ViewModelHandlers : AutoCloseable {
    /**
     * One buffer slot lets the handler's non-suspending tryEmit pass a throwable to a busy
     * collector; with no collector the throwable is dropped.
     */
    val errors = MutableSharedFlow<Throwable>(extraBufferCapacity = 1)
    val navEvents = MutableSharedFlow<NavCommand>()
    val scope = CoroutineScopeHolder(
        SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, t -> errors.tryEmit(t) }
    )

    override fun close() = scope.close()
}

private val ViewModel.handlers: ViewModelHandlers
    get() = getCloseable(HANDLERS_KEY) ?: ViewModelHandlers().also { addCloseable(HANDLERS_KEY, it) }

internal val ViewModel.handlerScope: CoroutineScope get() = handlers.scope

internal val ViewModel._navEventFlow: MutableSharedFlow<NavCommand> get() = handlers.navEvents

internal val ViewModel.navEventFlow: SharedFlow<NavCommand> get() = handlers.navEvents

internal val ViewModel.errorFlow: SharedFlow<Throwable> get() = handlers.errors
