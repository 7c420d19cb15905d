/*
 * Holds mutable lists of versions and locations, each defaulting to a fresh empty list.
 */
package app.beldelia.mcpeservers.data

data class SearchPage(
    val versions: ArrayList<Version> = arrayListOf(),
    val locations: ArrayList<Location> = arrayListOf()
)
