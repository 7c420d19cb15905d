/*
 * Callback for a fetched SearchPage; failure carries no exception.
 */
package app.beldelia.mcpeservers.interfaces

import app.beldelia.mcpeservers.data.SearchPage

interface SearchPageListener {
    fun onResult(page: SearchPage)
    fun onError()
}
