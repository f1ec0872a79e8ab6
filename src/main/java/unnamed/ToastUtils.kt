package unnamed

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

internal object ToastUtils {
    fun show(context: Context, @StringRes text: Int) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
