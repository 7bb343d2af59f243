/*
 * Response body of account-server calls; obj carries the user when one is returned.
 */
package com.landavo.gc.camera.loginAndVip.model;

/** The account server's answer: code 200 means success. */
public class ApiModel {
    public int code;
    public String msg;
    public User obj;
}
