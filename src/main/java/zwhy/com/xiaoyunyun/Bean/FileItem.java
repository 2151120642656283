/*
 * Wraps a local file's path, name and MIME type, which are fixed at construction, together with a
 * mutable selection flag and list position for the picker.
 */
package zwhy.com.xiaoyunyun.Bean;

/**
 * 本机上的一个文件（选择附件用）
 * fileType 为 MIME 类型，如 "text/plain"、"application/zip"
 */
public class FileItem {

    private String filePath;
    private String fileName;
    private String fileType;
    private boolean select;
    /**
     * Stays -1 until setPosition is called, which marks that no position has been assigned.
     */
    private int position = -1;

    /**
     * Path, name and type have no setters, so this constructor is the only place they are set.
     */
    public FileItem(String filePath, String fileName, String fileType) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
