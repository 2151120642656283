/*
 * Static holder for values shared across the whole process. Each value lives in memory only and is
 * not persisted, so it resets when the process restarts. Every field has a static getter and
 * setter, and all callers share the same copy.
 */
package zwhy.com.xiaoyunyun.Tools;

public class Data {
	public static final boolean DEBUG=true;
	public static final String PACKAGE_NAME="zwhy.com.xiaoyunyun";
	private static String netIp = "";
	private static String SignLocation ="";
	/**
	 * MARK and errCode store a boolean-like value and a numeric value as strings, starting at
	 * "false" and "0".
	 */
	private static String MARK = "false";
	private static String errCode = "0";
	private static String Mode = "";
	private static String Allteacher = "";
	private static String Record = "";
	private static String Rotationstate ="";
	/**
	 * SorT and actualStartTime stay null until they are set, so unboxing getSorT() or
	 * getActualStartTime() before that throws NullPointerException.
	 */
	private static Boolean SorT ;
	private static Long actualStartTime;
	//主讲人嘉宾名字
	public static String mentorFullName ="";
	/**
	 * mentorFullName is also public, so code can read or write it directly without these
	 * accessors.
	 */
	public static void setmentorFullName(String mentorFullName) {
		Data.mentorFullName = mentorFullName;
	}
	public static String getmentorFullName() {
		return Data.mentorFullName;
	}
	public static Long getActualStartTime() {
		return actualStartTime;
	}

	public static void setActualStartTime(Long actualStartTime) {
		Data.actualStartTime = actualStartTime;
	}
	public static void setNetIp(String netIp){
		Data.netIp = netIp;
	}
	public static String getNetIp(){
		return netIp;
	}
	public static void setRotationstate(String Rotationstate){
		Data.Rotationstate = Rotationstate;
	}
	public static String getRotationstate(){
		return Rotationstate;
	}
	public static String getSignLocation () {
		return SignLocation;
	}
	public static void setSignLocation(String SignLocation) {
		Data.SignLocation = SignLocation;
	}
	public static Boolean getSorT () {
		return SorT;
	}
	public static void setSorT (Boolean SorT) {
		Data.SorT = SorT;
	}
	public static String getRecord () {
		return Record;
	}
	public static void setRecord (String  Record) {
		Data.Record = Record;
	}
	/**
	 * time is null until setTime runs, unlike the other string fields, which start as empty
	 * strings.
	 */
	private static String time;
	public static String getTime () {
		return time;
	}
	public static void setTime(String time) {
		Data.time = time;
	}
	public static String getAllteacher () {
		return Allteacher;
	}
	public static void setAllteacher(String Allteacher) {
		Data.Allteacher = Allteacher;
	}
	public static String getMode () {
		return Mode;
	}
	public static void setMode(String Mode) {
		Data.Mode = Mode;
	}
	public static String getMARK () {
		return MARK;
	}
	public static void setMARK(String MARK) {
		Data.MARK = MARK;
	}
	public static String getErrCode () {
		return errCode;
	}

	public static void setErrCode(String errCode) {
		Data.errCode = errCode;
	}

}
