// Stand-in for the maker's HTTP library app.beldelia.hiper: a small working replacement doing real
// HTTP with HttpURLConnection off the UI thread, with just the members this app calls.
package app.beldelia.hiper

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL

object Hiper {
    fun getAsyncInstance() = Async()

    class Async {
        fun get(url: String) = Request("GET", url)
        fun post(url: String) = Request("POST", url)
    }

    class Response(val text: String)

    /**
     * The call starts from the main looper, after the caller's chain has set every callback, and
     * runs on its own thread: resolve for a 2xx status, reject for any other, catch for an
     * exception, the resolve block's own included.
     */
    class Request(private val method: String, private val url: String) {
        private var onResolve: (Response) -> Unit = {}
        private var onReject: () -> Unit = {}
        private var onCatch: (Exception) -> Unit = {}

        init {
            Handler(Looper.getMainLooper()).post { Thread(::send).start() }
        }

        fun resolve(block: (Response) -> Unit) = apply { onResolve = block }
        fun reject(block: () -> Unit) = apply { onReject = block }
        fun catch(block: (Exception) -> Unit) = apply { onCatch = block }

        private fun send() {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = method
                if (connection.responseCode in 200..299) {
                    onResolve(Response(connection.inputStream.bufferedReader().use { it.readText() }))
                } else {
                    onReject()
                }
            } catch (e: Exception) {
                onCatch(e)
            }
        }
    }
}
