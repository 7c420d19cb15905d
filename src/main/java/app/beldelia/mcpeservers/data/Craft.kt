/*
 * Holds one craft's name, ingredients, image and description as immutable strings.
 */
package app.beldelia.mcpeservers.data

data class Craft(
    val name: String,
    val ingredients: String,
    val image: String,
    val description: String
)
