/*
 * Serializable holder of public fields, with no methods, for exam schedules, stations, student
 * records, score details and paper data. Some values are kept as strings and some as raw org.json
 * objects and arrays, so callers convert or parse them when they use them.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bean_Osce implements Serializable {

	private static final long serialVersionUID = 1L;

	public String scheduleId;	//课程安排ID
	public String testType;	//考试类别
	public long startTime;	//考试开始时间
	public long endTime;	//考试结束时间
	public long endTimeLong;
	public long testClearanceLong;	//考试清场时间
	public String testTime;	//测试时间
	public String testStatus;	//测试状态
	public String subjectName;	//所属课程
	public String stationName;	//当前站点名称
	public String stationId;	//当前站点ID
	/**
	 * Boxed, so it is null until set; unboxing it in a condition while it is null throws
	 * NullPointerException.
	 */
	public Boolean submitGrade;	//是否提交成绩
	public String testName;	//考试名称

	/**
	 * testId : 1
	 * testTime : 7天前
	 * testDuration : 50
	 * testStatus : running
	 * testRoomName : OSCE兔子考场
	 * testName : OSCE兔神
	 * testPapersNum : 10
	 */
	public String testfullName; //考試名稱與考場號一併顯示
	public String roomName; //考場名稱
	public String roomId; //考場Id
	public String roomType;

	/**
	 * Unlike scheduleId and stationId, which are strings, this id is an int, so it reads as 0 when
	 * unset.
	 */
	public int testId;
	public String testTimeBlocksNum;
	public String testDuration;
	public String testRoomName;
	public int testPapersNum; //站點數量
	public long testTimeLong;
	public String description;

        /**
         * testCategory : {"9064927":"Case-based learning","9108033":"early clinical learning","501958170":"CCTV Exam"}
         * testPapers : ["1101","1102","1103","1104","1105","1106","1107","1108","1109","1110","1111","1112","1113","1114","1115","1116"]
         * subject : {"4091692":"核醫考試demo"}
         * startDate : 2016-08-03
         * testClearance : 60 minutes
         */

        public String startDate;
        public String capacity;
    public String arrangeGroupsNum;
    public String registeredStudentsNum;

        public String testClearance;
        public String studentFullName;
        public String fullName;
    public JSONObject student;
        public String selfType;
        /**
         * Per the sample above, this maps id strings to category names; testPapers is an array of
         * paper numbers, and subject maps one id to its name.
         */
        public JSONObject testCategory;
        public String categoryName;
        public JSONArray testPapers;
        public JSONObject subject;
        public String userId;
        public JSONArray studentRecords;
        public JSONArray testTimeBlock;
        public String major;
        public String userName;
        public String userNo;
        public JSONArray timeBlocks;
        public String timeBlocksNum;
    public String studentStatus;//未测试  测试中 已提交

    /*************扣分细节表*****************/
    public String scoreValue;
    public String deductions;//json的string

    /**
     * groupName :
     * answers : {"108240197":2.5}
     * comments : 这是评语
     * score : 优
     */

    public String groupName;
    /**
     * Stored as a string even though the sample shows an object keyed by question id, so callers
     * parse it before reading scores, as with deductions.
     */
    public String answers;
    public String comments;
    public String score;

    /**
     * scheduleId : 123172
     * totalScore : 3.75
     * totalQuestionScore : 100
     */

    public String totalQuestionScore;
    /**
     * The score totals are doubles while totalQuestionScore is a string; with the sample,
     * comparing 3.75 against "100" first needs the string parsed to a number.
     */
    public double totalScore;
    public double totalScoreValue;

    public String usageCount;
    public String paperName;
    public String recordId;
    public String recordStatus;
    public String paperId;

        /**
         * key:名字
         */
        public String keyType;
        public String key;

    /**
     * selectedStationsNum : 1
     * selectedStations : [{"stationName":"第三站","stationId":"104981616"}]
     * osceStations : ["第一站","第二站"]
     */

    public String selectedStationsNum;
    /**
     * An array of objects, each with stationName and stationId per the sample, whereas
     * osceStations holds plain station names.
     */
    public JSONArray selectedStations;
    public String selectedId;
    public String selectedStationName;
    public String selectedOSCEStationNum;
    public JSONArray osceStations;
    public String osceStationNum;
    public String testTimeBlockNum;

}
