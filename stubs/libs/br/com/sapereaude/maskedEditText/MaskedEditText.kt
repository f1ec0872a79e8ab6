// Stand-in for MaskedEditText (not served): an EditText that shows what is typed through its app:mask ('#' marks a typed character) and gives the typed characters alone as rawText.
package br.com.sapereaude.maskedEditText

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.brisavel.sabotage.R

class MaskedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private val mask: String? = context.obtainStyledAttributes(attrs, R.styleable.MaskedEditText).run {
        getString(R.styleable.MaskedEditText_mask).also { recycle() }
    }
    private val slots = mask?.count { it == SLOT } ?: 0
    private val raw = StringBuilder()
    private var rawStart = 0
    private var rawCursor = 0
    private var formatting = false

    /** The characters typed into the mask's slots, without the mask's own characters. */
    val rawText: String
        get() = if (mask == null) text.toString() else raw.toString()

    init {
        if (mask != null) addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (formatting) return
                // The shown text follows the mask position by position, so its slots map onto raw.
                rawStart = slotsBefore(start)
                raw.delete(rawStart, slotsBefore(start + count))
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (formatting) return
                val typed = s.subSequence(start, start + count).filter { it.isLetterOrDigit() }
                raw.insert(rawStart, typed)
                if (raw.length > slots) raw.setLength(slots)
                rawCursor = minOf(rawStart + typed.length, raw.length)
            }

            override fun afterTextChanged(s: Editable) {
                if (formatting) return
                formatting = true
                s.replace(0, s.length, format())
                setSelection(positionAfter(rawCursor).coerceAtMost(s.length))
                formatting = false
            }
        })
    }

    private fun slotsBefore(position: Int) = mask!!.take(position).count { it == SLOT }

    /** The mask filled with the raw characters, up to the last one typed. */
    private fun format(): String {
        val shown = StringBuilder()
        var next = 0
        for (c in mask!!) {
            if (next == raw.length) break
            shown.append(if (c == SLOT) raw[next++] else c)
        }
        return shown.toString()
    }

    private fun positionAfter(rawCount: Int): Int {
        if (rawCount == 0) return 0
        var seen = 0
        mask!!.forEachIndexed { i, c -> if (c == SLOT && ++seen == rawCount) return i + 1 }
        return mask.length
    }

    private companion object {
        /**
         * The slot character is fixed to '#' in this stub, while the library's MaskedEditText
         * reads it from the char_representation attribute, where '#' is only the default.
         */
        const val SLOT = '#'
    }
}
