/*
 * Parses a response envelope while it is being constructed and passes the object body to a success
 * hook, or the envelope to a failure hook. Subclasses override the empty hooks.
 */
package zwhy.com.xiaoyunyun.Tools.net.mynet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约定：
 * responseStatus：succeed （成功） ，failure（失败）.
 * errorCode：responseStatus不为succeed时，将返回此参数。
 * responseBody：服务返回的json对象
 *
 * {
 * responseStatus：succeed,
 * errorCode：,
 * responseBody：{...}
 * }
 */

public class JsonObjectConvert implements JsonConvert{
    private String mContent;

    /**
     * The hooks fire before the constructor returns. Invalid JSON throws, and so does a succeed
     * status without an object responseBody.
     */
    public JsonObjectConvert(String content) throws JSONException {
        mContent = content;
        parseJson(mContent);
    }

    private void parseJson(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        String responseStatus = jsonObject.optString("responseStatus");
        String errorMessage = jsonObject.optString("errorCode");
        if ("succeed".equals(responseStatus)) {
            JSONObject body = jsonObject.getJSONObject("responseBody");
            onConvertSuccess(body.toString());
        } else {
            // The failure hook receives the full envelope text and its errorCode value.
            onConvertFailure(jsonObject.toString(), errorMessage);
        }
    }

    @Override
    public void onConvertSuccess(String json) throws JSONException {

    }

    @Override
    public void onConvertFailure(String jsonObject, String errorMessage) throws JSONException {

    }
}
