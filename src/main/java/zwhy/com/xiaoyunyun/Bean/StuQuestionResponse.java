/*
 * Bundles one student's result for a question: the StuCourseQuestionDetail, whether it was
 * submitted, the score, the reference answers and the student's own answers. It carries data only,
 * through setters, getters and a toString.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.util.List;

public class StuQuestionResponse {

    private String courseQuestionType;
    private StuCourseQuestionDetail question;
    private boolean submitted;
    private double score;
    /**
     * Reference answers as CourseQuestion.QuestionAnswer records, kept apart from the answerList
     * inside question.
     */
    private List<CourseQuestion.QuestionAnswer> questionAnswer;
    /**
     * The student's answers as integers, the same element type as chooseList and
     * StuSubmitAnswer.answerList.
     */
    private List<Integer> responseAnswer;


    public void setCourseQuestionType(String courseQuestionType) {
        this.courseQuestionType = courseQuestionType;
    }

    public void setQuestion(StuCourseQuestionDetail question) {
        this.question = question;
    }

    public void setQuestionAnswer(List<CourseQuestion.QuestionAnswer> questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public void setResponseAnswer(List<Integer> responseAnswer) {
        this.responseAnswer = responseAnswer;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public String getCourseQuestionType() {
        return courseQuestionType;
    }

    public StuCourseQuestionDetail getQuestion() {
        return question;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public double getScore() {
        return score;
    }

    public List<CourseQuestion.QuestionAnswer> getQuestionAnswer() {
        return questionAnswer;
    }

    public List<Integer> getResponseAnswer() {
        return responseAnswer;
    }

    /**
     * Nests the question's own toString, so the output includes its whole child question tree.
     */
    @Override
    public String toString() {
        return "StuQuestionResponse{" +
                " courseQuestionType='" + courseQuestionType + '\'' +
                ", question=" + question +
                ", submitted=" + submitted +
                ", score=" + score +
                ", questionAnswer=" + questionAnswer +
                ", responseAnswer=" + responseAnswer +
                '}';
    }
}
