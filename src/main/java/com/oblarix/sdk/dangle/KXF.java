/*
 * Owns the SDK's floating icon and a one-time notice float shown over the top activity. onCreate
 * builds the 50 dp icon only when the configurator is ready, a game background exists, the top
 * activity is not an SDK TinBaseActivity and the user is logged in; otherwise it tears down.
 * onDestroy closes the icon and posts mFloatingRun, which calls onCreate every 555 ms until
 * isShowFloating turns true. hintUserInfo shows the user's tips toast when mHintUserInfo is set
 * and opens the stored notice once. setFloat pushes new vip and yz values to the stored user and
 * the icon, and all handler work runs on the main looper.
 */
package com.oblarix.sdk.dangle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.auth.app16.cores.TinBaseActivity;
import com.auth.app16.cores.data_clzz.AuthInfo;
import com.auth.app16.cores.data_clzz.AuthUser;
import com.auth.app16.cores.utils.MenuButtonReadStatusWrapper;
import com.auth.app16.cores.utils.ToastView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DebouncingUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.oblarix.sdk.floats.FloatViewHelper;
import com.oblarix.sdk.floats.KKIconFloatView;
import com.oblarix.sdk.floats.KKNoticeFloating;
import com.oblarix.sdk.gift_in.PresentPackActivity;
import com.oblarix.sdk.tingle.AppHolder16;

import java.util.Map;

import kotlin.Unit;

public class KXF {

    /**
     * Pending notice text: setNotice fills it, and closing the notice float resets it to "" so the
     * same text is not shown again.
     */
    private String mNotice = "";

    /**
     * True only after createFloatView reports success; while true, onCreate returns early instead
     * of rebuilding the icon.
     */
    private boolean isShowFloating = false;
    private KKIconFloatView mIconFloatView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Rebuild loop: each run calls onCreate and re-posts itself 555 ms later until the icon is
     * shown.
     */
    private final Runnable mFloatingRun = new Runnable() {
        @Override
        public void run() {
            onCreate();
            if (!isShowFloating) {
                mHandler.postDelayed(mFloatingRun, 555L);
            } else {
                mHandler.removeCallbacks(mFloatingRun);
            }
        }
    };
    private KKNoticeFloating mNoticeFloating = null;

    /**
     * hintUserInfo does nothing while this is false and resets it to false once the toast is
     * shown.
     */
    public boolean mHintUserInfo = false;

    private KXF() {

    }

    private void close() {
        FloatViewHelper.getInstance().closeFloatView(mIconFloatView);
    }

