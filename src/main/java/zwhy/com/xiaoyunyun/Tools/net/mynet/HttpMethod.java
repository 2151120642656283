/*
 * Request kinds that the client builder can select; the builder starts with GET.
 */
package zwhy.com.xiaoyunyun.Tools.net.mynet;

public enum HttpMethod {
    /**
     * HTTP请求方式：GET
     */
    GET,
    /**
     * HTTP请求方式：POST
     */
    POST,
    /**
     * HTTP请求方式：PUT
     */
    PUT,
    /**
     * HTTP请求方式：DELETE
     */
    DELETE,
    /**
     * 文件上传
     */
    UPLOAD,
    /**
     * 文件下载
     */
    DOWNLOAD
}
