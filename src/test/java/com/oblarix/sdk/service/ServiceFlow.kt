package com.oblarix.sdk.service

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.auth.app16.cores.data_clzz.AuthInfo
import com.oblarix.example.ExampleGameActivity
import com.oblarix.sdk.SdkTestSupport
import com.oblarix.sdk.SdkTestSupport.register
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.gift_in.sub_page.service.ServiceV2Fragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The example game's "service" button pressed by a logged-in player, and ways to drive the screens it opens. */
object ServiceFlow {
    fun openServiceCentre(user: String): FragmentActivity {
        AppHolder16.init(RuntimeEnvironment.getApplication())
        AuthInfo.saveLogInUser(register(user))
        val game = Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get()
        // The pages of the user centre come with /config and /menuRed.
        settle { AppHolder16.getConfigurator().getGameBackground() != null && AppHolder16.getConfigurator().getGameReadStatus() != null }
        game.window.decorView.findViewWithTag<View>("service").performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val host = Robolectric.buildActivity(cls, intent).setup().get() as FragmentActivity
        await { (shown<ServiceV2Fragment>(host)?.view?.let { list(it)?.adapter?.itemCount } ?: 0) > 1 }
        return host
    }

    /** settle, with the clock moving so that frames (layout, pager pages) run too. */
    fun await(done: () -> Boolean) = settle {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        done()
    }

    /** The shown (not hidden) fragment of type [T], searched through the child managers. */
    inline fun <reified T : Fragment> shown(host: FragmentActivity): T? = shown(host.supportFragmentManager.fragments, T::class.java)

    fun <T : Fragment> shown(ls: List<Fragment>, cls: Class<T>): T? = ls.firstNotNullOfOrNull {
        if (cls.isInstance(it) && it.isVisible) cls.cast(it) else shown(it.childFragmentManager.fragments, cls)
    }

    /** The first shown RecyclerView's item count (headers included). */
    fun rows(host: Activity): Int = list(host.window.decorView)?.adapter?.itemCount ?: 0

    fun list(v: View): RecyclerView? = when {
        v is RecyclerView && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { list(v.getChildAt(it)) }
        else -> null
    }

    /** The list inside [v]'s refresh layout (below a fixed header that may hold lists of its own). */
    fun refreshList(v: View): RecyclerView? =
        if (v is SwipeRefreshLayout) list(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { refreshList(g.getChildAt(it)) } }

    /** Taps adapter position [pos] of the shown list under [root] (its view [child] when given). */
    fun tapRow(root: View, pos: Int, child: Int = View.NO_ID) {
        val rv = list(root)!!
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 4000)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.let { if (child == View.NO_ID) it else it.findViewById(child) }.performClick()
    }

    /** Answers the system picker the last tap opened with a content URI of a small [color] PNG made in [dir]. */
    fun pickPicture(host: Activity, dir: File, name: String, color: Int) {
        val forResult = shadowOf(host).nextStartedActivityForResult
        val png = File(dir, "$name.png")
        val bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.parse("content://picked/$name.png")
        shadowOf(host.contentResolver).registerInputStream(uri, png.inputStream())
        shadowOf(host).receiveResult(forResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Saves a PNG of the screen when -Dservice.shots names a folder. */
    fun shot(host: Activity, name: String) = SdkTestSupport.shot("service.shots", host, name)
}
