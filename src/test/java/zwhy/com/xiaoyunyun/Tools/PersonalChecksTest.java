/*
 * Pins the results of IDCard.IDCardValidate, Validator and BankCardUtils on valid and invalid
 * samples.
 */
package zwhy.com.xiaoyunyun.Tools;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The checks the profile and bank-card screens rest on: ID numbers, phone numbers, e-mail addresses
 * and bank card numbers.
 */
public class PersonalChecksTest {

    @Test
    public void idNumbersAreCheckedForLengthDigitsBirthdayAreaAndCheckDigit() throws Exception {
        // An empty string means valid. Each failing case changes one part of this valid number, so
        // the returned message names that part.
        assertEquals("", IDCard.IDCardValidate("110101199803120021"));
        // The 15-digit form carries a two-digit year, 98, and no check digit.
        assertEquals("", IDCard.IDCardValidate("110101980312002"));
        assertEquals("身份证号码长度应该为15位或18位。", IDCard.IDCardValidate("1101011998031200"));
        assertEquals("身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。", IDCard.IDCardValidate("11010119980312A021"));
        assertEquals("身份证月份无效", IDCard.IDCardValidate("110101199813120021"));
        // February 30 does not exist, so the birthday check fails even though month 02 is valid.
        assertEquals("身份证生日无效。", IDCard.IDCardValidate("110101199802300021"));
        // Year 2099 lies in the future, outside the accepted range.
        assertEquals("身份证生日不在有效范围。", IDCard.IDCardValidate("110101209903120021"));
        assertEquals("身份证地区编码错误。", IDCard.IDCardValidate("990101199803120021"));
        // Only the last digit differs from the valid number, so only the check digit fails.
        assertEquals("身份证无效，不是合法的身份证号码", IDCard.IDCardValidate("110101199803120022"));
    }

    @Test
    public void phonesEmailsAndCardNumbers() {
        assertTrue(Validator.isMobile("13812345678"));
        assertFalse(Validator.isMobile("1381234567"));
        assertFalse(Validator.isMobile("23812345678"));
        assertFalse(Validator.isMobile(""));
        assertTrue(Validator.isEmail("li.ming@example.com"));
        assertFalse(Validator.isEmail("liming@example"));
        assertFalse(Validator.isEmail(""));
        // The two 19-digit numbers differ only in their last digit and only the first passes. The
        // 9-digit number fails.
        assertTrue(BankCardUtils.checkBankCard("6222021234567890128"));
        assertFalse(BankCardUtils.checkBankCard("6222021234567890123"));
        assertFalse(BankCardUtils.checkBankCard("622202123"));
        assertEquals("工商银行", BankCardUtils.getDetailNameOfBank("6222021234567890128"));
        // An unknown prefix gives an empty bank name.
        assertEquals("", BankCardUtils.getDetailNameOfBank("1234561234567890"));
    }
}
