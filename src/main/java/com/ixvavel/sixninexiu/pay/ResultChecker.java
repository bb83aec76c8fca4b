package com.ixvavel.sixninexiu.pay;

/**
 * Checks the signature of a pay app's result string
 * ("resultStatus={..};memo={..};result={<signed content>&sign_type="RSA"&sign="<sign>"}")
 * with the pay provider's RSA public key (Base64 X.509). The project holds no such key, so no
 * result passes until one is set.
 */
public class ResultChecker {

    public static final int RESULT_INVALID_PARAM = 0;
    public static final int RESULT_CHECK_SIGN_FAILED = 1;
    public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

    public static String PUBLIC_KEY = "";

    public String content;

    public ResultChecker(String content) {
        this.content = content;
    }

    public int checkSign() {
        try {
            String result = content.substring(content.indexOf("result={") + 8, content.lastIndexOf("}"));
            String signed = result.substring(0, result.indexOf("&sign_type="));
            String sign = result.substring(result.indexOf("sign=\"") + 6, result.lastIndexOf("\""));
            return Rsa.doCheck(signed, sign, PUBLIC_KEY) ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
        } catch (Exception e) {
            return RESULT_INVALID_PARAM;
        }
    }
}
