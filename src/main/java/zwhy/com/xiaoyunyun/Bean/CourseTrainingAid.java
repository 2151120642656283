/*
 * Describes one training-aid model attached to a lesson plan, passed between screens as a
 * Parcelable and also Serializable. writeToParcel and the Parcel constructor form a pair that must
 * keep the same field order. getPropertyId hands modelId to IChange as the identity. Only
 * comments, useFor and the selection flag can change after construction.
 */
package zwhy.com.xiaoyunyun.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.TeacherModule.base.basechange.IChange;

/**
 * 教具型号（教案所需教具）
 */
public class CourseTrainingAid implements IChange, Parcelable, Serializable {

    private long modelId;
    private String modelName;
    private String modelNo;
    private String categoryName;
    private int itemsNum;
    private int amount;
    private String comments;
    private String useFor;
    private String description;
    private List<FileBean> files;
    // 选取界面中是否被选中
    private boolean isSelect;

    public CourseTrainingAid() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Moving or adding a field on only
     * one side shifts every later read; for example, swapping itemsNum and amount here would
     * silently exchange the two counts.
     */
    protected CourseTrainingAid(Parcel in) {
        modelId = in.readLong();
        modelName = in.readString();
        modelNo = in.readString();
        categoryName = in.readString();
        itemsNum = in.readInt();
        amount = in.readInt();
        comments = in.readString();
        useFor = in.readString();
        description = in.readString();
        // A fresh list is created before readList fills it, so files is never null after
        // unparceling.
        files = new ArrayList<>();
        in.readList(files, FileBean.class.getClassLoader());
        // The boolean travels as a single byte, 1 for true and 0 for false.
        isSelect = in.readByte() != 0;
    }

    /**
     * The platform uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<CourseTrainingAid> CREATOR = new Creator<CourseTrainingAid>() {
        @Override
        public CourseTrainingAid createFromParcel(Parcel in) {
            return new CourseTrainingAid(in);
        }

        @Override
        public CourseTrainingAid[] newArray(int size) {
            return new CourseTrainingAid[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(modelId);
        dest.writeString(modelName);
        dest.writeString(modelNo);
        dest.writeString(categoryName);
        dest.writeInt(itemsNum);
        dest.writeInt(amount);
        dest.writeString(comments);
        dest.writeString(useFor);
        dest.writeString(description);
        // FileBean is Serializable rather than Parcelable, so writeList stores each file item as a
        // serialized value.
        dest.writeList(files);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    /**
     * Gives modelId to IChange as this object's identity.
     */
    @Override
    public long getPropertyId() {
        return modelId;
    }

    public long getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelNo() {
        return modelNo;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getItemsNum() {
        return itemsNum;
    }

    public int getAmount() {
        return amount;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getUseFor() {
        return useFor;
    }

    public void setUseFor(String useFor) {
        this.useFor = useFor;
    }

    public String getDescription() {
        return description;
    }

    public List<FileBean> getFiles() {
        return files;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * 教具用途：示教、学生练习
     */
    public enum TrainingAidModelUseFor {
        for_teach, for_student
    }
}
