/*
 * Write-only item for saving one training aid against a course: model id, amount, comments and
 * use. Callers set each field and the serializer reads them. Any number left unset goes out as 0,
 * and any text left unset goes out as null.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

/**
 * 保存教案所需教具时提交的一项
 */
public class SaveTrainingAid implements Serializable {

    private long courseId;
    private long modelId;
    private int amount;
    private String comments;
    private String useFor;

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setUseFor(String useFor) {
        this.useFor = useFor;
    }
}
