package unnamed

import android.content.Context
import dagger.Module

/**
 * Dagger module that carries the Context handed in when it is built.
 */
@Module
class ContextModule(
val context: Context
)
