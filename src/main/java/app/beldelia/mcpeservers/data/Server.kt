/*
 * Holds one server entry's fields; banner alone may be null, and tags is exposed read-only.
 */
package app.beldelia.mcpeservers.data

data class Server(
   val banner: String?,
   val version: String,
   val country: String,
   val address: String,
   val players: String,
   val status: String,
   val tags: List<String>,
   val detailsUrl: String
)
