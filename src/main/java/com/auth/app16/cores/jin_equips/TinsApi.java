/*
 * String constants for backend endpoint paths and web pages, plus three helpers that build full
 * page URLs. Each helper passes a page path to TinsEquips.getInstance().urlWrapper and appends a
 * game query parameter taken from the same TinsEquips instance. The constants are plain relative
 * paths; some end in .html and name pages rather than API calls.
 */
package com.auth.app16.cores.jin_equips;

/**
 *后台接口
 */
public class TinsApi {

    /**
     * Every value is a relative path beginning with a slash and none carries a host, so a base
     * address has to be prepended before a request can use it.
     */
    public static final String config = "/config";

    public static final String ACCESS = "/access";
    public static final String CARD = "/card";
    public static final String API = "/api";
    public static final String API_NEW = "/apiNew";
    public static final String AUTH = "/auth";
    public static final String TOKEN = "/token";
    public static final String PAYMENTS = "/payments";
    public static final String PAYING_TO_ORDER = "/pay";
    public static final String AUTHORIZE = "/authorize";

    public static final String LOGIN = "/login";
    public static final String LOGIN_THIRD = "/loginthird";
    /**
     * BIND and MOBILE_BIND below share the value /bind, so both constants resolve to the same path
     * and the server cannot tell them apart.
     */
    public static final String BIND = "/bind";
    public static final String TOURIST = "/tourist";
    public static final String RESETS = "/resets";
    public static final String SMS = "/sms";
    public static final String MOBILE = "/mobile";
    public static final String register = "/register";
    public static final String WEBSITE = "/website";
    public static final String error = "/error";
    public static final String MOBILE_BIND = "/bind";
    public static final String ACCOUNT_THIRD = "/accountThird";
    public static final String SYSTEM_MESSAGE_LIST = "/systemMessageList";
    public static final String SERVICE_LIST = "/serviceMainList";
    public static final String SERVICE_LIST_NEW = "/serviceMainListNew";
    public static final String QUESTION_LIST = "/serviceQuestionList";
    public static final String SERVICE_QUESTION_INFO = "/serviceQuestionInfo";
    public static final String SERVICE_QUESTION_INFO_OPERATE = "/serviceQuestionInfoOperate";
    public static final String SERVICE_QUESTION_SEARCH = "/serviceQuestionSearch";
    public static final String SERVICE_WORK_ORDER_LIST = "/serviceWorkOrderList";
    public static final String SERVICE_WORK_ORDER_ADD = "/serviceWorkOrderAdd";
    public static final String SERVICE_WORK_ORDER_CHAT_INFO = "/serviceWorkOrderChatInfo";
    public static final String SERVICE_WORK_ORDER_CHAT_STATE = "/serviceWorkOrderChatState";
    public static final String SERVICE_WORK_ORDER_CHAT_ADD = "/serviceWorkOrderChatAdd";
    /**
     * The plain chat list constant holds the ...ListNext path and the history one holds the
     * ...ListPre path; the suffix in the value, not the constant name, is what the server
     * receives.
     */
    public static final String SERVICE_WORK_ORDER_CHAT_LIST = "/serviceWorkOrderChatListNext";
    public static final String SERVICE_WORK_ORDER_CHAT_LIST_HISTORY = "/serviceWorkOrderChatListPre";
    public static final String PAY_ADD = "/payAddNew";
    public static final String ACCOUNT_LIST = "/accountList";
    public static final String EDIT_PWD = "/editPwd";
    public static final String EDIT_PWD_INFO = "/editPwdInfo";
    public static final String VOUCHERS_LIST = "/vouchersList";
    /**
     * These three .html pages are the ones the helpers at the end of the class wrap with
     * urlWrapper and a game parameter.
     */
    public static final String POLICY = "/policy.html";
    public static final String REGISTER_PROTOCOL = "/registerProtocol.html";
    public static final String SERVICE = "/service.html";
    public static final String MENU_READ = "/menuRed";
    public static final String USER_MAIN_CENTER = "/userMainCenter";
    public static final String TRANSFER_PAY_LIST = "/transferPayList";
    public static final String USER_DELETE = "/userDelete";
    public static final String IMAGES_UPLOAD = "/imagesUpload";
    public static final String EVALUATE_INDEX_HTML = "/evaluate/index.html";
    public static final String EVALUATE_INDEX = "/evaluate/index";
    public static final String PACKAGE_GAME_BANNER = "/packageGameBanner";
    public static final String GIFT = "/gift";
    public static final String ROLE = "/role";
    public static final String GIFT_PACKAGE = "/package";
    public static final String PAY_RATE = "/payRate";
    /**
     * This value already ends in a question mark, so query pairs are appended straight after it;
     * CONVERSION_HTML has no such suffix.
     */
    public static final String CONVERSION = "/conversion?";
    public static final String CONVERSION_HTML = "/conversion.html";
    /**
     * The three callback paths differ only in their first segment: callback, callbacks or
     * callbacknew.
     */
    public static final String callback_v1 = "/callback/gopay/type/orders.html";//原始回调地址
    public static final String callback_v2 = "/callbacks/gopay/type/orders.html";//V2回调
    public static final String callback_new = "/callbacknew/gopay/type/orders.html";//新版回调
    public static final String PAY_MAIN = "/payMain";//商城
    public static final String PAY_ORDER = "/pay/order";//新的支付
    public static final String edit_Account = "/editAccount";//修改账号

    /**
     * Joins urlWrapper's result with ?game= and the game id, without URL encoding, so the id must
     * be URL-safe and the wrapped URL must not already carry a query; for a game id of 12 the
     * result ends in ?game=12.
     */
    public static String registerProtocol() {
        return TinsEquips.getInstance().urlWrapper(REGISTER_PROTOCOL) + "?game=" + TinsEquips.getInstance().getGameId();
    }

    /**
     * Same construction as registerProtocol, applied to the SERVICE page.
     */
    public static String serviceUrl() {
        return TinsEquips.getInstance().urlWrapper(SERVICE) + "?game=" + TinsEquips.getInstance().getGameId();
    }

    /**
     * Same construction again, applied to the POLICY page.
     */
    public static String policyUrl() {
        return TinsEquips.getInstance().urlWrapper(POLICY) + "?game=" + TinsEquips.getInstance().getGameId();
    }

}
