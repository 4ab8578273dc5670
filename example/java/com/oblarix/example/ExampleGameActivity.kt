/*
 * Starts the SDK in onCreate, then builds a row of buttons, each calling one SDK entry point.
 * Every SDK callback (login, pay result, logout) goes through print into the shared companion
 * list. The button tags let ExampleGameStart find a button by name and click it.
 */
package com.oblarix.example

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.oblarix.sdk.bargain.proxy.PaymentListener
import com.oblarix.sdk.semblance.GamePartDelegate
import com.oblarix.sdk.testimony.proxy.AuthCallback
import com.oblarix.sdk.testimony.proxy.AuthExit
import com.oblarix.sdk.tingle.AppHolder16

/**
 * An example game: it starts the SDK and has a button for each SDK call a game makes, printing
 * every callback it gets.
 */
class ExampleGameActivity : Activity() {
    /**
     * The list is in the companion, so it outlives any one activity instance, and ExampleGameStart
     * reads it after following every opened screen.
     */
    companion object {
        /** Every callback the SDK gave, in order. */
        val callbacks = mutableListOf<String>()

        fun print(line: String) {
            callbacks += line
            println("game: $line")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Started before the activity is created, so the SDK's lifecycle hooks see this activity.
        AppHolder16.init(application)
        AppHolder16.userEvent().userLoginExit = object : AuthExit {
            override fun onLoginExit() = print("logout")
        }
        super.onCreate(savedInstanceState)
        val buttons = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        fun button(name: String, action: () -> Unit) = buttons.addView(Button(this).apply {
            text = name
            // The tag equals the label, so findViewWithTag with the button name finds this view.
            tag = name
            setOnClickListener { action() }
        })
        button("login") { AppHolder16.userEvent().onLogin(this, login) }
        button("pay") {
            // startPaying returns a String, and only a non-empty one is recorded, as a refusal.
            AppHolder16.onPaying().onPlayingParam(payment).payId("gem_60").order("game-order-1")
                .money("6").level("12").roleName("Hero").roleId("r-1").info("60 gems").server("s1")
                .startPaying(this).let { if (it.isNotEmpty()) print("pay refused: $it") }
        }
        button("role") {
            GamePartDelegate.getInstance().onUpLoadRole().logIn().setName("Hero").setServer("s1")
                .setArea("Area 1").setLevel("12").setGid("r-1").submitting(this)
        }
        button("usercenter") { AppHolder16.userEvent().enterUserCenter(this) }
        button("service") { AppHolder16.userEvent().enterServiceCenter(this) }
        button("logout") { AppHolder16.userEvent().onExitLogin(this) }
        setContentView(buttons)
    }

    /**
     * Property initializers run when the activity is constructed, before onCreate, so login and
     * payment already exist when a button is clicked.
     */
    private val login = object : AuthCallback {
        override fun onLoginSuccess(res: String) = print("login $res")
    }

    private val payment = object : PaymentListener {
        override fun success() = print("pay success")
        override fun error() = print("pay error")
    }
}
