/*
 * Gson-mapped response envelope holding an error code, a status string and a typed body; the
 * status string alone decides success.
 */
package zwhy.com.xiaoyunyun.Tools.net.newnet;

public class MyResult<T> {
    private  String errorCode;
    private  String responseStatus;
    private  T responseBody;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setResponseBody(T responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public T getResponseBody() {
        return responseBody;
    }

    /**
     * 请求是否成功
     * @return true 请求成功，false 请求失败
     */
    public boolean isSuccess(){
        // Comparing from the literal side makes a null status count as failure instead of
        // throwing.
        return "succeed".equals(responseStatus);
    }
}
