/*
 * Holds relative server paths for the teacher-side course scheduling requests: login, schedule
 * lookup and status change, files, course, subject, category and room listings, and course or
 * schedule creation. Paths ending in "?" take a query string appended directly, and the one ending
 * in "/" takes an id segment. Some paths already fix pageSize in the query. COURSE_LIST and
 * CREATE_COURSE hold the same path.
 */
package zwhy.com.xiaoyunyun.Tools.Api.TeacherApi;

public class CoursePlanUrl {

    //登录
    public static final String LOGIN_URL="/witwin-ctts-web/accounts/login?";

    //查询老师自己的课程安排
    public static final String TEACHER_PLAN="/witwin-ctts-web/courseSchedules?";
    //更改课程上课状态
    public static final String CHANGE_COURSE_STATUS="/witwin-ctts-web/courseSchedules/";
    public static final String CHANGE_ATTACHMENT="/witwin-ctts-web/files";

    //课程列表
    public static final String COURSE_LIST="/witwin-ctts-web/courses";
    //查询老师科目
    public static final String  COURSE_SUBJECT="/witwin-ctts-web/subjects?pageSize=999";
    //课程类别
    public static final String COURSE_CATEGORT="/witwin-ctts-web/courseCategories?pageSize=200";

    //查询地点
    public static final String COUSER_PLACE="/witwin-ctts-web/rooms?roomName=&pageSize=999";
    //创建班级课程
    public static final String CREATE_COURSE="/witwin-ctts-web/courses";
    //快速创建上课安排表
    public static final String SAVE_SCHEDULE_BY_CREATE_COURSE="/witwin-ctts-web/courseSchedules/saveCourseAndSchedule";
    //选课创建上课安排表
    public static final String SAVE_SCHEDULE_BY_CHOOSE_COURSE = "/witwin-ctts-web/courseSchedules";

}
