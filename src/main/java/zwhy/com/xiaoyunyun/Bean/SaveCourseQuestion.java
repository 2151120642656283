/*
 * Write-only item that links a question and its score to a course when exercises are saved. Only
 * setters exist, so the serializer is the sole reader.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

/**
 * 保存教案的课前/课后习题时提交的一项
 */
public class SaveCourseQuestion implements Serializable {

    private long courseId;
    private long questionId;
    private float score;

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
