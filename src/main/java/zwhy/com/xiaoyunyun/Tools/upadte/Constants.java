/*
 * Fixed strings for the app-update feature: a display name and a directory name.
 */
package zwhy.com.xiaoyunyun.Tools.upadte;

public class Constants {
    public static final String APP_NAME = "更新应用";
    public static final String FILE_DIR_NAME = "com.kuyue.updateapp";

}
