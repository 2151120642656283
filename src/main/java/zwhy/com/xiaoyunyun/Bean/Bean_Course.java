/*
 * Carries the data of one course plan and exposes it only through getters. The class has no
 * setters and no constructor besides the default, so its fields are filled from outside these
 * methods. It is Serializable.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

/**
 * 教案
 */
public class Bean_Course implements Serializable {

    private static final long serialVersionUID = 1L;

    private long courseId;
    private String courseName;
    private String courseType;
    private String courseStatus;
    /**
     * A boxed Long, so a missing category can be null, while courseId and ownerId are primitives
     * that default to 0.
     */
    private Long categoryId;
    private String categoryName;
    /**
     * subjectId is kept as a String, unlike the numeric categoryId.
     */
    private String subjectId;
    private String subjectName;
    private long ownerId;
    private String ownerName;
    private String description;
    private boolean isPublic;

    public long getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getDescription() {
        return description;
    }

    public boolean isPublic() {
        return isPublic;
    }

}
