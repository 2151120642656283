/*
 * Describes one course tool by name and purpose together with its usage counts and a model id; it
 * carries data only and is Serializable so it can be passed whole.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

public class CourseTools implements Serializable {
    private String courseToolName;
    /**
     * Left, used and total counts are three separate fields; nothing here computes one from the
     * others or keeps left plus used equal to total.
     */
    private int courseToolLeftNum;
    private int courseToolUsedNum;
    private String purpose;
    private int courseToolTotalNum;
    private String modelId;

    public String getCourseToolName() {
        return courseToolName;
    }

    public void setCourseToolName(String courseToolName) {
        this.courseToolName = courseToolName;
    }

    public int getCourseToolLeftNum() {
        return courseToolLeftNum;
    }

    public void setCourseToolLeftNum(int courseToolLeftNum) {
        this.courseToolLeftNum = courseToolLeftNum;
    }

    public int getCourseToolUsedNum() {
        return courseToolUsedNum;
    }

    public void setCourseToolUsedNum(int courseToolUsedNum) {
        this.courseToolUsedNum = courseToolUsedNum;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public int getCourseToolTotalNum() {
        return courseToolTotalNum;
    }

    public void setCourseToolTotalNum(int courseToolTotalNum) {
        this.courseToolTotalNum = courseToolTotalNum;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }
}
