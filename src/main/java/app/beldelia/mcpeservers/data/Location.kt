/*
 * Pairs a key string with a value string; equality compares both fields.
 */
package app.beldelia.mcpeservers.data

data class Location(
    val key: String,
    val value: String
)
