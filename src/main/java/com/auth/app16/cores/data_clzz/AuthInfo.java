/*
 * Keeps the logged-in user and the history of accounts that have logged in, mirroring both into
 * SpUtils custom app profile entries as Gson JSON. The current user is read through
 * AuthInfoHolder; isLoginOut restores it from the stored JSON when the holder has none, and
 * getToken and getUserid run that check first. saveLogInUser updates the holder and the stored
 * current-user JSON, and for a non-null user also the account history via setAccount. The history
 * lives under one key as a JSON list, which getAccountList parses and setAccount and setAccounts
 * rewrite after ordering with AuthUser.order.
 */
package com.auth.app16.cores.data_clzz;

import android.util.Log;

import com.auth.app16.cores.utils.SpUtils;
import com.blankj.utilcode.util.GsonUtils;

import ikidou.reflect.TypeBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 *登录状态管理
 */
public class AuthInfo {
    public static final int REQUEST_HTTP_RESULT_CODE_400 = 400;

    public static final String USER_OUT_OF_TOKEN = "user_out_of_token";

    private static final String LOG_IN_USER = "AuthUser";

    private static final String TAG = "AuthInfo";

    private static final String ACCOUNT = "account";

    private static final String UUID = "uuid";

    //退出已登录用户
    public static void exitLogin() {
        // Clears the holder and overwrites the stored current-user entry with an empty string; the
        // account history is left untouched.
        saveLogInUser(null);
    }

    public static List<AuthUser> getAccountList() {
        List<AuthUser> accountList = new ArrayList<>();
        String accountJson = SpUtils.getInstance().getCustomAppProfile(ACCOUNT);
        // Logs only the length of the stored JSON, not its contents.
        Log.d(TAG, "setAccounts: length="+(accountJson == null ? 0 : accountJson.length()));
        try {
            // TypeBuilder builds the generic List<AuthUser> type so Gson yields AuthUser elements
            // rather than maps; any parse exception is printed and the empty list is returned.
            List<AuthUser> accountNativeList = GsonUtils.fromJson(
                    accountJson, TypeBuilder.newInstance(List.class).beginSubType(AuthUser.class).endSubType().build());
            if (accountNativeList != null) accountList.addAll(accountNativeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountList;
    }

    public static AuthUser getLogInUser() {
        return AuthInfoHolder.getInstance().getLogInUser();
    }

    //获取已登录用户的token
    public static String getToken() {
        // isLoginOut runs first so a user stored in preferences but not yet in the holder is
        // loaded before the token is read.
        if (isLoginOut()) {
            return "";
        } else {
            AuthUser user = AuthInfoHolder.getInstance().getLogInUser();
            if (user == null) return "";
            return user.getToken();
        }
    }


    //获取已登录用户的userid
    public static String getUserid() {
        if (isLoginOut()) {
            return "";
        } else {
            AuthUser user = AuthInfoHolder.getInstance().getLogInUser();
            if (user == null) return "";
            return user.getUserid();
        }
    }

    //获取已登录用户的用户名
    public static String getUsername() {
        // Unlike getToken and getUserid this reads the holder directly, so it returns the empty
        // string until something has loaded or saved a user.
        AuthUser user = AuthInfoHolder.getInstance().getLogInUser();
        if (user == null) return "";
        return user.getUser();
    }

    public static String getUuid() {
        return SpUtils.getInstance().getCustomAppProfile(UUID);
    }


    //判断是否有登录的用户
    public static boolean isLoginOut() {
        // Only when the holder is empty is the stored JSON parsed; a parse exception is printed
        // and leaves the holder null, so the method then reports logged out.
        if(AuthInfoHolder.getInstance().getLogInUser()==null){
          String json = SpUtils.getInstance().getCustomAppProfile(LOG_IN_USER);
          try {
              AuthInfoHolder.getInstance().setLogInUser(GsonUtils.fromJson(json, AuthUser.class));
          }catch (Exception e){
              e.printStackTrace();
          }
        }
        return AuthInfoHolder.getInstance().getLogInUser()== null;
    }

    //保存登录用户的信息（token，userid，user）到SharePreference
    public static void saveLogInUser(AuthUser user) {
        AuthInfoHolder.getInstance().setLogInUser(user);
        // The branch tests the holder after setting it, so passing null stores an empty string,
        // and the next isLoginOut finds no usable user there and still reports logged out.
        if (AuthInfoHolder.getInstance().getLogInUser() == null) {
            SpUtils.getInstance().addCustomAppProfile(LOG_IN_USER, "");
        } else {
            // The user is recorded in the history first, which stamps its last-login time on this
            // same object before it is serialized as the current user below.
            if (user != null)setAccount(user);
            SpUtils.getInstance().addCustomAppProfile(LOG_IN_USER, GsonUtils.toJson(user));
        }

    }

    //保存历史登录账号
    private static void setAccount(AuthUser authUser) {
        if (authUser == null) return;
        List<AuthUser> accountList = new ArrayList<>(getAccountList());
        // The timestamp is set on the caller's object, so the AuthUser passed to saveLogInUser
        // carries the new time afterwards.
        authUser.setLastLogInTime(System.currentTimeMillis());
        int index = -1;
        for (int i = 0; i < accountList.size(); i++) {
            // Entries match by toString equality; a match is replaced in place, otherwise the user
            // is appended, so saving the same account again updates its entry instead of adding
            // another.
            if (accountList.get(i).toString().equals(authUser.toString())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            accountList.set(index, authUser);
        } else {
            accountList.add(authUser);
        }
        Log.d(TAG, "setAccount: count="+ accountList.size());
        // The list goes through AuthUser.order before being written back as JSON under the account
        // key.
        SpUtils.getInstance().addCustomAppProfile(ACCOUNT, GsonUtils.toJson(AuthUser.order(accountList)));
    }

    public static void setAccounts(List<AuthUser> accounts) {
        // accounts must be non-null; it is copied first so ordering acts on the copy rather than
        // on the caller's list.
        String json = GsonUtils.toJson(AuthUser.order(new ArrayList<>(accounts)));
        Log.d(TAG, "setAccounts: count="+ accounts.size());
        SpUtils.getInstance().addCustomAppProfile(ACCOUNT, json);
    }

    public static void setUuid(String uuid) {
        // A null uuid is ignored and the stored one kept.
        if (uuid == null) return;
        SpUtils.getInstance().addCustomAppProfile(UUID, uuid);
    }
}
