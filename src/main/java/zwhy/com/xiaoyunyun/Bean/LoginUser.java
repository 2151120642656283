/*
 * Login request holding the account name, password and organization code. It has no getters, so
 * only the serializer reads the fields.
 */
package zwhy.com.xiaoyunyun.Bean;

/**
 * 登录接口的请求体（Gson按字段名写成 userName / userPwd / organizationCode）
 */
public class LoginUser {
    private String userName;
    private String userPwd;
    private String organizationCode;

    public LoginUser(String userName, String userPwd, String organizationCode) {
        this.userName = userName;
        this.userPwd = userPwd;
        this.organizationCode = organizationCode;
    }
}
