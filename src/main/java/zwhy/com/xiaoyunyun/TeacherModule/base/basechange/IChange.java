/*
 * Exposes the database id of an item shown in add lists.
 */
package zwhy.com.xiaoyunyun.TeacherModule.base.basechange;

public interface IChange
{
    /**
     * 获取与数据库中相对应的ID
     */
    long getPropertyId();
}
