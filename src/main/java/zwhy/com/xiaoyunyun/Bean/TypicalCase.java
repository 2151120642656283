/*
 * Describes a typical clinical case with its id, name, disease and medical-record count, plus a
 * selection flag for pickers. It moves between screens as a Parcelable and gives caseId to IChange
 * as its identity. Its disease object travels inside the Parcel as a serialized value.
 */
package zwhy.com.xiaoyunyun.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import zwhy.com.xiaoyunyun.TeacherModule.base.basechange.IChange;

/**
 * 典型病例
 */
public class TypicalCase implements IChange, Parcelable {

    private long caseId;
    private String caseName;
    private DiseaseICDBean diseaseICD;
    private int medicalRecordsNum;
    // 选取界面中是否被选中
    private boolean isSelect;

    public TypicalCase() {
    }

    /**
     * Fields are read in the exact order writeToParcel writes them: long, string, serializable,
     * int, then the selection byte.
     */
    protected TypicalCase(Parcel in) {
        caseId = in.readLong();
        caseName = in.readString();
        // DiseaseICDBean must stay Serializable for readSerializable and writeSerializable to
        // carry it.
        diseaseICD = (DiseaseICDBean) in.readSerializable();
        medicalRecordsNum = in.readInt();
        isSelect = in.readByte() != 0;
    }

    public static final Creator<TypicalCase> CREATOR = new Creator<TypicalCase>() {
        @Override
        public TypicalCase createFromParcel(Parcel in) {
            return new TypicalCase(in);
        }

        @Override
        public TypicalCase[] newArray(int size) {
            return new TypicalCase[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(caseId);
        dest.writeString(caseName);
        dest.writeSerializable(diseaseICD);
        dest.writeInt(medicalRecordsNum);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    /**
     * Gives caseId to IChange as this case's identity.
     */
    @Override
    public long getPropertyId() {
        return caseId;
    }

    public long getCaseId() {
        return caseId;
    }

    public String getCaseName() {
        return caseName;
    }

    public DiseaseICDBean getDiseaseICD() {
        return diseaseICD;
    }

    public int getMedicalRecordsNum() {
        return medicalRecordsNum;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * 病例的疾病（ICD）
     */
    public static class DiseaseICDBean implements Serializable {
        private String diseaseICDName;

        public String getDiseaseICDName() {
            return diseaseICDName;
        }
    }
}
