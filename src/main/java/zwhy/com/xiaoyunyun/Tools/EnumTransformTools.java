/*
 * Translates between server-side English codes and Chinese display labels for course status,
 * schedule type, course type, tool purpose, medical record type and question type, and also turns
 * answer indices into option letters. Most converters work both ways: one method accepts either
 * form and returns the other. Inputs are matched by exact string equality with the constant on the
 * left, so a null input simply falls through. Any unmatched input, including null, yields an empty
 * string rather than throwing. Medical record and question codes come from enum constant names, so
 * renaming those constants changes which codes are accepted.
 */
package zwhy.com.xiaoyunyun.Tools;

import zwhy.com.xiaoyunyun.Bean.CourseQuestion;
import zwhy.com.xiaoyunyun.Bean.MedicalRecord;

/**
 * 用于服务端的英文和客户端的中文互相转换
 */

public class EnumTransformTools {
    /**
     * 课程状态
     * completed  已结束
     * released   已发布
     * started    正在上课
     * planning   计划中
     */
    public static String transformCourseStatus(String status){
        // Stays empty for null or unknown input; for example "started" returns 正在上课, the label
        // 正在上课 returns "started", and "finished" returns "".
        String finalStatus="";
        if ("completed".equals(status)){
            finalStatus="已结束";
        }else if ("released".equals(status)){
            finalStatus="已发布";
        }else if ("started".equals(status)){
            finalStatus="正在上课";
        }else if ("planning".equals(status)){
            finalStatus="计划中";
        }else if ("已结束".equals(status)){
            finalStatus="completed";
        }else if ("已发布".equals(status)){
            finalStatus="released";
        }else if ("正在上课".equals(status)){
            finalStatus="started";
        }else if ("计划中".equals(status)){
            finalStatus="planning";
        }
        return finalStatus;
    }

    //教学方案类型
    public static String transformScheduleType(String courseType) {
        // Uses the same labels as transformCourseType, but these codes have no for_ prefix:
        // "online_course" and 网络课程 map to each other, while "for_online_course" returns "".
        String finalType="";
        if ("classroom_course".equals(courseType)) {
            finalType="理论课程";
        } else if ("online_course".equals(courseType)) {
            finalType="网络课程";
        } else if ("operating_course".equals(courseType)) {
            finalType="实训课程";
        }else if ("teaching_rounds".equals(courseType)) {
            finalType="教学查房";
        }else if ("case_discussion".equals(courseType)) {
            finalType="病例讨论";
        }else if ("理论课程".equals(courseType)){
            finalType="classroom_course";
        }else if ("网络课程".equals(courseType)){
            finalType="online_course";
        }else if ("实训课程".equals(courseType)){
            finalType="operating_course";
        }else if ("教学查房".equals(courseType)){
            finalType="teaching_rounds";
        }else if ("病例讨论".equals(courseType)){
            finalType="case_discussion";
        }
        return finalType;
    }
    //所属课程
    public static String transformCourseType(String courseType) {
        // These codes carry a for_ prefix, e.g. "for_teaching_rounds" becomes 教学查房, and that label
        // maps back to the prefixed code, so results from the two type methods cannot be swapped.
        String finalType="";
        if ("for_classroom_course".equals(courseType)) {
            finalType="理论课程";
        } else if ("for_online_course".equals(courseType)) {
            finalType="网络课程";
        } else if ("for_operating_course".equals(courseType)) {
            finalType="实训课程";
        }else if ("for_teaching_rounds".equals(courseType)) {
            finalType="教学查房";
        }else if ("for_case_discussion".equals(courseType)) {
            finalType="病例讨论";
        }else if ("理论课程".equals(courseType)){
            finalType="for_classroom_course";
        }else if ("网络课程".equals(courseType)){
            finalType="for_online_course";
        }else if ("实训课程".equals(courseType)){
            finalType="for_operating_course";
        }else if ("教学查房".equals(courseType)){
            finalType="for_teaching_rounds";
        }else if ("病例讨论".equals(courseType)){
            finalType="for_case_discussion";
        }
        return finalType;
    }
    /**
     * for_teach 	示教
     * for_student 	学生练习
     * for_all      示教&学生练习
     */
    public static String transformCourseToolPurpose(String purpose){
        // The combined label is matched only as a whole string, so 示教 alone maps to for_teach,
        // while only the full 示教&学生练习 maps to for_all.
        String finalPurpose="";
        if ("for_teach".equals(purpose)){
            finalPurpose="示教";
        }else if ("示教".equals(purpose)){
            finalPurpose="for_teach";
        }else if ("for_student".equals(purpose)){
            finalPurpose="学生练习";
        }else if ("学生练习".equals(purpose)){
            finalPurpose="for_student";
        }else if ("for_all".equals(purpose)){
            finalPurpose="示教&学生练习";
        }else if ("示教&学生练习".equals(purpose)){
            finalPurpose="for_all";
        }
        return finalPurpose;
    }

