// Stand-in for the publisher's sign-in and billing SDK: the account it holds. An account put here
// stands for what the user types into the sign-in screen.
package com.ritai.pwrd.sdk.util;

public class RiTaiPwrdUserInfo {

    private static final RiTaiPwrdUserInfo instance = new RiTaiPwrdUserInfo();

    public String playid = "";
    public String username = "";
    public String gameToken = "";
    public String type = "";
    /** Set by the platform's sign-in. */
    public boolean signedIn = false;

    public static RiTaiPwrdUserInfo getIntantce() {
        return instance;
    }

    public boolean isLogin() {
        return signedIn && !playid.isEmpty();
    }
}
