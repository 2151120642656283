/*
 * Validates an ID number of 15 or 18 characters. It returns an empty string when the number
 * passes, or the first error message it meets. The checks run in a fixed order: length, digits,
 * month and day ranges, a real calendar date, the age span, the area prefix, and finally, for
 * 18-character input only, the check character. A 15-character number is first widened to the same
 * 17-digit body as an 18-character one, so the later checks share one code path.
 */
package zwhy.com.xiaoyunyun.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 身份证号码校验（15位或18位）
 */
public class IDCard {

    /**
     * 18位号码前17位的加权因子
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 加权和除以11的余数对应的校验码
     */
    private static final String[] CHECK_CODES = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};

    /**
     * 省级行政区代码（号码前两位）
     */
    private static final String[] AREA_CODES = {"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33",
            "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63",
            "64", "65", "71", "81", "82", "91"};

    /**
     * 校验身份证号码，合法时返回空字符串，否则返回错误说明
     *
     * @param IDStr 身份证号码
     * @return "" 或错误信息
     * @throws ParseException 生日无法解析时抛出
     */
    public static String IDCardValidate(String IDStr) throws ParseException {
        if (IDStr == null || (IDStr.length() != 15 && IDStr.length() != 18)) {
            return "身份证号码长度应该为15位或18位。";
        }
        // 15位号码补成17位本体：年份前加"19"
        String body;
        if (IDStr.length() == 18) {
            body = IDStr.substring(0, 17);
        } else {
            // After widening, a 15-digit input's birth date sits at body positions 6 to 13,
            // exactly as in 18-digit input.
            body = IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
        }
        // For 18-character input the last character is excluded here and compared at the end,
        // which allows it to be X or x.
        if (!Pattern.matches("\\d{17}", body)) {
            return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
        }

        // 出生日期
        String year = body.substring(6, 10);
        String month = body.substring(10, 12);
        String day = body.substring(12, 14);
        int m = Integer.parseInt(month);
        if (m < 1 || m > 12) {
            return "身份证月份无效";
        }
        int d = Integer.parseInt(day);
        if (d < 1 || d > 31) {
            return "身份证日期无效";
        }
        // For example, body date 19900230 builds "1990-02-30". Lenient parsing turns it into
        // 1990-03-02, so the formatted text differs and the number is rejected below.
        String birthday = year + "-" + month + "-" + day;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date birth = format.parse(birthday);
        // 宽松解析会把2月30日顺延到3月，格式化回来不一致即为无效日期
        if (!birthday.equals(format.format(birth))) {
            return "身份证生日无效。";
        }
        Calendar now = Calendar.getInstance();
        // This rejects birth dates in the future. For the upper limit only the year difference
        // counts: in the current year Y, birth year Y-151 fails while Y-150 passes.
        if (now.get(Calendar.YEAR) - Integer.parseInt(year) > 150 || birth.getTime() > now.getTimeInMillis()) {
            return "身份证生日不在有效范围。";
        }

        // 地区码
        boolean areaOk = false;
        // The first two body digits must appear in AREA_CODES. For 15-digit input these are its
        // own first two digits, because "19" is inserted after position 6.
        for (String code : AREA_CODES) {
            if (code.equals(body.substring(0, 2))) {
                areaOk = true;
                break;
            }
        }
        if (!areaOk) {
            return "身份证地区编码错误。";
        }

        // 18位号码核对最后一位校验码
        if (IDStr.length() == 18) {
            // Each of the 17 digits is multiplied by the weight at its position. For example, a
            // weighted sum of 189 gives 189 % 11 = 2 and expects X, while 190 gives 3 and expects
            // 9.
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            String check = CHECK_CODES[sum % 11];
            // equalsIgnoreCase lets a lowercase x match X. 15-digit input has no check character
            // and skips this step.
            if (!check.equalsIgnoreCase(IDStr.substring(17))) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
