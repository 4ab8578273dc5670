package com.oblarix.sdk.bargain.proxy

/**
 * Holds one PaymentListener at a time, created lazily on first getInstance().
 */
class PaymentProxy private constructor() {

    private var mPaymentListener: PaymentListener? = null

    val iPayListener: PaymentListener?
        get() = mPaymentListener

    /**
     * Replaces any earlier listener until payingEnd() clears it; returns a new builder on every
     * call.
     */
    fun onPlayingParam(mPaymentListener: PaymentListener?): PaymentParamBuilder {
        this.mPaymentListener = mPaymentListener
        return PaymentParamBuilder()
    }

    /**
     * Gives the game the outcome once: the listener is dropped, so later outcomes are ignored.
     */
    fun onPayResult(success: Boolean) {
        val listener = mPaymentListener ?: return
        mPaymentListener = null
        if (success) listener.success() else listener.error()
    }

    /**
     * Ends the paying flow: a screen closed before any outcome is an error to the game.
     */
    fun payingEnd() {
        onPayResult(false)
    }

    companion object {

        private var mInstance: PaymentProxy? = null

        @JvmStatic
        fun getInstance(): PaymentProxy {
            return mInstance ?: let {
                mInstance = PaymentProxy()
                mInstance
            } ?: throw UnknownError()
        }
    }
}