    /**
     * inspection  检查  MedicalRecord.MedicalRecordType.inspection
     * treatment   治疗  MedicalRecord.MedicalRecordType.treatment
     * statement   症状  MedicalRecord.MedicalRecordType.statement
     */
    public static String transformMedicalRecordType(String type){
        String finalType="";
        // Codes are the enum constants' name() values (statement, inspection, treatment), so a
        // server code matches only if it equals a constant name exactly, including case.
        if (MedicalRecord.MedicalRecordType.statement.name().equals(type)) {
            finalType="症状";
        } else if (MedicalRecord.MedicalRecordType.inspection.name().equals(type)) {
            finalType="检查";
        } else if (MedicalRecord.MedicalRecordType.treatment.name().equals(type)) {
            finalType="治疗";
        }else if ("症状".equals(type)){
            finalType=MedicalRecord.MedicalRecordType.statement.name();
        }else if ("检查".equals(type)){
            finalType=MedicalRecord.MedicalRecordType.inspection.name();
        }else if ("治疗".equals(type)){
            finalType=MedicalRecord.MedicalRecordType.treatment.name();
        }
        return finalType;
    }

    /**
     * completion_question  choice_question  diagnosis_question  essay_question
     * 填空题                 选择题             诊断题                简答题
     */
    public static String transformQuestionType(String type){
        String finalType="";
        // One-way only: codes become display labels, and a label passed in returns "". The plain
        // choice_question code is shown as the A1 type.
        if (CourseQuestion.QuestionType.choice_question.name().equals(type)) {
            finalType="A1：单句型题";
        } else if (CourseQuestion.QuestionType.a2_choice_question.name().equals(type)) {
            finalType="A2：病例摘要型题";
        } else if (CourseQuestion.QuestionType.a3_choice_question.name().equals(type)) {
            finalType="A3：病例组型题";
        } else if (CourseQuestion.QuestionType.a4_choice_question.name().equals(type)) {
            finalType="A4：病例串型题";
        }else if (CourseQuestion.QuestionType.b1_choice_question.name().equals(type)) {
            finalType="B1：标准配伍题型";
        }else if (CourseQuestion.QuestionType.x_choice_question.name().equals(type)) {
            finalType="X：多选题";
        }else if (CourseQuestion.QuestionType.completion_question.name().equals(type)) {
            finalType="填空题";
        }else if (CourseQuestion.QuestionType.diagnosis_question.name().equals(type)){
            finalType="诊断题";
        }else if (CourseQuestion.QuestionType.essay_question.name().equals(type)){
            finalType="简答题";
        }
        return finalType;
    }
    /**
     *A B C D...
     * 根据answer的值返回对应的标号
     */
    public static String transformQuestionAnswer(int answer){
        // answer is a zero-based option index, so 0 gives "A" and 3 gives "D"; only 0 to 7 are
        // covered, and any other value throws ArrayIndexOutOfBoundsException.
        String[] choice={"A","B","C","D","E","F","G","H"};
        return choice[answer];
    }
}
