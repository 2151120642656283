/*
 * Holds one record of a typical case: its type, time, description, last editor and an attached
 * FileBean, tied to its case only through typicalCaseId. Unlike the other beans here it implements
 * neither Serializable nor Parcelable.
 */
package zwhy.com.xiaoyunyun.Bean;

public class MedicalRecord {

    /**
     * Names for the three record kinds; recordType keeps the kind as a String, so these constants
     * are not enforced on it.
     */
    public enum MedicalRecordType {
        statement,
        inspection,
        treatment
    }

    private long recordId;
    /**
     * Links the record to its case by id only; the class holds no reference to a case object.
     */
    private long typicalCaseId;
    private String recordType;
    private long recordTime;
    private String description;
    private String lastModifiedBy;
    private long lastModifiedTime;
    private FileBean recordFile;


    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getTypicalCaseId() {
        return typicalCaseId;
    }

    public void setTypicalCaseId(long typicalCaseId) {
        this.typicalCaseId = typicalCaseId;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public FileBean getRecordFile() {
        return recordFile;
    }

    public void setRecordFile(FileBean recordFile) {
        this.recordFile = recordFile;
    }
}
