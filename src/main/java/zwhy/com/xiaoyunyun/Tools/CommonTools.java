/*
 * Static helpers for an Android app cover several jobs: string storage in a private
 * SharedPreferences file named localconfig, formatting and parsing of epoch-millisecond times,
 * two-way translation between server code strings and Chinese display labels, null-aware text
 * checks, paging, soft-keyboard control, and an input filter that rejects certain Unicode ranges.
 * Both save overloads and both load overloads use the same file name, so a value written by either
 * save overload can be read by either load overload. Each date helper builds a new
 * SimpleDateFormat on every call, so no formatter state is shared between calls. The only shared
 * mutable state is the static Context used by the filter's Toast, which setEditFilter sets when it
 * attaches the filter.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:公共类
 */
public class CommonTools {


    /**
     * 当前界面保存数据到XML文件
     *
     * @param activity
     * @param key
     * @param value
     */
    public static void saveDataToLocalXML(AppCompatActivity activity, String key, String value) {
        // commit() writes to disk synchronously before returning; its boolean success flag is
        // discarded.
        SharedPreferences sp = activity.getSharedPreferences("localconfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 当前界面保存数据到XML文件
     *
     * @param context
     * @param key
     * @param value
     */
    public static void saveDataToLocalXML(Context context, String key, String value) {
        // Works with any Context; the file name is the same as in the activity overload, so both
        // overloads write the same entries.
        SharedPreferences sp = context.getSharedPreferences("localconfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 从XML文件读取数据
     *
     * @param activity
     * @param key
     * @return
     */
    public static String loadDataFromLocalXML(Activity activity, String key) {
        // A missing key yields the empty string, never null; a value stored under the key with a
        // non-String type makes getString throw ClassCastException.
        return activity
                .getSharedPreferences("localconfig", Context.MODE_PRIVATE)
                .getString(key, "").toString();

    }

    /**
     * 从XML文件读取数据
     *
     * @param context
     * @param key
     * @return
     */
    public static String loadDataFromLocalXML(Context context, String key) {
        // Reads the localconfig file, so it returns what either saveDataToLocalXML overload stored
        // for the key.
        return context
                .getSharedPreferences("localconfig", Context.MODE_PRIVATE)
                .getString(key, "").toString();

    }

    /**
     * 转换时间用于显示
     *
     * @param time
     * @return
     */
    public static String transfoLongTDate(long time) {
        // Formats as slash-separated year, month and day in the default time zone, so the same
        // instant can print a different day on devices set to different zones.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(date);
    }

    /**
     * 转换时间用于显示
     *
     * @param time
     * @return
     */
    public static String transfoLongDate(long time) {
        // Adds zero-padded 24-hour (HH) hours and minutes after the slash date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(date);
    }

    //将长整型转换为字符串，显示用.
    public static String transfoLongToString(long time, String dateStr) {
        // dateStr can be any SimpleDateFormat pattern; an invalid pattern makes the constructor
        // throw IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateStr);
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(date);
    }

    /**
     * 转换时间用于显示
     *
     * @param time
     * @return
     */
    public static String transIMfoLongDate(long time) {
        // Same as transfoLongDate, with seconds added.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(date);
    }


    //将String类型的时间转换为Long
    public static Long transfoStringDate(String nowdate) {
        // Input must match this pattern, with a space between the date and the time. On
        // ParseException the method prints the trace and returns null, so a caller that unboxes
        // the result into a long gets a NullPointerException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = null;
        try {
            date = format.parse(nowdate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        System.out.print("Format To times:" + date.getTime());
        return date.getTime();
    }

    //将String类型的时间转换为Long
    public static Long transfoStringDate2(String nowdate) {
        // Differs from transfoStringDate only in the slash between the date and the time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd/HH:mm");
        Date date = null;
        try {
            date = format.parse(nowdate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        System.out.print("Format To times:" + date.getTime());
        return date.getTime();
    }

    //将String类型的时间转换为Long
    public static Long transfoStringDate3(String nowdate) {
        // The pattern ends with a literal slash, so the input needs that trailing slash to parse.
        // The result is midnight of that day in the default time zone, because the time fields
        // default to zero.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd/");
        Date date = null;
        try {
            date = format.parse(nowdate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        System.out.print("Format To times:" + date.getTime());
        return date.getTime();
    }


    //将时间转换为自定义的格式  // 比如 :  //yyyy/MM/dd HH:mm change to yyyy-MM-dd HH:mm
    public static String transfoStringToString(String formatedDate, String beforeFormat, String nowFormat) {
        // Parses with beforeFormat, then reformats with nowFormat. When parsing fails it returns
        // null rather than the original text. Fields missing from beforeFormat take their default
        // values before output.
        SimpleDateFormat format = new SimpleDateFormat(beforeFormat);
        Date date = null;
        try {
            date = format.parse(formatedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat(nowFormat);
        return outputFormat.format(date);
    }

    //获取当天的UTC时间
    public static String getTodayZeroDate() {
        Date date = new Date();
        // Shifting by 8 h before the remainder by 86,400,000 ms drops the time since the last
        // UTC+8 midnight. For example, at 10:00 UTC the result is 16:00 UTC of the previous day, which
        // is 00:00 in UTC+8. The int product 86,400,000 fits without overflow.
        Long time = (date.getTime()) - ((date.getTime() + (1000 * 60 * 60 * 8)) % (1000 * 60 * 60 * 24));
        // The text is formatted in the default time zone, so it reads as midnight only on a device
        // set to UTC+8. Elsewhere it shows the same instant in local time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date zeroDate = new Date(time);
        return dateFormat.format(zeroDate);
    }

    //获取当天的UTC时间
    public static String getZeroDate() {
        Date date = new Date();
        // Computes the same UTC+8 midnight instant as getTodayZeroDate.
        Long time = (date.getTime()) - ((date.getTime() + (1000 * 60 * 60 * 8)) % (1000 * 60 * 60 * 24));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date zeroDate = new Date(time);
        // toGMTString prints the instant in GMT in a fixed d MMM yyyy HH:mm:ss GMT form, so the
        // text shows 16:00:00 GMT on the previous calendar day.
        return zeroDate.toGMTString();
    }

    //字母转化为数字

    public static int letterToNum(String input) {
        // Only the first byte counts, because the loop breaks after one pass. Lowercase 'a' (byte
        // 97) gives 1 and 'z' gives 26, and an empty string returns 0. getBytes uses the platform
        // default charset, so a non-ASCII first character gives its first encoded byte as a signed
        // value.
        byte[] bytes = input.getBytes();
        int num = 0;
        for (int i = 0; i < bytes.length; i++) {
            num = bytes[i] - 96;
            break;
        }
        return num;
    }

    //数字转化为字母
    public static char numToLetter(String input) {
        // Only the first byte is used, and adding 48 turns the digit '1' (byte 49) into 97, which
        // is 'a'. This reverses letterToNum for one character. An empty string returns the char
        // with value 0.
        byte[] bytes = input.getBytes();
        char letter = 0;
        for (int i = 0; i < bytes.length; i++) {
            letter = (char) (bytes[i] + 48);
            break;
        }
        return letter;
    }

    /**
     * 获取本软件的版本号 如果出现异常，返回0
     */
    public static int getLocalVersion(Context ctx) {
        // Stays 0 when the package lookup throws NameNotFoundException, so callers receive 0 in
        // that case.
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
            System.out.println("本软件的版本号。。" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * Shows the placeholder 暂无 for null, for an empty string, and for the literal text "null"; any
     * other value is shown as given.
     */
    public static void ifNULL(TextView textView, String string) {
        if (string == null || "null".equals(string) || TextUtils.isEmpty(string))
            textView.setText("暂无");
        else
            textView.setText(string);
    }

    /**
     * The null check comes last but is never needed: the literal-first equals calls return false
     * for null, so null reaches the string == null test and returns false.
     */
    public static Boolean ifStringNotNull(String string) {
        if ("".equals(string) || "null".equals(string) || string == null)
            return false;
        else
            return true;
    }

    /**
     * Joins the objects of both arrays into one JSON array text. Both branches append a comma, so
     * one object a in the first array and one object b in the second give [a,b,]. Any exception,
     * such as a non-JSONObject element or a null array, is caught and leaves the result null.
     */
    private String joinJSONArry(JSONArray firstArray, JSONArray secondArray) {
        StringBuffer buffer = new StringBuffer();
        int len = 0;
        String bufferString = null;
        try {
            len = firstArray.length();

            for (int i = 0; i < len; i++) {

                JSONObject obj = (JSONObject) firstArray.get(i);

                if (i == len - 1) {
                    buffer.append(obj.toString()).append(",");
                } else {
                    buffer.append(obj.toString()).append(",");
                }

            }

            len = secondArray.length();

            for (int i = 0; i < len; i++) {

                JSONObject obj = (JSONObject) secondArray.get(i);

                if (i == len - 1) {
                    buffer.append(obj.toString()).append(",");
                } else {
                    buffer.append(obj.toString()).append(",");
                }

            }

            // The brackets are added after both loops, so two empty arrays give [].
            buffer.insert(0, "[").append("]");
            bufferString = buffer.toString();

            System.out
                    .println("我输出的字符串到底咯没有++++++++++++++++++++++++"
                            + bufferString);

        } catch (Exception e) {

        }
        return bufferString;
    }


    /**
     * Each element is stored as its toString() text, not as a nested JSON value, so a list of
     * numbers becomes an array of strings. A null element throws NullPointerException. A null or
     * empty list returns an empty array, not null.
     */
    public static JSONArray fromListToJOSNArray(List<?> list) {
        JSONArray jsonArray = new JSONArray();
        if (list == null || list.isEmpty())
            return jsonArray;
        for (Object object : list) {
            jsonArray.put(object.toString());
        }
        Log.e("test", "jsonArray:" + jsonArray
                + "............................");
        return jsonArray;
    }

    /**
     * Maps in both directions: a server status code gives its Chinese label, and a label gives its
     * code. Unknown input, including null, returns the empty string.
     */
    public static String transformCourseStatus(String status) {
        String finalStatus = "";
        if ("completed".equals(status))
            finalStatus = "已结束";
        else if ("released".equals(status))
            finalStatus = "已发布";
        else if ("started".equals(status))
            finalStatus = "正在上课";
        else if ("planning".equals(status))
            finalStatus = "计划中";
        else if ("已结束".equals(status))
            finalStatus = "completed";
        else if ("已发布".equals(status))
            finalStatus = "released";
        else if ("正在上课".equals(status))
            finalStatus = "started";
        else if ("计划中".equals(status))
            finalStatus = "planning";

        return finalStatus;
    }

    /**
     * Same two-way mapping for schedule types. The codes here have no for_ prefix, unlike
     * transformCourseType, while the Chinese labels are the same.
     */
    public static String transformScheduleType(String courseType) {
        String finalType = "";
        if ("classroom_course".equals(courseType))
            finalType = "理论课程";
        else if ("online_course".equals(courseType))
            finalType = "网络课程";
        else if ("operating_course".equals(courseType))
            finalType = "实训课程";
        else if ("teaching_rounds".equals(courseType))
            finalType = "教学查房";
        else if ("case_discussion".equals(courseType))
            finalType = "病例讨论";
        else if ("理论课程".equals(courseType))
            finalType = "classroom_course";
        else if ("网络课程".equals(courseType))
            finalType = "online_course";
        else if ("实训课程".equals(courseType))
            finalType = "operating_course";
        else if ("教学查房".equals(courseType))
            finalType = "teaching_rounds";
        else if ("病例讨论".equals(courseType))
            finalType = "case_discussion";
        return finalType;
    }

    /**
     * Labels match transformScheduleType, but converting a label here returns the for_-prefixed
     * code; for example, 理论课程 gives for_classroom_course.
     */
    public static String transformCourseType(String courseType) {
        String finalType = "";
        if ("for_classroom_course".equals(courseType))
            finalType = "理论课程";
        else if ("for_online_course".equals(courseType))
            finalType = "网络课程";
        else if ("for_operating_course".equals(courseType))
            finalType = "实训课程";
        else if ("for_teaching_rounds".equals(courseType))
            finalType = "教学查房";
        else if ("for_case_discussion".equals(courseType))
            finalType = "病例讨论";
        else if ("理论课程".equals(courseType))
            finalType = "for_classroom_course";
        else if ("网络课程".equals(courseType))
            finalType = "for_online_course";
        else if ("实训课程".equals(courseType))
            finalType = "for_operating_course";
        else if ("教学查房".equals(courseType))
            finalType = "for_teaching_rounds";
        else if ("病例讨论".equals(courseType))
            finalType = "for_case_discussion";

        return finalType;
    }

    /**
     * Maps three purposes in both directions; for_all maps to the two labels joined by an
     * ampersand. Unknown input returns the empty string.
     */
    public static String transformCourseToolPurpose(String purpose) {
        String finalPurpose = "";
        if ("for_teach".equals(purpose))
            finalPurpose = "示教";
        else if ("示教".equals(purpose))
            finalPurpose = "for_teach";
        else if ("for_student".equals(purpose))
            finalPurpose = "学生练习";
        else if ("学生练习".equals(purpose))
            finalPurpose = "for_student";
        else if ("for_all".equals(purpose))
            finalPurpose = "示教&学生练习";
        else if ("示教&学生练习".equals(purpose))
            finalPurpose = "for_all";
        return finalPurpose;
    }

    /**
     * 获取列表数据总页数
     *
     * @param total    列表总条数
     * @param pageSize 每页显示的条数
     * @return
     */
    public static int getTotalPage(int total, int pageSize) {
        // Ceiling division. With pageSize 10, 25 items give 2 remainder 5, so 3 pages; 20 items
        // give exactly 2 pages, and 0 items give 0. A pageSize of 0 throws ArithmeticException.
        if (total % pageSize == 0) {
            return total / pageSize;
        } else {
            return (total / pageSize + 1);
        }
    }


    /**
     * 显示键盘
     *
     * @param context
     * @param view    键盘焦点所在view.
     */
    public static void showInputWindow(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏键盘
     *
     * @param context
     * @param view    键盘焦点所在view.
     */
    public static void hideInputWindow(Context context, View view) {
        // The keyboard is hidden through the window token of the given view, so any view attached
        // to the same window can be passed.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * This is the Context for the emoji Toast. It holds the application context of whichever
     * context was passed to setEditFilter most recently.
     */
    private static Context content;

    /**
     * One instance is shared by every EditText passed to setEditFilter. If the inserted text
     * contains a character in the pattern's ranges, the whole insertion is replaced with an empty
     * string and a Toast is shown. Returning null accepts the insertion unchanged.
     */
    protected static InputFilter inputFilter = new InputFilter() {
        // The first two alternatives match surrogate pairs whose high surrogate is D83C or D83D
        // (code points U+1F000 to U+1F7FF). The third matches U+2600 to U+27FF. The case flags
        // have no effect on these symbol ranges.
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The matcher scans the whole source, not only start to end, and never looks at dest.
            // As a result, a paste with a single matching character is dropped entirely.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(content, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }

            return null;
        }


    };

    /**
     * Stores the application context rather than the passed one, so the static field holds no
     * Activity. setFilters replaces every filter already on the EditText, including a length limit
     * set in XML.
     */
    public static void setEditFilter(Context mcontent, EditText editText) {
        content = mcontent.getApplicationContext();
        editText.setFilters(new InputFilter[]{inputFilter});
    }
}
