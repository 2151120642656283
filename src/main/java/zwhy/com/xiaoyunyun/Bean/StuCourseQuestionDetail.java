/*
 * Holds a question as a student sees it: question data parsed with Gson, plus answering and
 * display state such as whether the answer is shown, the sequence number, the page position and
 * the chosen options. Child questions are the same type, so a composite question forms a tree, and
 * answers reuse CourseQuestion.QuestionAnswer. Compared with CourseQuestion, ids here are int and
 * score is double, and there is no Parcel or IChange support.
 */
package zwhy.com.xiaoyunyun.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StuCourseQuestionDetail {

    /**
     * Gson reads the JSON key answersBean, the same name CourseQuestion uses for its field, into
     * answerList; renaming this field leaves the key unchanged, but editing the annotation changes
     * it.
     */
    @SerializedName("answersBean")
    private List<CourseQuestion.QuestionAnswer> answerList;
    /**
     * int here where CourseQuestion uses long, so the value must fit in a 32-bit int, at most
     * 2147483647.
     */
    private int categoryId;
    private String categoryName;
    /**
     * Count set on its own; nothing keeps it equal to childrenQuestions.size().
     */
    private int childrenQuestionsNum;
    private String courseQuestionType;
    private String createdBy;
    private long createdTime;
    private double difficulty;
    private String lastModifiedBy;
    private long lastModifiedTime;
    private boolean multipleChoice;
    /**
     * Same int range as categoryId; StuSubmitAnswer takes a long questionId, so passing this value
     * widens without loss.
     */
    private int questionId;
    /**
     * Attached file for the question; CourseQuestion has no matching field.
     */
    private FileBean questionFile;
    private String questionTitle;
    private String questionType;
    /**
     * double here, while CourseQuestion keeps score as a float.
     */
    private double score;
    private String source;
    private int subjectId;
    private String subjectName;
    private int usageCount;
    private String useFor;
    private int parentQuestionId;//父题的id
    /**
     * Same type as this class, so each child can carry its own children and its own display state.
     */
    private List<StuCourseQuestionDetail> childrenQuestions;//子题目
    private List<String> choiceOptions;
    /**
     * Gson fills this only if the JSON has a showAnswer key; otherwise it stays false until set.
     */
    private boolean showAnswer;//是否显示答案
    /**
     * Like showAnswer, stays 0 unless set or present in the JSON.
     */
    private int number;//题目序号
    private String analysis;
    /**
     * Position stored and read back by the caller; nothing in this class computes it.
     */
    private int pagePosition;
    /**
     * Integer entries, the same element type as StuSubmitAnswer.answerList and
     * StuQuestionResponse.responseAnswer; null until set or parsed.
     */
    private List<Integer> chooseList;//学生的作答

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getChildrenQuestionsNum() {
        return childrenQuestionsNum;
    }

    public void setChildrenQuestionsNum(int childrenQuestionsNum) {
        this.childrenQuestionsNum = childrenQuestionsNum;
    }

    public String getCourseQuestionType() {
        return courseQuestionType;
    }

    public void setCourseQuestionType(String courseQuestionType) {
        this.courseQuestionType = courseQuestionType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(double difficulty) {
        this.difficulty = difficulty;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public boolean isMultipleChoice() {
        return multipleChoice;
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public FileBean getQuestionFile() {
        return questionFile;
    }

    public void setQuestionFile(FileBean questionFile) {
        this.questionFile = questionFile;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public String getUseFor() {
        return useFor;
    }

    public void setUseFor(String useFor) {
        this.useFor = useFor;
    }

    public int getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(int parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }

    public List<CourseQuestion.QuestionAnswer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<CourseQuestion.QuestionAnswer> answerList) {
        this.answerList = answerList;
    }

    public List<StuCourseQuestionDetail> getChildrenQuestions() {
        return childrenQuestions;
    }

    public void setChildrenQuestions(List<StuCourseQuestionDetail> childrenQuestions) {
        this.childrenQuestions = childrenQuestions;
    }

    public List<String> getChoiceOptions() {
        return choiceOptions;
    }

    public void setChoiceOptions(List<String> choiceOptions) {
        this.choiceOptions = choiceOptions;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }

    public List<Integer> getChooseList() {
        return chooseList;
    }

    public void setChooseList(List<Integer> chooseList) {
        this.chooseList = chooseList;
    }

    /**
     * Prints every field, including child questions, which recurse through this same method;
     * answerList entries show Object's default text because QuestionAnswer has no toString.
     */
    @Override
    public String toString() {
        return "StuCourseQuestionDetail{" +
                "analysis='" + analysis + '\'' +
                ", categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", childrenQuestionsNum=" + childrenQuestionsNum +
                ", courseQuestionType='" + courseQuestionType + '\'' +
                ", createdBy='" + createdBy + '\'' +
                ", createdTime=" + createdTime +
                ", difficulty=" + difficulty +
                ", lastModifiedBy='" + lastModifiedBy + '\'' +
                ", lastModifiedTime=" + lastModifiedTime +
                ", multipleChoice=" + multipleChoice +
                ", questionId=" + questionId +
                ", questionFile=" + questionFile +
                ", questionTitle='" + questionTitle + '\'' +
                ", questionType='" + questionType + '\'' +
                ", score=" + score +
                ", source='" + source + '\'' +
                ", subjectId=" + subjectId +
                ", subjectName='" + subjectName + '\'' +
                ", usageCount=" + usageCount +
                ", useFor='" + useFor + '\'' +
                ", parentQuestionId=" + parentQuestionId +
                ", answerList=" + answerList +
                ", childrenQuestions=" + childrenQuestions +
                ", choiceOptions=" + choiceOptions +
                ", showAnswer=" + showAnswer +
                ", number=" + number +
                ", pagePosition=" + pagePosition +
                ", chooseList=" + chooseList +
                '}';
    }
}
