/*
 * Holds one course question: its subject and category, difficulty, choice options, score and audit
 * fields, plus nested child questions and answer records. The object can travel three ways:
 * through Java serialization, through an Android Parcel (writeToParcel out, the Parcel constructor
 * behind CREATOR back in), and as an IChange whose id is questionId. Child questions are
 * CourseQuestion objects again, so a question with sub-questions forms a tree that is parcelled
 * and printed recursively. The two enums list constant names for question kinds and course usages,
 * while the class itself keeps both kinds as plain strings.
 */
package zwhy.com.xiaoyunyun.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.TeacherModule.base.basechange.IChange;

public class CourseQuestion implements Serializable, IChange, Parcelable {

    private long questionId;
    private String questionType;
    private long subjectId;
    private String subjectName;
    private long categoryId;
    private String categoryName;
    private String questionTitle;
    private double difficulty;
    private int usageCount;
    private String useFor;
    /**
     * Id of the enclosing question when this one is a child; nothing in this class checks it
     * against any parent's questionId.
     */
    private long parentQuestionId;
    /**
     * Count stored as given; it is set independently of childrenQuestions, and nothing here keeps
     * it equal to that list's size.
     */
    private int childrenQuestionsNum;
    private String analysis;
    private String source;
    private long lastModifiedTime;
    private String lastModifiedBy;
    private long createdTime;
    private String createdBy;
    private boolean multipleChoice;
    /**
     * Held as text; CourseQuestionType lists matching names, but nothing here limits the string to
     * them.
     */
    private String courseQuestionType;
    /**
     * float here, while StuCourseQuestionDetail keeps score as a double.
     */
    private float score;
    private String uuid;
    private List<String> choiceOptions;
    /**
     * Sub-questions of the same type, so each child can carry its own children.
     */
    private List<CourseQuestion> childrenQuestions;
    /**
     * Answer records of the nested QuestionAnswer type, which is Serializable but not Parcelable.
     */
    private List<QuestionAnswer> answersBean;
    /**
     * Selection flag, read through isSelect() and set through setSelect(); it is parcelled last,
     * after the lists.
     */
    private boolean isSelect;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(double difficulty) {
        this.difficulty = difficulty;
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

    public long getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(long parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }

    public int getChildrenQuestionsNum() {
        return childrenQuestionsNum;
    }

    public void setChildrenQuestionsNum(int childrenQuestionsNum) {
        this.childrenQuestionsNum = childrenQuestionsNum;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public boolean isMultipleChoice() {
        return multipleChoice;
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public String getCourseQuestionType() {
        return courseQuestionType;
    }

    public void setCourseQuestionType(String courseQuestionType) {
        this.courseQuestionType = courseQuestionType;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<String> getChoiceOptions() {
        return choiceOptions;
    }

    public void setChoiceOptions(List<String> choiceOptions) {
        this.choiceOptions = choiceOptions;
    }

    public List<CourseQuestion> getChildrenQuestions() {
        return childrenQuestions;
    }

    public void setChildrenQuestions(List<CourseQuestion> childrenQuestions) {
        this.childrenQuestions = childrenQuestions;
    }

    public List<QuestionAnswer> getAnswersBean() {
        return answersBean;
    }

    public void setAnswersBean(List<QuestionAnswer> answersBean) {
        this.answersBean = answersBean;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Returns 0 because no field holds a file descriptor, so no special contents flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.questionId);
        dest.writeString(this.questionType);
        dest.writeLong(this.subjectId);
        dest.writeString(this.subjectName);
        dest.writeLong(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.questionTitle);
        dest.writeDouble(this.difficulty);
        dest.writeInt(this.usageCount);
        dest.writeString(this.useFor);
        dest.writeLong(this.parentQuestionId);
        dest.writeInt(this.childrenQuestionsNum);
        dest.writeString(this.analysis);
        dest.writeString(this.source);
        dest.writeLong(this.lastModifiedTime);
        dest.writeString(this.lastModifiedBy);
        dest.writeLong(this.createdTime);
        dest.writeString(this.createdBy);
        // Booleans go out as one byte, 1 or 0, matching the readByte() != 0 on the read side.
        dest.writeByte(this.multipleChoice ? (byte) 1 : (byte) 0);
        dest.writeString(this.courseQuestionType);
        dest.writeFloat(this.score);
        dest.writeString(this.uuid);
        // writeStringList keeps null apart from empty: a null list is read back as null by
        // createStringArrayList.
        dest.writeStringList(this.choiceOptions);
        // writeList stores each element through writeValue; CourseQuestion is Parcelable, so each
        // child is written by this same method and a tree of any depth is flattened recursively.
        dest.writeList(this.childrenQuestions);
        // QuestionAnswer is not Parcelable, so writeValue falls back to Java serialization for
        // each answer.
        dest.writeList(this.answersBean);
        dest.writeByte(isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Empty constructor; every field starts at 0, false or null until set.
     */
    public CourseQuestion() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Protected, so code outside the
     * package rebuilds instances from a parcel through CREATOR.
     */
    protected CourseQuestion(Parcel in) {
        this.questionId = in.readLong();
        this.questionType = in.readString();
        this.subjectId = in.readLong();
        this.subjectName = in.readString();
        this.categoryId = in.readLong();
        this.categoryName = in.readString();
        this.questionTitle = in.readString();
        this.difficulty = in.readDouble();
        this.usageCount = in.readInt();
        this.useFor = in.readString();
        this.parentQuestionId = in.readLong();
        this.childrenQuestionsNum = in.readInt();
        this.analysis = in.readString();
        this.source = in.readString();
        this.lastModifiedTime = in.readLong();
        this.lastModifiedBy = in.readString();
        this.createdTime = in.readLong();
        this.createdBy = in.readString();
        this.multipleChoice = in.readByte() != 0;
        this.courseQuestionType = in.readString();
        this.score = in.readFloat();
        this.uuid = in.readString();
        // Returns null when a null list was written, keeping the null/empty distinction.
        this.choiceOptions = in.createStringArrayList();
        // The lists are created before readList fills them; if writeList was given null, readList
        // adds nothing, so a null list comes back as an empty ArrayList rather than null.
        this.childrenQuestions = new ArrayList<CourseQuestion>();
        // The class loader is passed so the nested CourseQuestion elements can be resolved while
        // unparcelling.
        in.readList(this.childrenQuestions, CourseQuestion.class.getClassLoader());
        this.answersBean = new ArrayList<QuestionAnswer>();
        in.readList(this.answersBean, QuestionAnswer.class.getClassLoader());
        this.isSelect = in.readByte() != 0;
    }


    /**
     * Android looks up this public static field to rebuild instances; createFromParcel delegates
     * to the Parcel constructor and newArray only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<CourseQuestion> CREATOR = new Parcelable.Creator<CourseQuestion>() {
        @Override
        public CourseQuestion createFromParcel(Parcel source) {
            return new CourseQuestion(source);
        }

        @Override
        public CourseQuestion[] newArray(int size) {
            return new CourseQuestion[size];
        }
    };

    /**
     * Supplies questionId as the IChange id, so two objects with the same questionId share this id
     * even when other fields differ.
     */
    @Override
    public long getPropertyId() {
        return questionId;
    }

    /**
     * Includes the child and answer lists; children print through this same method recursively,
     * while QuestionAnswer has no toString of its own, so its entries print as class name and
     * hash.
     */
    @Override
    public String toString() {
        return "CourseQuestion{" +
                "questionId=" + questionId +
                ", questionType='" + questionType + '\'' +
                ", subjectId=" + subjectId +
                ", subjectName='" + subjectName + '\'' +
                ", categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", questionTitle='" + questionTitle + '\'' +
                ", difficulty=" + difficulty +
                ", usageCount=" + usageCount +
                ", useFor='" + useFor + '\'' +
                ", parentQuestionId=" + parentQuestionId +
                ", childrenQuestionsNum=" + childrenQuestionsNum +
                ", analysis='" + analysis + '\'' +
                ", source='" + source + '\'' +
                ", lastModifiedTime=" + lastModifiedTime +
                ", lastModifiedBy='" + lastModifiedBy + '\'' +
                ", createdTime=" + createdTime +
                ", createdBy='" + createdBy + '\'' +
                ", multipleChoice=" + multipleChoice +
                ", courseQuestionType='" + courseQuestionType + '\'' +
                ", score=" + score +
                ", uuid='" + uuid + '\'' +
                ", choiceOptions=" + choiceOptions +
                ", childrenQuestions=" + childrenQuestions +
                ", answersBean=" + answersBean +
                ", isSelect=" + isSelect +
                '}';
    }

    /**
     * Constant names for question kinds; questionType stays a String, so Enum.valueOf on text that
     * is not exactly one of these names, case included, throws IllegalArgumentException.
     */
    public enum QuestionType {
        choice_question,//A1型题
        a2_choice_question,//A2型题
        a3_choice_question,//a3型题
        a4_choice_question,//a4型题
        b1_choice_question,//b1型题
        x_choice_question,//x型题
        completion_question,//完型填空
        diagnosis_question,//诊断题
        essay_question,//论述题
    }

    /**
     * Names for the two course usages, preview and homework; courseQuestionType holds them as
     * text, not as enum values.
     */
    public enum CourseQuestionType {
        preview_question,
        homework_question,
    }

    /**
     * One answer record for a question: answer text, integer score weight and key point. It is
     * Serializable but not Parcelable, so it travels inside a parcel only through Java
     * serialization; StuCourseQuestionDetail and StuQuestionResponse reuse it.
     */
    public static class QuestionAnswer implements Serializable {

        /**
         * Id of the question this answer belongs to, kept as a plain value rather than a link to a
         * CourseQuestion object.
         */
        private long questionId;
        private String answer;
        private int scoreWeight;
        private String keyPoint;

        public long getQuestionId() {
            return questionId;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getScoreWeight() {
            return scoreWeight;
        }

        public void setScoreWeight(int scoreWeight) {
            this.scoreWeight = scoreWeight;
        }

        public String getKeyPoint() {
            return keyPoint;
        }

        public void setKeyPoint(String keyPoint) {
            this.keyPoint = keyPoint;
        }
    }
}
