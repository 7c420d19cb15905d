package app.beldelia.mcpeservers

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import app.beldelia.mcpeservers.activities.DetailActivity
import kotlinx.android.synthetic.main.activity_detail.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailTest {
    @Test
    fun opensWithItsExtras() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailActivity::class.java)
            .putExtra("address", "play.example.net:19132")
            .putExtra("detailsUrl", "http://127.0.0.1:1/server-s1")
        val activity = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        assertEquals("play.example.net:19132", activity.serverAddressBtn.text.toString())
    }
}
