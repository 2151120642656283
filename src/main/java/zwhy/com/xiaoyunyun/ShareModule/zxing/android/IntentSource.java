/*
 * Declares four constants naming where a scan-starting intent came from, with NONE for no source.
 */
package zwhy.com.xiaoyunyun.ShareModule.zxing.android;

/**
 * <p>启动扫描的 Intent 的来源
 */
public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
