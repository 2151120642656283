/*
 * Serializable holder for one rotation record and its card display data. Every instance field is
 * public and also has a getter and setter that only read or assign it, so both access paths reach
 * the same value with no checks. Several numeric values arrive as strings, and
 * studentClinicalRotationRecords and JsonRecord keep raw org.json objects alongside the flattened
 * fields.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Bean_Rotation implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ptext1;
    /**
     * Capitalised field name. Its setter assigns it without this, which works because the
     * parameter rotationstate differs only in case and Java names are case-sensitive.
     */
    public  String Rotationstate;
    public String starttime;
    public String ptext2;

    public String getSupervisorId() {
        return supervisorId;
    }

    /**
     * Setters store whatever they are given, null included; none of them validates or formats its
     * value.
     */
    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    public String supervisorId;

    /**
     * Static accessor that returns the constant 1, the class's fixed serialized version.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
    public String userGroupName;// 班级名称
    public String ptext3;//Xpoint <Xpoint> 坐标点的X轴。只有在状态是 new 时可用。
    public String ptext4;//Ypoint <Ypoint> 坐标点的Y轴。只有在状态是 new 时可用。
    public String state;//State <String> 状态参见外附表格 Status Code。当且仅当某个卡片被作答过时它的显示效果如下格式：true;状态;正确答案。例如 true;finished;b 表示用户已经做过该题，这是个完成的题目，其答案为 b；true;handed;a 表示用户已经做过该题，这是个交作业的题目，做的答案是 a。
    /**
     * The four text fields share the three-part true;state;answer form, so a caller splits on ';'
     * and reads the state from part 1 and the answer from part 2.
     */
    public String text1;//text <String> 题目当前的状态如 已经圈好坐标点或 未跳过等。当有题目作答信息时，text 是作答的选项。格式：true;状态;正确答案。例如 true;finished;b 表示用户已经做过该题，这是个完成的题目，其答案为b；true;handed;a 表示用户已经做过该题，这是个交作业的题目，做的答案是a。
    public String text2;//参数意义：同上一条。
    public String text3;//参数意义：同上一条。
    public String text4;//参数意义：同上一条。

    public String studentname;//学生姓名
    /**
     * intime and outtime are separate from checkInTime and checkOutTime; setting one pair leaves
     * the other untouched, because no accessor copies between them.
     */
    public String intime;

    public String outtime;

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }

    public void setCheckOutTime(String checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public String checkInTime;
    public String checkOutTime;
    public String getTeachingDepartmentId() {
        return teachingDepartmentId;
    }

    public void setTeachingDepartmentId(String teachingDepartmentId) {
        this.teachingDepartmentId = teachingDepartmentId;
    }

    public String teachingDepartmentId;

    public String getMentorFullName() {
        return mentorFullName;
    }

    public void setMentorFullName(String mentorFullName) {
        this.mentorFullName = mentorFullName;
    }

    public String mentorFullName;

    /**
     * Record counts are kept as strings, so arithmetic needs Integer.parseInt or similar: "3"
     * parses to 3, while an empty or null value throws NumberFormatException.
     */
    public String getWaitingApprovalRecordsNum() {
        return waitingApprovalRecordsNum;
    }

    public void setWaitingApprovalRecordsNum(String waitingApprovalRecordsNum) {
        this.waitingApprovalRecordsNum = waitingApprovalRecordsNum;
    }

    public String waitingApprovalRecordsNum;

    public String getApprovedRecordsNum() {
        return approvedRecordsNum;
    }

    public void setApprovedRecordsNum(String approvedRecordsNum) {
        this.approvedRecordsNum = approvedRecordsNum;
    }

    public String getRejectedRecordsNum() {
        return rejectedRecordsNum;
    }

    public void setRejectedRecordsNum(String rejectedRecordsNum) {
        this.rejectedRecordsNum = rejectedRecordsNum;
    }

    public String approvedRecordsNum;
    public String rejectedRecordsNum;
    public String mentorId;

    public String getMentorId() {
        return mentorId;
    }

    public void setMentorId(String mentorId) {
        this.mentorId = mentorId;
    }

    /**
     * The sample shows this JSON also carrying checkInTime, checkOutTime and state; nothing in
     * this class keeps them in step with the same-named fields, so each copy is set separately.
     */
    public JSONObject studentClinicalRotationRecords;//{"checkOutTime":"","grading":"","state":"new","checkInTime":"","caseClassId":"","remarks":"","lastUpdated":"1465452497227","isInCharge":"","reviewerId":""}

    public String recordId;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Returns the held JSONObject itself, so changes made through it show in this record.
     */
    public JSONObject getStudentClinicalRotationRecords() {
        return studentClinicalRotationRecords;
    }

    public void setStudentClinicalRotationRecords(JSONObject studentClinicalRotationRecords) {
        this.studentClinicalRotationRecords = studentClinicalRotationRecords;
    }

    public String getStudentFullName() {
        return studentFullName;
    }

    public void setStudentFullName(String studentFullName) {
        this.studentFullName = studentFullName;
    }

    public String studentFullName;
    public String getRequirementId() {
        return requirementId;
    }

    public void setRequirementId(String requirementId) {
        this.requirementId = requirementId;
    }

    public String requirementId;
    /**
     * Capitalised like Rotationstate; setJsonRecord assigns it without this because the parameter
     * jsonRecord differs only in case.
     */
    public JSONObject JsonRecord;

    public JSONObject getJsonRecord() {
        return JsonRecord;
    }

    public void setJsonRecord(JSONObject jsonRecord) {
        JsonRecord = jsonRecord;
    }

    public String diseaseICDId;//"diseaseICDId":"" 病症id  {"MKMAllocationId":"","diseaseICDId":"","diseaseICDName":""}
    public String diseaseICDName;

    /**
     * getRotationstate and getState read two different fields, Rotationstate and state, which
     * nothing here links.
     */
    public String getRotationstate() {
        return Rotationstate;
    }

    public void setRotationstate(String rotationstate) {
        Rotationstate = rotationstate;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    /**
     * The ptext and text accessors come in matching pairs numbered 1 to 4, and each pair is bound
     * only to its own field; only ptext3 and ptext4 carry the coordinate meaning noted on their
     * declarations.
     */
    public String getPtext1() {
        return ptext1;
    }

    public void setPtext1(String ptext1) {
        this.ptext1 = ptext1;
    }

    public String getPtext2() {
        return ptext2;
    }

    public void setPtext2(String ptext2) {
        this.ptext2 = ptext2;
    }

    public String getPtext3() {
        return ptext3;
    }

    public void setPtext3(String ptext3) {
        this.ptext3 = ptext3;
    }

    public String getPtext4() {
        return ptext4;
    }

    public void setPtext4(String ptext4) {
        this.ptext4 = ptext4;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getDiseaseICDId() {
        return diseaseICDId;
    }

    public void setDiseaseICDId(String diseaseICDId) {
        this.diseaseICDId = diseaseICDId;
    }

    public String getDiseaseICDName() {
        return diseaseICDName;
    }

    public void setDiseaseICDName(String diseaseICDName) {
        this.diseaseICDName = diseaseICDName;
    }

    public String getUserGroupName() {
        return userGroupName;
    }

    public void setUserGroupName(String userGroupName) {
        this.userGroupName = userGroupName;
    }
}
