/*
 * Shared constants; CHANNEL_ID holds a notification channel identifier.
 */
package app.beldelia.mcpeservers.utils

object C {
    const val CHANNEL_ID = "SERVICE_NOTIFICATION_CHANNEL_ID"
}
