/*
 * Callback receiving one fetched page of servers, or the failure.
 */
package app.beldelia.mcpeservers.interfaces

import app.beldelia.mcpeservers.data.Server

interface PageListener {
    fun onResult(servers: List<Server>)
    fun onError(e: Exception)
}
