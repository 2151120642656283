/*
 * Whole-string regex checks for mobile numbers and email addresses, each returning false for null
 * without running the pattern.
 */
package zwhy.com.xiaoyunyun.Tools;

import java.util.regex.Pattern;

/**
 * 表单校验：手机号、邮箱
 */
public class Validator {

    /**
     * 手机号：1开头，第二位3-9，共11位数字
     */
    public static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    /**
     * 邮箱：用户名@域名，域名至少有一个点，顶级域名2位以上字母
     */
    public static final String REGEX_EMAIL = "^[A-Za-z0-9_%+.-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";

    /**
     * 校验手机号，null和空字符串不合法
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
    }

    /**
     * 校验邮箱，null和空字符串不合法
     */
    public static boolean isEmail(String email) {
        return email != null && Pattern.matches(REGEX_EMAIL, email);
    }
}
