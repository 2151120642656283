/*
 * Serializable tree node for a subject. Each node has an id, a name, a child count and a list of
 * child nodes of the same type, so a subject hierarchy can nest to any depth.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;
import java.util.List;

public class Bean_Subject implements Serializable {
    private String subjectName;
    /**
     * Stored separately from childSubjectList and never derived from its size, so whoever fills
     * the node must keep the two in step.
     */
    private int childSubjectNum;
    private List<Bean_Subject> childSubjectList;
     /**
      * Boxed, so a node built with the no-argument constructor has a null id.
      */
     private Long subjectId;

    public Bean_Subject() {
    }

    public Bean_Subject(Long subjectId, String subjectName, int childSubjectNum, List<Bean_Subject> childSubjectList) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.childSubjectNum = childSubjectNum;
        this.childSubjectList = childSubjectList;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getChildSubjectNum() {
        return childSubjectNum;
    }

    public void setChildSubjectNum(int childSubjectNum) {
        this.childSubjectNum = childSubjectNum;
    }

    public List<Bean_Subject> getChildSubjectList() {
        return childSubjectList;
    }

    public void setChildSubjectList(List<Bean_Subject> childSubjectList) {
        this.childSubjectList = childSubjectList;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }
}
