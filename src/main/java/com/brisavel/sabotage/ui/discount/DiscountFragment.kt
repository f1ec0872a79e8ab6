/*
 * Shows a discount QR code that encodes the user's uuid plus the current time and is rebuilt every
 * sixty seconds, next to sliding and orientation-aware decorative animations. When the view model
 * delivers a user, the uuid is stored and generateString builds the payload, XORs it with the key
 * bytes, Base64-encodes it and renders it through generateQR. It then starts the countdown, whose
 * finish calls generateString again. onResume starts three looping slide animators and enables the
 * orientation listener, and onPause cancels both, so the animators must exist before onPause runs.
 * The inner listener writes the shared direction field that the animators read and turns three
 * Lottie views.
 */
package com.brisavel.sabotage.ui.discount

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Base64
import android.view.OrientationEventListener
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController

import com.airbnb.lottie.LottieAnimationView
import com.brisavel.R
import com.brisavel.sabotage.data.entity.user.UserEntity
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.utils.extension.dpToPx
import com.brisavel.sabotage.utils.extension.visible
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.CharacterSetECI
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.util.EnumMap

import kotlin.experimental.xor

import org.koin.androidx.viewmodel.ext.android.viewModel

class DiscountFragment : BaseFragment() {

    private val model: DiscountViewModel by viewModel()

    /**
     * Scroll sign written by OrientationListener: 1 for readings 1..180 and -1 for 181..360.
     * startAnimation reads it to set each animator's end value.
     */
    private var direction: Int = -1
    private var speed: Long = 3000L

    private val key = "YOUR_QR_KEY"
    /**
     * Computed once from key; encrypt applies every one of these bytes to each payload byte.
     */
    private val keyBytes: ByteArray = key.toByteArray()

    /**
     * Set by the user observer and read by generateString, including the call made from the
     * timer's onFinish.
     */
    @Volatile
    private var uuid: String = ""

    /**
     * Kept across payload refreshes so startTimer reuses one instance. It is cleared in
     * onDestroyView so a recreated view gets a fresh one.
     */
    private var timer: CountDownTimer? = null

    /**
     * Enabled in onResume and disabled in onPause, so sensor events arrive only while the fragment
     * is resumed.
     */
    private lateinit var orientationListener: OrientationListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        orientationListener = OrientationListener(requireActivity().applicationContext)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back arrow pops this destination off the navigation stack.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener { findNavController().popBackStack() }

