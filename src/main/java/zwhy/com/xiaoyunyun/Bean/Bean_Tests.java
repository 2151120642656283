/*
 * Serializable holder for one question record, with ids, texts, answers, scores and optional
 * nested questions or subjects, plus a toString that prints every instance field. Nested questions
 * sit in paperListq as further Bean_Tests objects, so a question tree prints recursively.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class Bean_Tests implements Serializable {

    private static final long serialVersionUID = 1L;

    /*
    {"subjectId":"1546894","knowledgePointId":"1548334","questionId":"1683522","objectiveScore":"","categoryId":"","questionType":"sbas","categoryName":"","subjectiveScore":"","totalScore":"1","submitAnswerList":"","score":"1","knowledgePointName":"infosys","title":"<div style=\"font-size:18px;font-weight:bold;\">The direction of blood flow is:<\/div>"}
     */
    public String subjectId;//科目ID
    public String knowledgePointId;//知识点ID
    public String knowledgePointName;
    public String questionId;
    public String questionType;
    public String categoryId;
    public String categoryName;
    public String subjectName;
    public int mistakeId;
    public String groupId;
    public String groupName;

    public String titleName;
    public String fileFormat;
    public String userId;
    public String fullName;
    public String parentSubjectId;
    public String fileUrl;
    public String choiceOptions;
    public String parentQuestionId;
    /**
     * Kept apart from paperListq, which is null until assigned; nothing here ties this number to
     * the list size.
     */
    public int childrenQuestionsNum;
    //list<Bean_Tests>
    public List<Bean_Tests> paperListq;
    public String analysis;
    public int numsmall;
    //correctAnswer:["ggggggg","rrrrrr","yyyyy"]
    public JSONArray correctAnswer;
    public String questionTitle;
    public String responseAnswer;
    public int childrenSubjectsNum;
    public JSONArray childrenSubjects;
    //模考-实模标记test 真模拟暂定为TestType「mcq，开始考试」
    public String TestType;
    /**
     * A primitive double, so it reads 0.0 when unset, whereas the sample record carries scores as
     * strings like "1" that must be parsed before they are assigned here.
     */
    public double actualScore;

    /**
     * Strings are wrapped in single quotes and other values printed bare, so null text prints as
     * 'null'. For questionId 1683522 the output starts Bean_Tests{questionId='1683522'. paperListq
     * prints through each element's own toString.
     */
    @Override
    public String toString() {
        return "Bean_Tests{" +
                "questionId='" + questionId + '\'' +
                ", questionTitle='" + questionTitle + '\'' +
                ", responseAnswer='" + responseAnswer + '\'' +
                ", questionType='" + questionType + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileFormat='" + fileFormat + '\'' +
                ", choiceOptions='" + choiceOptions + '\'' +
                ", parentQuestionId='" + parentQuestionId + '\'' +
                ", childrenQuestionsNum=" + childrenQuestionsNum +
                ", paperListq=" + paperListq +
                ", analysis='" + analysis + '\'' +
                ", numsmall=" + numsmall +
                ", correctAnswer=" + correctAnswer +
                ", knowledgePointId='" + knowledgePointId + '\'' +
                ", knowledgePointName='" + knowledgePointName + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", mistakeId=" + mistakeId +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", parentSubjectId='" + parentSubjectId + '\'' +
                ", childrenSubjectsNum=" + childrenSubjectsNum +
                ", childrenSubjects=" + childrenSubjects +
                ", fullName='" + fullName + '\'' +
                ", userId='" + userId + '\'' +
                ", titleName='" + titleName + '\'' +
                ", TestType='" + TestType + '\'' +
                ", actualScore=" + actualScore +
                '}';
    }

}
