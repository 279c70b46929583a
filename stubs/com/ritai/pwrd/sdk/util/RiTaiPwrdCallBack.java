// Stand-in for the publisher's sign-in and billing SDK: the callbacks it answers through.
package com.ritai.pwrd.sdk.util;

public class RiTaiPwrdCallBack {

    public interface RiTaiPwrdLoginCallBack {
        void fastLoginSuccess();

        void fastLoginFail();
    }

    public interface RiTaiPwrdPayCallBack {
        void paySuccess();

        void parError();

        void payCancel();
    }
}
