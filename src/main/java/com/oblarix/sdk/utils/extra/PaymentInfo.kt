package com.oblarix.sdk.utils.extra

/**
 * Order data of a heepay payment.
 */
class PaymentInfo {
    var tokenID: String? = null
    var agentId: String? = null
    var billNo: String? = null
}
