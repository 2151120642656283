/*
 * Describes a subject with its description, its parent by id and name, and its child subjects,
 * which are SubjectBean again, so subjects nest into a tree of any depth.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.util.List;

public class SubjectBean {

    /**
     * Child count set on its own; nothing keeps it equal to childSubjects.size(), and
     * childSubjects may still be null.
     */
    private int childSubjectNum;
    private String description;
    /**
     * The parent is kept by id and name only, with no reference back to a parent object.
     */
    private long parentSubjectId;
    private String parentSubjectName;
    private long subjectId;
    private String subjectName;
    private List<SubjectBean> childSubjects;

    public void setChildSubjectNum(int childSubjectNum) {
        this.childSubjectNum = childSubjectNum;
    }

    public void setChildSubjects(List<SubjectBean> childSubjects) {
        this.childSubjects = childSubjects;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParentSubjectId(long parentSubjectId) {
        this.parentSubjectId = parentSubjectId;
    }

    public void setParentSubjectName(String parentSubjectName) {
        this.parentSubjectName = parentSubjectName;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getDescription() {
        return description;
    }

    public long getParentSubjectId() {
        return parentSubjectId;
    }

    public String getParentSubjectName() {
        return parentSubjectName;
    }

    public List<SubjectBean> getChildSubjects() {
        return childSubjects;
    }

    public int getChildSubjectNum() {
        return childSubjectNum;
    }
}
