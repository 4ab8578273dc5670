package com.oblarix.sdk.testimony

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.utils.ToastView
import com.oblarix.example.ExampleGameActivity
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.testimony.proxy.AuthProxy
import com.oblarix.sdk.tingle.AppHolder16
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Drives the example game and the screens the SDK starts from it. */
object AuthTestSupport {
    /**
     * The example game, started (AppHolder16.init) once /api has answered, logged out with no saved
     * account, past the first launch and the login button's 3 s debounce.
     */
    fun game(): ExampleGameActivity {
        server
        AuthInfo.exitLogin()
        AuthInfo.setAccounts(emptyList())
        AuthProxy::class.java.getDeclaredField("mLast").apply { isAccessible = true }.setLong(AuthProxy.getInstance(), 0L)
        ExampleGameActivity.callbacks.clear()
        unthrottle()
        return Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get().also {
            settle { AppHolder16.configurator.getGameApiUrl() != null }
            AppHolder16.getConfigurator().firstLaunched(false)
        }
    }

    /** Presses the game's [button] and opens the activity it started, or null. */
    fun press(game: Activity, button: String): Activity? {
        game.window.decorView.findViewWithTag<View>(button).performClick()
        settle { true }
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { settle { true } }
    }

    private fun unthrottle() = ToastView::class.java.getDeclaredField("mTime").apply { isAccessible = true }.setLong(null, 0L)

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    /** Text of the latest Toasty toast; clears ToastView's 2 s throttle for the next one. */
    fun toast(): String? {
        unthrottle()
        val box = ShadowToast.getLatestToast()?.view as? ViewGroup ?: return null
        return (box.getChildAt(box.childCount - 1) as TextView).text.toString()
    }
}
