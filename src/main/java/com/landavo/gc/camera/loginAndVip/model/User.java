/*
 * Account record persisted by UserManager as JSON; isVip equal to 1 means VIP.
 */
package com.landavo.gc.camera.loginAndVip.model;

public class User {
    public String username;
    public String password;
    public String loginType;
    public String nickName;
    public int isVip;
}
