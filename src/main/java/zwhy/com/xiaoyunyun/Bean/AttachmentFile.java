/*
 * Holds one uploaded attachment as returned by the server, plus a local selected flag for the UI.
 * Because it is Serializable, it can be put into a Bundle or an Intent extra.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

/**
 * 上传后的附件（服务器返回 {fileId, fileName, fileUrl, fileFormat, createdBy}）
 */
public class AttachmentFile implements Serializable {

    /**
     * Fixed, so serialized instances stay readable as long as the field set keeps the same shape.
     */
    private static final long serialVersionUID = 1L;

    private int fileId;
    private String fileName;
    private String fileUrl;
    private String fileFormat;
    private String createdBy;
    /**
     * Not part of the constructor or toString. It starts false and changes only through
     * setSelected.
     */
    private boolean selected;

    public AttachmentFile() {
    }

    public AttachmentFile(int fileId, String fileName, String fileUrl, String fileFormat, String createdBy) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.fileFormat = fileFormat;
        this.createdBy = createdBy;
    }

    public int getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "AttachmentFile{fileId=" + fileId + ", fileName='" + fileName + "', fileUrl='" + fileUrl
                + "', fileFormat='" + fileFormat + "', createdBy='" + createdBy + "'}";
    }
}
