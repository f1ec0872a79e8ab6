/*
 * Animation spec for hint offset transitions: a 300 ms tween with no delay, returned the same for
 * every TextStyle2 segment.
 */
package unnamed

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset

internal val HintAnimationSpecProvider: @Composable Transition.Segment<TextStyle2>.() -> FiniteAnimationSpec<Offset> =
    {
        tween(
            durationMillis = 300,
            delayMillis = 0
        )
    }
