package com.oblarix.example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import java.io.File
import java.time.Duration

/**
 * The start command (`mvn -Pstart test -Dgame.button=login -Dgame.shots=shots`): starts the
 * stand-in server, opens the example game under Robolectric, presses the named button, follows
 * every screen the SDK opens, saves a PNG of each and prints the game's callbacks.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
class ExampleGameStart {
    @Test
    fun start() {
        val button = System.getProperty("game.button")?.takeIf { it.isNotBlank() } ?: "login"
        val shots = File(System.getProperty("game.shots")?.takeIf { it.isNotBlank() } ?: "shots")
        shots.mkdirs()
        val server = StandInServer("1001", "example-game-key").start(18080)
        try {
            val game = Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get()
            settle()
            shoot(game, shots, "0-game")
            game.window.decorView.findViewWithTag<View>(button).performClick()
            settle()
            var screen = 1
            val app = shadowOf(RuntimeEnvironment.getApplication())
            while (true) {
                val intent = app.nextStartedActivity ?: break
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<out Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                settle()
                shoot(activity, shots, "${screen++}-${type.simpleName}")
            }
            println("game callbacks: ${ExampleGameActivity.callbacks}")
        } finally {
            server.stop()
        }
    }

    /**
     * Lets requests to the stand-in come back and the main thread run what they post, moving its
     * clock on so delayed posts (retries, animations) run too.
     */
    private fun settle() {
        repeat(40) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    private fun shoot(activity: Activity, folder: File, name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(folder, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
