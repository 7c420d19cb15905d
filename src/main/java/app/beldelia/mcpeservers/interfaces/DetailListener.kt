/*
 * Callback for a fetched Detail, or the exception that stopped it.
 */
package app.beldelia.mcpeservers.interfaces

import app.beldelia.mcpeservers.data.Detail

interface DetailListener {
    fun onResult(detail: Detail)
    fun onError(e: Exception)
}
