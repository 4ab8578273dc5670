// Stand-in for SolarEngine's event models (com.reyun.solar.engine.infos): plain value holders.
package com.reyun.solar.engine.infos

import org.json.JSONObject

/**
 * Only All exists here; SolarEngine's PresetEventType also names single preset events such as
 * install, start and end.
 */
enum class PresetEventType { All }

class SEOrderEventModel(
    val orderId: String?, val amount: Double, val currency: String?, val productName: String?,
    val status: String?, val properties: JSONObject?
)

class SEPurchaseEventModel(
    val orderId: String?, val amount: Double, val currency: String?, val productId: String?,
    val productName: String?, val productCategory: String?, val productCount: Int, val status: Int,
    val failReason: String?, val properties: JSONObject?
)

class SELoginEventModel(val loginType: String?, val status: String?, val properties: JSONObject?)

class SERegisterEventModel(val regType: String?, val status: String?, val properties: JSONObject?)

/**
 * A first-time event, told apart by checkId.
 */
abstract class SEAppFirstEventModel {
    var checkId: String? = null
    var customProperties: JSONObject? = null
}

class SEAppLoginFirstEventModel : SEAppFirstEventModel() {
    var loginType: String? = null
}

class SEAppRegisterFirstEventModel : SEAppFirstEventModel() {
    var regType: String? = null
}
