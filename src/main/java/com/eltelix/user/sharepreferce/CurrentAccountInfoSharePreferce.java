/*
 * Persists the logged-in account id and password in one private SharedPreferences file. The file
 * is opened once at class load from ECApplication.app_context, so that context must be set before
 * this class is first touched. Setters reject null and write synchronously with commit. Getters
 * fall back to an empty string when nothing has been saved.
 */
package com.eltelix.user.sharepreferce;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltelix.user.ECApplication;

public class CurrentAccountInfoSharePreferce {

    //user state SharePrefence file name
    private static final String ELTELIX_FRIEND_STATE_SP_NAME = "CurrentAccountInfoSP";

    //user SharePrefence file mode
    private static final int ELTELIX_ACCOUNT_SP_MODE = Context.MODE_PRIVATE;

    //CurrentEltelixId SharePreferences key
    private static final String CURRENT_HOOCAID_KEY = "CurrentEltelixId";
    //CurrentEltelixPwd SharePreferences key
    private static final String CURRENT_HOOCAPWD_KEY = "CurrentEltelixPwd";

    //user state SharePreference
    private static final SharedPreferences stateSharePreferce = ECApplication.app_context
            .getSharedPreferences(ELTELIX_FRIEND_STATE_SP_NAME,ELTELIX_ACCOUNT_SP_MODE);

    /**
     * 保存更新当前登录的HoocaId
     */
    public static boolean setCurrentEltelixId(String CurrentEltelixId) {
        // A null argument returns false without touching the file, so this method can never remove
        // a stored id.
        if (CurrentEltelixId == null) {
            return false;
        } else {
            SharedPreferences.Editor editor = stateSharePreferce.edit();
            editor.putString(CURRENT_HOOCAID_KEY,CurrentEltelixId);
            // commit blocks until the write finishes and returns whether it succeeded; that result
            // is passed straight back to the caller.
            return editor.commit();
        }
    }


    /**
     * 保存更新当前登录的HoocaPwd
     */
    public static boolean setCurrentEltelixPwd(String CurrentEltelixPwd) {
        if (CurrentEltelixPwd == null) {
            return false;
        } else {
            SharedPreferences.Editor editor = stateSharePreferce.edit();
            editor.putString(CURRENT_HOOCAPWD_KEY,CurrentEltelixPwd);
            return editor.commit();
        }
    }

    /**
     * 获取当前登录的HoocaId
     */
    public static String getCurrentEltelixId() {
        // RLYService appends the user domain to this value to build its sender jid.
        return stateSharePreferce.getString(CURRENT_HOOCAID_KEY,"");
    }
    /**
     * 获取当前登录的HoocaPwd
     */
    public static String getCurrentEltelixPwd() {
        // Reads the same file and key that setCurrentEltelixPwd writes.
        return stateSharePreferce.getString(CURRENT_HOOCAPWD_KEY,"");
    }
}
