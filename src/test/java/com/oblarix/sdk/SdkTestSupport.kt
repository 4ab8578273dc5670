package com.oblarix.sdk

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.data_clzz.AuthUser
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File

/**
 * The stand-in server at the address the example game's BaseUrl setting names, one per test JVM
 * (surefire forks a JVM per test class), and waits for requests to come back.
 */
object SdkTestSupport {
    val server: StandInServer by lazy { StandInServer("1001", "example-game-key").start(18080) }

    fun paths(from: Int = 0): List<String> = synchronized(server.received) {
        server.received.drop(from).map { it.first }
    }

    /** Runs the main looper until [done] holds or 10 s pass. */
    fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Saves a PNG of [view] (the activity's screen unless given) to the folder that the system
     * property [folderProperty] names; does nothing when it names none.
     */
    fun shot(folderProperty: String, activity: Activity, name: String, view: View = activity.window.decorView) {
        val folder = System.getProperty(folderProperty)?.takeIf { it.isNotBlank() } ?: return
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(folder).mkdirs()
        File(folder, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** A new account made through the SDK's request layer. */
    fun register(name: String): AuthUser {
        server
        var user: AuthUser? = null
        HttpHelper.newInstance().url("/register").addParam("user", name).addParam("pwd", "secret1")
            .post(ClazzParse(AuthUser::class.java)) { it.success { u -> user = u } }
        settle { user != null }
        return user!!
    }
}
