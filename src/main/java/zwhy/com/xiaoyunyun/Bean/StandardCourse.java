/*
 * Carries a standard courseware entry together with the single file it points to, plus its
 * category, subject and selection state. It is passed between screens as a Parcelable, where the
 * Parcel constructor must read back exactly what writeToParcel wrote, field for field and in the
 * same order. Several fields (active, category id, creator, creation time, point count, subject
 * id) have setters but no getters, so they are only carried along through parceling or
 * serialization.
 */
package zwhy.com.xiaoyunyun.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 标准课件（教案所用的课件，带一个文件）
 */
public class StandardCourse implements Parcelable, Serializable {

    private boolean active;
    private long categoryId;
    private String categoryName;
    private long courseId;
    private String courseName;
    private String createdBy;
    private long createdTime;
    private String fileCreatedBy;
    private long fileCreatedTime;
    private String fileFormat;
    private long fileId;
    private String fileName;
    private String fileUrl;
    private boolean isPublic;
    private int knowledgePointNum;
    private long subjectId;
    private String subjectName;
    // 选取界面中是否被选中
    private boolean isSelect;

    public StandardCourse() {
    }

    /**
     * The read order mirrors writeToParcel one-for-one across all 18 fields: 3 booleans as bytes,
     * 6 longs, 1 int and 8 strings. Inserting a field on only one side misaligns every later read;
     * an extra string before courseId would leave courseId and every field after it reading the
     * wrong bytes.
     */
    protected StandardCourse(Parcel in) {
        // Any non-zero byte reads as true, while writeToParcel only ever writes 0 or 1.
        active = in.readByte() != 0;
        categoryId = in.readLong();
        categoryName = in.readString();
        courseId = in.readLong();
        courseName = in.readString();
        createdBy = in.readString();
        createdTime = in.readLong();
        fileCreatedBy = in.readString();
        fileCreatedTime = in.readLong();
        fileFormat = in.readString();
        fileId = in.readLong();
        fileName = in.readString();
        fileUrl = in.readString();
        isPublic = in.readByte() != 0;
        knowledgePointNum = in.readInt();
        subjectId = in.readLong();
        subjectName = in.readString();
        isSelect = in.readByte() != 0;
    }

    /**
     * The platform calls createFromParcel to rebuild one entry and newArray to size arrays when a
     * list of entries is unparceled.
     */
    public static final Creator<StandardCourse> CREATOR = new Creator<StandardCourse>() {
        @Override
        public StandardCourse createFromParcel(Parcel in) {
            return new StandardCourse(in);
        }

        @Override
        public StandardCourse[] newArray(int size) {
            return new StandardCourse[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a single byte, 1 or 0, because this code uses no
        // boolean-specific Parcel call.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeLong(categoryId);
        dest.writeString(categoryName);
        dest.writeLong(courseId);
        dest.writeString(courseName);
        dest.writeString(createdBy);
        dest.writeLong(createdTime);
        dest.writeString(fileCreatedBy);
        dest.writeLong(fileCreatedTime);
        dest.writeString(fileFormat);
        dest.writeLong(fileId);
        dest.writeString(fileName);
        dest.writeString(fileUrl);
        dest.writeByte((byte) (isPublic ? 1 : 0));
        dest.writeInt(knowledgePointNum);
        dest.writeLong(subjectId);
        dest.writeString(subjectName);
        // The selection flag is written last and travels with the object, so a picker restored
        // from a Parcel keeps which entries were chosen.
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * courseId identifies the courseware itself, while fileId identifies its attached file, so the
     * two are independent numbers.
     */
    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getFileCreatedBy() {
        return fileCreatedBy;
    }

    public void setFileCreatedBy(String fileCreatedBy) {
        this.fileCreatedBy = fileCreatedBy;
    }

    public long getFileCreatedTime() {
        return fileCreatedTime;
    }

    public void setFileCreatedTime(long fileCreatedTime) {
        this.fileCreatedTime = fileCreatedTime;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setKnowledgePointNum(int knowledgePointNum) {
        this.knowledgePointNum = knowledgePointNum;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
