package zwhy.com.xiaoyunyun.Tools;

/**
 * 附件上传请求（LeaveActivity 只声明了这个类型的字段，上传用 okhttp 的 MultipartBuilder）
 */
public class MultipartRequest {
}
