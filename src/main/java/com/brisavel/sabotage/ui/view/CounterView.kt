/*
 * Builds a plus/minus counter widget that inflates its own layout on construction. Taps change
 * number only within the inclusive bounds and notify the listener first. Each change updates the
 * label and is emitted through numberFlowable.
 */
package com.brisavel.sabotage.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.brisavel.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject

class CounterView : LinearLayout {

    private val numberSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Under the LATEST strategy, a slow subscriber gets the newest count and skips older ones.
     * Because the source is a PublishSubject, a new subscriber sees only later changes.
     */
    var numberFlowable: Flowable<Int> = numberSubject.toFlowable(BackpressureStrategy.LATEST)

    var number: Int = 0
        set(value) {
            field = value
            findViewById<TextView?>(R.id.tv_counter_numer)?.text = field.toString()
            numberSubject.onNext(field)
        }

    interface CounterViewCalculatingListener {
        fun onCalculating()
    }

    var counterViewCalculatingListener: CounterViewCalculatingListener? = null

    /**
     * The buttons enforce these bounds, but direct assignment to number bypasses them.
     */
    var minNumber = 0
    var maxNumber = 999

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        inflate(context, com.brisavel.sabotage.R.layout.view_counter, this)
        findViewById<TextView>(R.id.tv_counter_minus).setOnClickListener {
            // With minNumber 0 and number 0, the check tests -1, which fails, so the tap does
            // nothing.
            if (minNumber <= number - 1 && number - 1 <= maxNumber) {
                counterViewCalculatingListener?.onCalculating()
                number--
            }
        }
        findViewById<TextView>(R.id.tv_counter_plus).setOnClickListener {
            if (minNumber <= number + 1 && number + 1 <= maxNumber) {
                counterViewCalculatingListener?.onCalculating()
                number++
            }
        }
    }
}