        observeLivData()
    }

    private fun observeLivData() {
        // Every user emission replaces the uuid and immediately rebuilds the code, so the shown QR
        // follows the latest user.
        model.userLiveData.observe(viewLifecycleOwner, { user: UserEntity ->
            uuid = user.uuid
            generateString()
            startTimer()
        })
    }

    private fun generateString() {
        // The millisecond timestamp makes each payload differ, even for the same uuid.
        val ms = System.currentTimeMillis()

        // For uuid "u1" at 1000 ms the payload is "u1*1000", with the asterisk separating the two
        // parts.
        val msg = "$uuid*$ms"

        try {
            val encrypt = encrypt(msg)
            // Base64.DEFAULT wraps long output and ends it with a newline, and those characters
            // become part of the QR content.
            val base64encr: ByteArray = Base64.encode(encrypt.toByteArray(), Base64.DEFAULT)

            val bitmap = generateQR(base64encr.toString(Charsets.UTF_8))

            // generateQR returns null when ZXing rejects the input, and in that case the previous
            // image stays visible.
            if (bitmap != null) {
                requireView().findViewById<ImageView>(R.id.iv_qr)
                    .setImageBitmap(bitmap)
            }


        } catch (e: Exception) {
            // Any other failure, such as a ZXing WriterException, is only logged, and the old code
            // stays on screen.
            e.printStackTrace()
        }

        // Runs even when generation fails, so the countdown keeps retrying every minute.
        startTimer()
    }

    private fun startTimer() {
        val mainTimerContainer: ConstraintLayout = requireView().findViewById(R.id.cl_timer_container)
        mainTimerContainer.visible()
        // Because the timer is created only once, later calls restart the same 60-second countdown
        // instead of stacking timers.
        if (timer == null) {
            timer = object : CountDownTimer(60000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Shows whole seconds left: 42500 ms remaining displays "42".
                    requireView().findViewById<TextView>(R.id.tv_timer)
                        ?.text = "${millisUntilFinished / 1000}"
                }

                override fun onFinish() {
                    // Refreshes the payload when the minute runs out. generateString then restarts
                    // this timer, which closes the refresh loop.
                    generateString()
                }
            }
        }

        timer?.start()

    }

    override fun onDestroyView() {
        // Cancelling before the view goes away stops onTick and onFinish from calling requireView
        // on a destroyed view, which would throw.
        timer?.cancel()
        timer = null

        super.onDestroyView()
    }

    // XORs every byte of the input with each key byte in turn
    private fun encrypt(raw: String): String {
        val rawBytes = raw.toByteArray()
        // XOR is associative, so running every key byte over each input byte gives the same result
        // as XORing each byte once with the XOR of all key bytes.
        for (i in rawBytes.indices) {
            for (k in keyBytes.indices) {
                rawBytes[i] = (rawBytes[i] xor keyBytes[k])
            }
        }

        return String(rawBytes)
    }

    /**
     * Replaced on every startAnimation call, so onPause cancels the set started by the latest
     * onResume.
     */
    private lateinit var animator1: ValueAnimator
    private lateinit var animator2: ValueAnimator
    private lateinit var animator3: ValueAnimator

    private fun startAnimation() {
        // The end value is fixed from direction when the animator is created, so a later
        // orientation change alters this range only at the next onResume. The update listener,
        // however, reads direction on every frame.
        animator1 = ValueAnimator.ofFloat(0.0f, 1.0f * direction)
        with(animator1) {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = speed
            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                // Progress is scaled to half the screen width. With direction -1 on a 1080-pixel
                // screen, the value reaches -1 and the frame ends at -540.
                val translationX: Float =
                    animatedValue * (getScreenWidthPixels() / 2)
                if (direction == -1) {
                    requireView().findViewById<FrameLayout>(R.id.fl_1).translationX =
                        translationX
                } else {
                    requireView().findViewById<FrameLayout>(R.id.fl_1).translationX =
                        -translationX
                }
            }
            start()
        }

        animator2 = ValueAnimator.ofFloat(0.0f, 1.0f * direction)
        with(animator2) {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = speed
            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                val translationX: Float =
                    animatedValue * (getScreenWidthPixels() / 2)
                if (direction == -1) {
                    requireView().findViewById<FrameLayout>(R.id.fl_2).translationX =
                        translationX
                } else {
                    requireView().findViewById<FrameLayout>(R.id.fl_2).translationX =
                        -translationX
                }
            }
            start()
        }

        animator3 = ValueAnimator.ofFloat(0.0f, 1.0f * direction)
        with(animator3) {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = speed
            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                val translationX: Float =
                    animatedValue * (getScreenWidthPixels() / 2)
                if (direction == -1) {
                    requireView().findViewById<FrameLayout>(R.id.fl_3).translationX =
                        translationX
                } else {
                    requireView().findViewById<FrameLayout>(R.id.fl_3).translationX =
                        -translationX
                }
            }
            start()
        }
    }

    private fun getScreenWidthPixels(): Float {
        return Resources.getSystem().displayMetrics.widthPixels.toFloat()
    }

    override fun onResume() {
        super.onResume()
        orientationListener.enable()
        // Restarted on every resume because onPause cancels the animators.
        startAnimation()
    }

    override fun onPause() {
        super.onPause()
        orientationListener.disable()
        // These lateinit fields are assigned by startAnimation in onResume, which always runs
        // before onPause.
        animator1.cancel()
        animator2.cancel()
        animator3.cancel()
    }

    /**
     * Returns null only when ZXing throws IllegalArgumentException. Other encoder exceptions
     * propagate to generateString.
     */
    private fun generateQR(data: String): Bitmap? {

        val bitMatrix: BitMatrix = try {
            val hintMap: MutableMap<EncodeHintType, Any> = EnumMap<EncodeHintType, Any>(
                EncodeHintType::class.java
            )

            // Level H tolerates the most damage of the four QR levels, at the cost of more
            // modules.
            hintMap[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            hintMap[EncodeHintType.CHARACTER_SET] = CharacterSetECI.UTF8

            val multiFormatWriter = MultiFormatWriter()
            multiFormatWriter.encode(
                data,
                BarcodeFormat.QR_CODE,
                270f.dpToPx(requireContext()).toInt(),
                270f.dpToPx(requireContext()).toInt(), hintMap
            )
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return null
        }

        val bitMatrixWidth = bitMatrix.width

        val bitMatrixHeight = bitMatrix.height

        val pixels = IntArray(bitMatrixWidth * bitMatrixHeight)

        // Opaque ARGB values: -0x1 is 0xFFFFFFFF (white) and -0x1000000 is 0xFF000000 (black).
        val white = -0x1
        val black = -0x1000000

        for (y in 0 until bitMatrixHeight) {
            // Pixels are stored row by row, so pixel (x, y) sits at y * width + x.
            val offset = y * bitMatrixWidth

            for (x in 0 until bitMatrixWidth) {
                pixels[offset + x] = if (bitMatrix[x, y]) black else white
            }
        }
        val bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444)

        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight)
        return bitmap
    }


    override fun getLayout(): Int = com.brisavel.sabotage.R.layout.fragment_discount

    /**
     * Declared inner so it can write the fragment's direction field and reach its views.
     */
    inner class OrientationListener(context: Context) : OrientationEventListener(context) {
        val ROTATION_O = 1
        val ROTATION_90 = 2
        val ROTATION_180 = 3
        val ROTATION_270 = 4

        /**
         * Starts at 0, which matches none of the constants. The first matching reading therefore
         * hits the else branch, calls rotate(0f, 0f) and only records the new state.
         */
        private var rotation = 0

        // Sets the scroll direction and turns the animations towards the current device orientation
        override fun onOrientationChanged(orientation: Int) {
            // A reading of 0 falls in neither range and leaves direction unchanged.
            if (orientation in 1..180) direction = 1
            else if (orientation in 181..360) direction = -1

            // ORIENTATION_UNKNOWN (-1), reported while the device lies flat, also passes this
            // test, so a flat device counts as upright.
            if (orientation <= 34 || orientation >= 326) {
                // Returning when the state is unchanged keeps the animation from restarting on
                // every sensor event.
                if (rotation != ROTATION_O) {
                    when (rotation) {
                        ROTATION_90 -> rotate(270f, 0f)
                        ROTATION_180 -> rotate(180f, 0f)
                        ROTATION_270 -> rotate(90f, 0f)
                        else -> rotate(0f, 0f)
                    }
                } else return
                rotation = ROTATION_O
                return
            }
            // Readings between the bands, such as 35..55, match nothing and keep the current
            // state, which stops flicker near a boundary.
            if (orientation in 146..214) {
                if (rotation != ROTATION_180) {
                    when (rotation) {
                        ROTATION_O -> rotate(0f, 180f)
                        ROTATION_90 -> rotate(90f, 180f)
                        ROTATION_270 -> rotate(270f, 180f)
                        else -> rotate(0f, 0f)
                    }
                } else return
                rotation = ROTATION_180
                return
            }
            // For example, a reading of 90 taken while upright calls rotate(0f, 270f) and records
            // ROTATION_90.
            if (orientation in 56..124) {
                if (rotation != ROTATION_90) {
                    when (rotation) {
                        ROTATION_O -> rotate(0f, 270f)
                        ROTATION_180 -> rotate(180f, 270f)
                        ROTATION_270 -> rotate(90f, 270f)
                        else -> rotate(0f, 0f)
                    }
                } else return
                rotation = ROTATION_90
                return
            }
            if (orientation in 236..304) {
                if (rotation != ROTATION_270) {
                    when (rotation) {
                        ROTATION_O -> rotate(0f, 90f)
                        ROTATION_90 -> rotate(270f, 90f)
                        ROTATION_180 -> rotate(180f, 90f)
                        else -> rotate(0f, 0f)
                    }
                } else return
                rotation = ROTATION_270
                return
            }
        }

        /**
         * Each from angle is the angle the previous state left the views at, so every transition
         * continues from where the last one ended.
         */
        private fun rotate(from: Float, to: Float) {
            val tf = RotateAnimation(
                from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )

            val not = LinearInterpolator()
            tf.interpolator = not
            tf.repeatCount = 0
            // fillAfter keeps the views at the end angle after the 200 ms animation instead of
            // letting them snap back.
            tf.fillAfter = true

            tf.duration = 200
            // A single Animation instance is shared by all three Lottie views, so they turn
            // together.
            requireView().findViewById<LottieAnimationView>(R.id.lav_1)
                .startAnimation(tf)

            requireView().findViewById<LottieAnimationView>(R.id.lav_2)
                .startAnimation(tf)

            requireView().findViewById<LottieAnimationView>(R.id.lav_3)
                .startAnimation(tf)
        }
    }
}
