/*
 * Carries only a teacher's full name, which is filled by reflection since there is no setter.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

/**
 * 教师（列表选择用）
 */
public class Bean_Teacher implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fullName;

    public String getFullName() {
        return fullName;
    }
}
