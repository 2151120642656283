/*
 * File helpers rooted at external storage: a mount check, file and directory creation, copying an
 * InputStream into a new file, and deleting files or directory trees. Instance methods that take
 * relative names prefix SDPATH, which the constructor fixes, while the static delete methods take
 * full paths. write2SDFromInput depends on creatSDDir and creatSDFile, and deleteFolder dispatches
 * to deleteFile or the recursive deleteDirectory.
 */
package zwhy.com.xiaoyunyun.Tools.upadte;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SdcardUtils {

    /**
     * External storage root with a trailing slash, so relative names can be appended directly.
     */
    private String SDPATH;

    public String getSDPATH() {
        return SDPATH;
    }

    public SdcardUtils() {
        SDPATH = Environment.getExternalStorageDirectory() + "/";
    }

    /**
     * 判断SDcard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     *
     * @return 是否挂载
     */
    public static boolean existSdcard() {
        // Only the fully mounted state counts; read-only mounts and every other state return
        // false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }



    public File creatSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        // The result of createNewFile is ignored, so an existing file is reused as is; an
        // IOException, for example from a missing parent directory, reaches the caller.
        file.createNewFile();
        return file;
    }

    /**
     * 在SD卡上创建目录
     *
     * @param dirName
     */
    public File creatSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        // mkdir creates only the last path element, and its result is not checked.
        dir.mkdir();
        return dir;
    }

    /**
     * 在SD卡上创建文件夹
     */
    public File creatFileDir(String base,String name) {
        File fileDir = new File(base + "/" + name);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        return fileDir;
    }

    /**
     * 看下SD卡上该文件是否存在
     */
    public boolean fileExit(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 判断文件是否存在
     */
    public boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }


    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File write2SDFromInput(String path, String fileName,
                                  InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            // 先创建目录
            this.creatSDDir(path);
            // path is concatenated directly, so it should end with a separator: "app/" plus
            // "a.apk" gives SDPATH + "app/a.apk".
            file = this.creatSDFile(path + fileName);
            output = new FileOutputStream(file);
            // Copies in 4 KB chunks until read returns -1; the input stream is not closed here and
            // stays with the caller.
            byte buffer[] = new byte[4 * 1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partly written file is deleted and null is returned, so callers
            // test for null.
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }




    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Directories and missing paths give false; only a regular file is removed.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param filePath 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator))
            filePath = filePath + File.separator;
        File dirFile = new File(filePath);
        // Missing paths and plain files return false without deleting anything.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Depth-first: subdirectories are emptied by recursion before their own delete, and the
        // first failure stops the loop, leaving the current directory in place.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            }
            //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前目录
        return dirFile.delete();
    }

    /**
     * 删除文件或者文件夹
     */
    public static boolean deleteFolder(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                // 为文件时调用删除文件方法
                return deleteFile(filePath);
            } else {
                // 为目录时调用删除目录方法
                return deleteDirectory(filePath);
            }
        }
    }
}
