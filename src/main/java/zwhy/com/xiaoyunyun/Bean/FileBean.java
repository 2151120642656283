/*
 * Describes one server-side file by id, name, URL, format, creator and creation time. The
 * no-argument constructor and a setter for every field let it be created empty and filled one
 * field at a time. It is Serializable, so it can travel inside other beans' Parcel and
 * Serializable forms.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

/**
 * 服务器上的文件（附件、病历文件、题目图片等）
 */
public class FileBean implements Serializable {

    /**
     * A fixed version id keeps stored or passed instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private long fileId;
    private String fileName;
    private String fileUrl;
    private String fileFormat;
    private String createdBy;
    private long createdTime;

    public FileBean() {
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

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
