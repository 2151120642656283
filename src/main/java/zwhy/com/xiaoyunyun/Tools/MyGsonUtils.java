package zwhy.com.xiaoyunyun.Tools;

import com.google.gson.Gson;

import java.util.List;

public class MyGsonUtils {
    /**
     * A fresh Gson on every call, with default settings, so nothing is configured globally.
     */
    private static Gson getGson() {
        return new Gson();
    }

    /**
     * @param json  传入json
     * @param clazz 传入bean的类类型
     * @param <T>
     * @return 范型返回
     * <p>
     * 该方法用于json字符串---->Object的转换
     */
    public static <T> T fromJsonToObject(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    /**
     * @param obj 传入Obj对象
     * @return json字符串
     * <p>
     * 该方法用于Object---->json字符串的转换
     */
    public static String fromObjectToJson(Object obj) {
        // Under Gson defaults, null fields are left out of the output.
        return getGson().toJson(obj);
    }
    /**
     * @param mDataList 传入List集合
     *
     * @return json字符串
     *
     *该方法用于list集合---->json字符串的转换
     */

    public static String fromListToJson(List<?> mDataList) {
        return getGson().toJson(mDataList);
    }
}
