/*
 * Hooks that receive a parsed envelope: the body text on success, otherwise the envelope and its
 * error code.
 */
package zwhy.com.xiaoyunyun.Tools.net.mynet;

import org.json.JSONException;

public interface JsonConvert {
    void onConvertSuccess(String json) throws JSONException;

    void onConvertFailure(String content, String errorMessage) throws JSONException;
}
