/*
 * Application subclass that runs once per process start. It initializes the mobile ads SDK with an
 * empty completion callback, then registers the app's notification channel.
 */
package app.beldelia.mcpeservers

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import app.beldelia.mcpeservers.utils.C
import com.google.android.gms.ads.MobileAds

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        MobileAds.initialize(this) {}
        createNotificationChannel()
    }

    private fun createNotificationChannel() {

        // Notification channels exist only from API 26 (O), so older devices skip this step. The
        // channel uses C.CHANNEL_ID, shows the app name as its visible label and has default
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(
                    C.CHANNEL_ID,
                    name, importance
            )

            val notificationManager: NotificationManager? =
                getSystemService(NotificationManager::class.java)

            notificationManager?.createNotificationChannel(channel)
        }
    }



}
