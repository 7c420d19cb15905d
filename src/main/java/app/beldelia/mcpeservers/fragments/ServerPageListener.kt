/*
 * Receives the outcome of each page fetch for a PageFragment, writes it into the fragment's fields
 * and updates its views on the UI thread.
 */
package app.beldelia.mcpeservers.fragments

import android.view.View

import app.beldelia.kotlinutils.onUiThread
import app.beldelia.kotlinutils.toast
import app.beldelia.mcpeservers.data.Server
import app.beldelia.mcpeservers.interfaces.PageListener

class ServerPageListener(private val fragment: PageFragment) : PageListener {
    override fun onError(e: Exception) {
        // Any error ends paging for this fragment.
        fragment.isNextPageExists = false
        fragment.isRecyclerViewWaitingToLoadData = false
        onUiThread {
            fragment.progressBar.visibility = View.GONE
            fragment.context?.toast("An error occurred!")
        }
    }

    override fun onResult(servers: List<Server>) {
        // The size before appending is where the new rows begin, e.g. 20 existing plus 10 new
        // notifies rows 20 to 29.
        val startIndex = fragment.servers.size
        fragment.servers.addAll(servers)
        onUiThread {
            fragment.progressBar.visibility = View.GONE
            fragment.serverAdapter.notifyItemRangeInserted(startIndex, servers.size)
        }
        fragment.pageNum++
        fragment.isRecyclerViewWaitingToLoadData = false
    }
}
