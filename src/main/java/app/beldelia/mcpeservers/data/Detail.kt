/*
 * Bundles two lists of string maps with a description and a connect link.
 */
package app.beldelia.mcpeservers.data

import java.util.HashMap

data class Detail(
    val abouts: List<HashMap<String, String>>,
    val statistics: List<HashMap<String, String>>,
    val description: String,
    val connectLink: String
)
