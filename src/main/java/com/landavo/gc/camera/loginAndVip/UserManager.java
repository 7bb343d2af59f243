/*
 * Singleton that holds the current user in memory and mirrors it to the "user" preferences. init,
 * called from CameraApplication, must run before saveUser.
 */
package com.landavo.gc.camera.loginAndVip;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.landavo.gc.camera.loginAndVip.model.User;

/** The signed-in user, kept across restarts as JSON in SharedPreferences. */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private SharedPreferences prefs;
    private User user;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // No stored JSON gives a null string and a null user, so isLogin is false after a fresh
        // install.
        INSTANCE.user = new Gson().fromJson(INSTANCE.prefs.getString("user", null), User.class);
    }

    public User getCurUser() {
        return user;
    }

    public void saveUser(User user) {
        this.user = user;
        prefs.edit().putString("user", new Gson().toJson(user)).apply();
    }

    public boolean isLogin() {
        return user != null;
    }

    public boolean isVip() {
        // Only isVip equal to 1 counts; 0 or any other value is an ordinary account.
        return user != null && user.isVip == 1;
    }
}
