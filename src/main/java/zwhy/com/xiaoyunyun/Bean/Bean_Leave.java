/*
 * Serializable holder of public fields for one leave request and its related records; it has no
 * methods, so callers fill in and read the fields directly.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bean_Leave implements Serializable{


    private static final long serialVersionUID = 1L;

    /**
     * These two are boxed, so they stay null until set, whereas time, tribeNumber and tribeId are
     * primitives that read as 0 when unset.
     */
    public Long longTimeEnd;
    public Long longTimeStart;
    public String messages;
    public String questionTitle;
    public String questionDescription;
    public long   time;
    public int   tribeNumber;
    public String createdTime;
    public String type;
    public String qaGroupId;
    public String fileUrl;
    public String leaveReason;
    public String leavestudent;
    public String teachername;
    public String leaveTimeStart;
    public String leaveTimeEnd;
    public String leaveRecords;
    public String state;
    public String userName;
    public String reviewerComments;
    public String leaveRequestId;
    public String TeacherId;
    public String personalPhoneNo;
    public String titleName;
    public String userId;
    public String uid;
    public String fullName;
    public long tribeId;
    public String leaveType;
    public JSONObject file;
    public JSONArray tribeMembers;
    public JSONArray tribeMembersIds;
    public String value;
    public String approvalStatus;
}
