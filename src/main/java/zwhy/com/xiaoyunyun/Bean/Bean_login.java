/*
 * Parsed login reply: a status string plus a body holding the user's numeric id and full name,
 * both set only by reflection.
 */
package zwhy.com.xiaoyunyun.Bean;

/**
 * 登录接口的返回
 */
public class Bean_login {
    private String responseStatus;
    private ResponseBodyBean responseBody;

    public String getResponseStatus() {
        return responseStatus;
    }

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    public static class ResponseBodyBean {
        /**
         * Unlike the string ids in the other beans, this user id is an int.
         */
        private int userId;
        private String fullName;

        public int getUserId() {
            return userId;
        }

        public String getFullName() {
            return fullName;
        }
    }
}
