/*
 * Pairs a question id with the student's integer answers for one submission.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.util.List;

public class StuSubmitAnswer {

    private List<Integer> answerList;
    private long questionId;

    public void setAnswerList(List<Integer> answerList) {
        this.answerList = answerList;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public List<Integer> getAnswerList() {
        return answerList;
    }

    public long getQuestionId() {
        return questionId;
    }

    /**
     * The only constructor; both values must be given, as there is no no-argument constructor.
     */
    public StuSubmitAnswer(List<Integer> answerList, long questionId) {
        this.answerList = answerList;
        this.questionId = questionId;
    }
}
