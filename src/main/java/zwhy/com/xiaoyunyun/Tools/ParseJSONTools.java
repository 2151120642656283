/*
 * Maps a JSONObject onto a new instance of a class by reflection. fromJsonToJava creates the
 * object and walks its declared fields from the class itself up through its superclasses. For each
 * key that is present, it hands the value to setField, which handles JSON null and asks convert
 * for a value of the field's type. convert returns null to mean "no fit", which setField treats as
 * leaving the field alone. Any reflection exception is swallowed per field, so one bad field does
 * not stop the others.
 */
package zwhy.com.xiaoyunyun.Tools;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * JSON 转 Java 对象工具（单例）
 * <p>
 * fromJsonToJava 新建一个 clazz 对象，把 JSONObject 中与字段同名的键的值写入该字段
 * （含父类字段，static / final 字段除外）。
 * 值与字段类型不相符时（例如数字写入 String 字段、数组写入 String 字段），该字段保持原值，不抛异常。
 * 规则：
 * - 值的类型可赋给字段类型时直接写入（String、JSONObject、JSONArray、Boolean ...）；
 * - 整数（Integer/Long）可写入 int/long/short/byte 及其包装类型（不越界时）和 float/double；
 * - 小数只写入 float/double 及其包装类型；
 * - JSON null：String 字段写入 "null"（与 optString 一致，界面按 "null" 判断显示“暂无”），
 *   其它引用类型字段写入 null，基本类型字段保持原值。
 */
public class ParseJSONTools {

    private static ParseJSONTools instance;

    private ParseJSONTools() {
    }

    /**
     * synchronized makes the lazy creation yield a single instance even when first called from
     * several threads. The object holds no state, so all callers share it.
     */
    public static synchronized ParseJSONTools getInstance() {
        if (instance == null) {
            instance = new ParseJSONTools();
        }
        return instance;
    }

    /**
     * @param json  数据
     * @param clazz 目标类（需有无参构造）
     * @return 新对象；json 为 null 时返回未赋值的新对象
     */
    public <T> T fromJsonToJava(JSONObject json, Class<T> clazz) {
        T obj;
        try {
            // getDeclaredConstructor combined with setAccessible also works with a private no-arg
            // constructor. A class without one, or whose constructor throws, surfaces as an
            // IllegalArgumentException.
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            obj = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
        if (json == null) {
            return obj;
        }
        // The walk stops before Object. A name declared in both a subclass and its superclass
        // gives two separate fields, and each receives the same JSON value.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()) {
                    continue;
                }
                // An absent key leaves the field as the constructor set it. A key present with
                // JSON null is different, because setField writes it.
                if (!json.has(field.getName())) {
                    continue;
                }
                Object value = json.opt(field.getName());
                try {
                    setField(obj, field, value);
                } catch (Exception e) {
                    // 类型不符：保持原值
                }
            }
        }
        return obj;
    }

    private static void setField(Object obj, Field field, Object value) throws IllegalAccessException {
        Class<?> type = field.getType();
        field.setAccessible(true);
        if (value == null || value == JSONObject.NULL) {
            if (type == String.class) {
                field.set(obj, "null");
            } else if (!type.isPrimitive()) {
                field.set(obj, null);
            }
            return;
        }
        // A null from convert means no fit, and the field is left untouched. A real null value
        // never reaches this point because it was handled above.
        Object converted = convert(type, value);
        if (converted != null) {
            field.set(obj, converted);
        }
    }

    /**
     * @return 可写入 type 字段的值；不相符时返回 null
     */
    private static Object convert(Class<?> type, Object value) {
        // Reference types first accept any value they can already hold, for example an Integer
        // into a Number or Object field. Primitive types always go on to the checks below, because
        // a boxed value is never an instance of int.class.
        if (!type.isPrimitive() && type.isInstance(value)) {
            return value;
        }
        if (value instanceof Boolean) {
            return (type == boolean.class || type == Boolean.class) ? value : null;
        }
        if (!(value instanceof Number)) {
            return null;
        }
        Number n = (Number) value;
        // Only these four boxed types count as whole numbers. Any other Number, such as a Double,
        // can be written only to double or float fields.
        boolean integral = value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte;
        // Double and float fields accept every Number, so Integer 5 becomes 5.0.
        if (type == double.class || type == Double.class) {
            return n.doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return n.floatValue();
        }
        if (!integral) {
            return null;
        }
        long l = n.longValue();
        if (type == long.class || type == Long.class) {
            return l;
        }
        if (type == int.class || type == Integer.class) {
            // Range checks on the long turn overflowing values into no fit. For example, Long
            // 3000000000 for an int field returns null, and the field keeps its value.
            return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? (Object) (int) l : null;
        }
        if (type == short.class || type == Short.class) {
            return l >= Short.MIN_VALUE && l <= Short.MAX_VALUE ? (Object) (short) l : null;
        }
        if (type == byte.class || type == Byte.class) {
            return l >= Byte.MIN_VALUE && l <= Byte.MAX_VALUE ? (Object) (byte) l : null;
        }
        return null;
    }
}
