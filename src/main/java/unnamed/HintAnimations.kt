/*
 * Animates a field hint between TextStyle2 states. animateHintOffset drives a Transition on the
 * state and moves the hint vertically with the shared 300 ms tween. animateHintFloat springs the
 * text size to the state's textSize with no bounce and high stiffness.
 */
package unnamed

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateOffset
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset

@Composable
internal fun animateHintOffset(fieldState: TextStyle2, shift: Float) =
    updateTransition(fieldState, label = null)
        .animateOffset(
            transitionSpec = HintAnimationSpecProvider,
            label = "hint_animation"
        ) { state ->
            when (state) {
                is TextStyle2.HintTextStyle -> Offset(0f, -shift * 1.5f)
                is TextStyle2.ConditionalTextStyle -> {
                    // Only a large ConditionalTextStyle stays at the origin; with shift 10, every
                    // other state targets Offset(0, -15), which raises the hint.
                    if (state.isLarge) {
                        Offset(0f, 0f)
                    } else {
                        Offset(0f, -shift * 1.5f)
                    }
                }
            }
        }
        .value

@Composable
internal fun animateHintFloat(fieldState: TextStyle2) =
    animateFloatAsState(
        targetValue = fieldState.textSize,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioNoBouncy,
            stiffness = Spring.StiffnessHigh
        )
    )
