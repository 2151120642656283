/*
 * Flat profile record whose public fields are written directly by the parser and read directly by
 * the screen. There is no validation or conversion, so every value stays a raw string except
 * isDoctor.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

/**
 * 用户资料（个人中心）：字段由 ParseJSONTools 按同名键填入，界面再按服务器的键逐个赋值
 */
public class Bean_User implements Serializable {

    private static final long serialVersionUID = 1L;

    public String fullname;
    public String gender;
    public String userNo;
    public String grade;
    public String email;
    public String identificationNo;
    public String personalPhone;
    public String major;
    public String titleName;
    public String titletype;
    public String bankCardNumber;
    public String bankOutlets;
    public String groups;
    public String schoolName;
    public String schoolId;
    public String educationType;
    public String educationalSystem;
    public String degreeType;
    public String degree;
    public String source;
    public String titleId;
    public String Jobnumber;
    public String description;
    public String career;
    public String teacherType;
    public String teacherStatus;
    public String startDate;
    public String endDate;
    public String recordId;
    /**
     * Stays false unless the filling code sets it, so a missing key reads as not a doctor.
     */
    public boolean isDoctor;

    /**
     * This is the only accessor; every other field is read directly.
     */
    public String getTitletype() {
        return titletype;
    }
}