    /**
     * True when there is no top activity, an SDK activity is on top, no hint is pending, or the
     * user is logged out.
     */
    private boolean cannotHintUserInfo() {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return true;
        }
        if (activity instanceof TinBaseActivity) {
            return true;
        }
        if (!mHintUserInfo) {
            return true;
        }
        return AppHolder16.userEvent().isLogOut();
    }

    /**
     * True means the icon must not be shown: config not ready, no game background, no top activity
     * or an SDK activity on top, or logged out.
     */
    private boolean cannotShowIcon() {
        if (!AppHolder16.getConfigurator().isReady()) {
            return true;
        }
        if (AppHolder16.getConfigurator().getGameBackground() == null) {
            return true;
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return true;
        }
        if (activity instanceof TinBaseActivity) {
            return true;
        }
        return AppHolder16.userEvent().isLogOut();
    }

    public static KXF getInstance() {
        return ManagerHolder.HOLDER;
    }

    /**
     * The red dot shows only while a page of the stored /menuRed answer is unread (not "0").
     */
    private void onRead() {
        MenuButtonReadStatusWrapper readStatus = AppHolder16.getConfigurator().getGameReadStatus();
        Map<String, String> states = readStatus == null ? null : readStatus.toMap();
        boolean unread = false;
        if (states != null) {
            for (String state : states.values()) {
                // Any value other than "0", null included, marks unread: {a=0, b=1} shows the dot,
                // while a null wrapper or an empty map hides it.
                unread |= !"0".equals(state);
            }
        }
        mIconFloatView.readIcon().setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    /**
     * When logged out, login opens with no callback; otherwise the user center opens.
     */
    public void FloatClick(Activity activity, String game) {
        if (AuthInfo.isLoginOut()) {
            AppHolder16.userEvent().onLogin(activity, null);
        } else {
            AppHolder16.userEvent().enterUserCenter(activity);
        }
    }

    public void hintUserInfo() {
        if (cannotHintUserInfo()) {
            return;
        }
        Activity topActivity = ActivityUtils.getTopActivity();
        AuthUser logInUser = AppHolder16.userEvent().loginUserInfo();
        if (AppHolder16.userEvent().isLogOut()) {
            return;
        }
        if (logInUser == null) {
            return;
        }
        String tips = logInUser.getTips();
        int vipIndex = logInUser.getVipIndex();
        int mYz = logInUser.getMYz();
        if (vipIndex == 0 && mYz == 0) {
            ToastView.toastUserInfo(topActivity, tips);
        } else {
            ToastView.toastUserInfo(topActivity, tips);
        }
        // Reached only after a toast; the early returns above leave a pending hint set for the
        // next call.
        mHintUserInfo = false;
        // At most one notice float exists: its close callback closes it and clears both the text
        // and the reference.
        if (mNoticeFloating != null) {
            return;
        }
        if ("".equals(mNotice)) {
            return;
        }
        if (mNotice == null) {
            return;
        }
        mNoticeFloating = new KKNoticeFloating(topActivity);
        mNoticeFloating.setContent(mNotice);
        mNoticeFloating.onCloseView(() -> {
            FloatViewHelper.getInstance().closeFloatView(mNoticeFloating);
            mNotice = "";
            mNoticeFloating = null;
            return Unit.INSTANCE;
        });
        // -2 is WRAP_CONTENT for both width and height.
        FloatViewHelper.getInstance().createFloatView(mNoticeFloating, new FrameLayout.LayoutParams(-2, -2));
    }

    public void onCreate() {
        // A blocked icon resets the flag and goes through onDestroy(null), which schedules the
        // rebuild loop.
        if (cannotShowIcon()) {
            isShowFloating = false;
            onDestroy(null);
            return;
        }
        if (isShowFloating) {
            return;
        }
        // Any previous icon is closed before a new one replaces the reference.
        close();
        AuthUser logInUser = AuthInfo.getLogInUser();
        Activity topActivity = ActivityUtils.getTopActivity();
        mIconFloatView = new KKIconFloatView(topActivity);
        // cannotShowIcon has already required a logged-in user; the vip index and yz pick the
        // icon.
        mIconFloatView.setIcon(logInUser.getVipIndex(), logInUser.getMYz(), false, true);
        onRead();
        mIconFloatView.setClickFloat(() -> {
            // The red dot is hidden on every tap, before the logout and debounce checks.
            mIconFloatView.readIcon().setVisibility(View.GONE);
            if (AppHolder16.userEvent().isLogOut()) {
                onDestroy(null);
                return;
            }
            // Refreshes the icon from the logged-in user, which setFloat keeps up to date.
            AuthUser user = AuthInfo.getLogInUser();
            mIconFloatView.setIcon(user.getVipIndex(), user.getMYz(), false, true);
            // Taps within the debounce window only refresh the icon and do not open the gift
            // screen again.
            if (!DebouncingUtils.isValid(mIconFloatView)) {
                return;
            }
            PresentPackActivity.entry(ActivityUtils.getTopActivity());
        });
        int width = SizeUtils.dp2px(50);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        mIconFloatView.setLayoutParams(params);
        // The gravity is set on the same params object that is passed to createFloatView below.
        params.gravity = Gravity.CENTER;
        isShowFloating = FloatViewHelper.getInstance().createFloatView(mIconFloatView, params);
        if (isShowFloating) {
            mHandler.removeCallbacks(mFloatingRun);
        }
    }

    /**
     * Calls for SDK activities are ignored. With no icon it only restarts the rebuild loop;
     * otherwise it closes the icon, clears its state and restarts the loop, removing callbacks
     * first so this path leaves one pending run.
     */
    public void onDestroy(Activity activity) {
        if (activity instanceof TinBaseActivity) {
            return;
        }
        if (!isShowFloating && mIconFloatView == null) {
            mHandler.removeCallbacks(mFloatingRun);
            mHandler.postDelayed(mFloatingRun, 555L);
            return;
        }
        close();
        mIconFloatView = null;
        isShowFloating = false;
        mHandler.removeCallbacks(mFloatingRun);
        mHandler.postDelayed(mFloatingRun, 555L);
    }

    /**
     * Writes the values into the stored user so later rebuilds and taps use them, and updates a
     * live icon at once.
     */
    public void setFloat(int vipIndex, int yz) {
        AuthUser logInUser = AuthInfo.getLogInUser();
        if (logInUser != null) {
            logInUser.setVipIndex(vipIndex);
            logInUser.setMYz(yz);
        }
        if (mIconFloatView != null) {
            mIconFloatView.setIcon(vipIndex, yz, false, true);
        }
    }

    /**
     * Null is ignored; the text shows on the next hintUserInfo that gets past its checks while no
     * notice float is open.
     */
    public void setNotice(String notice) {
        if (notice == null) {
            return;
        }
        mNotice = notice;
    }

    private static final class ManagerHolder {
        private static final KXF HOLDER = new KXF();
    }
}
