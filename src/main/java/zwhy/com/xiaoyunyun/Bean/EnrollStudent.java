/*
 * Mutable record of a student enrolled in a course, with a selected flag for list selection. Every
 * field has both a getter and a setter, so a record can be built by hand or by reflection.
 */
package zwhy.com.xiaoyunyun.Bean;

/**
 * 课程的报名学生
 */
public class EnrollStudent {

    private String userId;
    private String fullName;
    private String userUrl;
    private boolean selected;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
