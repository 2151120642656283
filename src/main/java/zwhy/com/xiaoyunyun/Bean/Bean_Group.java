/*
 * Holds one group the user belongs to, with field names matching the keys of the server's groups
 * array. Most fields can only be written: getters exist just for groupId and groupName, the only
 * two values other code can read back.
 */
package zwhy.com.xiaoyunyun.Bean;

/**
 * 所在科室/小组（键名与服务器返回的 groups 数组一致）
 */
public class Bean_Group {

    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long groupId;
    private String managerId;
    /**
     * The member count is stored as text, not as a number.
     */
    private String membersNum;
    private String groupName;
    private String groupType;
    private String description;
    private String managerName;
    private String createdBy;
    private String createdTime;
    private String members;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public void setMembersNum(String membersNum) {
        this.membersNum = membersNum;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setMembers(String members) {
        this.members = members;
    }

}
