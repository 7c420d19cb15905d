// Stand-in for the maker's utility library app.beldelia.kotlinutils: a small working replacement
// with just the members this app calls.
package app.beldelia.kotlinutils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Runs the block on a new background thread. */
fun async(block: () -> Unit) = Thread(block).start()

/** Posts the block to the main looper. */
fun onUiThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

fun Context.toast(text: String, long: Boolean = false) =
    Toast.makeText(this, text, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
