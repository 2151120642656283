/*
 * Serializable holder of public fields for one course or class schedule entry, with its times,
 * teacher, room, credit, and homework and preview scores; it has no methods.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

public class Bean_class implements Serializable {


    private static final long serialVersionUID = 1L;
    public String courseCategoryId;
    public String courseCategoryName;
    public String courseDescription;
    public String courseEndTime;
    public long capacity;//净班容量
    public String courseId;
    public String enrollEndTime;
    public String courseName;
    public String courseStartTime;
    public String teacherId;
    public String subjectId;
    public boolean live;
    /**
     * The registration times are longs, while the course and enrolment times are strings, so the
     * two kinds need different handling when compared or shown.
     */
    public long registerEndTime;
    public String teacherName;
    public String questionTitle;
    public double credit;//学分
    public String subjectName;
    public long registerStartTime;
    public String incorrect;//未考试
    public String correct;
    public boolean required;
    public String unfinished;//未完成
    public String scheduleStatus;
    public String scheduleType;
    public String scheduleId;
    public String classroomName;
    public String roomId;//教室编码
    /**
     * The only field with an initializer, so a new instance starts as true rather than false.
     */
    public boolean isInCourse = true;

    public String homeworkScore;//作业分数
    public String previewScore;//预习分数
    public String homeworkTotalScore;//作业总分
    public String previewTotalScore;//预习总分
    public String homeworkSubmitted;//作业提交情况
    public String previewSubmitted;//预习提交情况

}
