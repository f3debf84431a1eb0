/*
 * Reads and writes the signed-in teacher's details as keys of one private SharedPreferences file
 * named userInfo. getInstance builds the single object on first use. Every getter reads the stored
 * value and every setter writes it straight back, so there is no cached copy to keep in step. A
 * value that was never stored comes back as an empty string, 0 or false.
 */
package com.galvovo.teacher.im.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvovo.teacher.im.base.TeacherApplication;

/**
 * The signed-in teacher, kept in SharedPreferences so that it outlives the process.
 */
public class UserInfo {
    /**
     * Created lazily by getInstance; because that method is synchronized, two threads cannot each
     * build one.
     */
    private static UserInfo instance;
    private final SharedPreferences sp;

    private UserInfo() {
        // Reads TeacherApplication.context, so that field must be set before the first getInstance
        // call.
        sp = TeacherApplication.context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    public void setToken(String token) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after a setter already sees the new value.
        sp.edit().putString("token", token).apply();
    }

    public int getGroupType() {
        return sp.getInt("groupType", 0);
    }

    public void setGroupType(int groupType) {
        sp.edit().putInt("groupType", groupType).apply();
    }

    public String getTencentAccount() {
        return sp.getString("tencentAccount", "");
    }

    public void setTencentAccount(String tencentAccount) {
        sp.edit().putString("tencentAccount", tencentAccount).apply();
    }

    public int getAdminType() {
        return sp.getInt("adminType", 0);
    }

    public void setAdminType(int adminType) {
        sp.edit().putInt("adminType", adminType).apply();
    }

    public int getEmployeeId() {
        return sp.getInt("employeeId", 0);
    }

    public void setEmployeeId(int employeeId) {
        sp.edit().putInt("employeeId", employeeId).apply();
    }

    public String getDisplayName() {
        return sp.getString("displayName", "");
    }

    public void setDisplayName(String displayName) {
        sp.edit().putString("displayName", displayName).apply();
    }

    public String getName() {
        return sp.getString("name", "");
    }

    public void setName(String name) {
        sp.edit().putString("name", name).apply();
    }

    public String getPassword() {
        return sp.getString("password", "");
    }

    public void setPassword(String password) {
        sp.edit().putString("password", password).apply();
    }

    public boolean isLoginAgree() {
        return sp.getBoolean("loginAgree", false);
    }

    public void setLoginAgree(boolean loginAgree) {
        sp.edit().putBoolean("loginAgree", loginAgree).apply();
    }

    public boolean isReceiveOption() {
        return sp.getBoolean("receiveOption", false);
    }

    public void setReceiveOption(boolean receiveOption) {
        sp.edit().putBoolean("receiveOption", receiveOption).apply();
    }

    /**
     * userId, userSig and autoLogin can only be written through this class; it has no getters for
     * them.
     */
    public void setUserId(String userId) {
        sp.edit().putString("userId", userId).apply();
    }

    public void setUserSig(String userSig) {
        sp.edit().putString("userSig", userSig).apply();
    }

    public void setAutoLogin(boolean autoLogin) {
        sp.edit().putBoolean("autoLogin", autoLogin).apply();
    }
}
