/*
 * Same key/value shape as Location, but a distinct type, so instances never equal a Location.
 */
package app.beldelia.mcpeservers.data

data class Version(
    val key: String,
    val value: String
)
