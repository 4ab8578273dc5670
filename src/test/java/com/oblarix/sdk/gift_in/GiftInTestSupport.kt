package com.oblarix.sdk.gift_in

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.auth.app16.cores.data_clzz.AuthInfo
import com.oblarix.example.ExampleGameActivity
import com.oblarix.sdk.SdkTestSupport
import com.oblarix.sdk.SdkTestSupport.register
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.floats.KKIconFloatView
import com.oblarix.sdk.tingle.AppHolder16
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The example game with a player, and the SDK screens it opens. */
object GiftInTestSupport {
    /** Logs [name] in (none: logged out), starts the game and waits for its config and /menuRed. */
    fun startGame(name: String?): ActivityController<ExampleGameActivity> {
        server
        AppHolder16.init(RuntimeEnvironment.getApplication())
        if (name != null) AuthInfo.saveLogInUser(register(name))
        val game = Robolectric.buildActivity(ExampleGameActivity::class.java).setup()
        settle {
            AppHolder16.getConfigurator().getGameBackground() != null &&
                (name == null || AppHolder16.getConfigurator().getGameReadStatus() != null)
        }
        return game
    }

    /** The floating icon over [activity], or null. */
    fun icon(activity: Activity): KKIconFloatView? =
        children(activity.findViewById(android.R.id.content)).filterIsInstance<KKIconFloatView>().firstOrNull()

    fun children(group: ViewGroup): List<View> = (0 until group.childCount).map { group.getChildAt(it) }

    /** Builds the activity the last action started and lets its requests come back. */
    fun openStarted(): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        settle { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle(1500)
        return activity
    }

    /** Runs the main looper for [ms], its clock too (the SDK's retries are delayed posts). */
    fun idle(ms: Long = 800) = waitFor(ms) { false }

    /** Runs the main looper, its clock 100 ms a step, until [done] holds or [ms] pass. */
    fun waitFor(ms: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** Saves a PNG of [activity] to the folder named by -Dgiftbag.shots, when set. */
    fun shot(activity: Activity, name: String) = SdkTestSupport.shot("giftbag.shots", activity, name)
}
