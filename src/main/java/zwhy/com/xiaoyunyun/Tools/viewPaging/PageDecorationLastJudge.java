/*
 * Lets a paging item decoration ask whether an adapter position ends a page, a row or a column.
 */
package zwhy.com.xiaoyunyun.Tools.viewPaging;

/**
 * 判断每页的最后一行/列，方便添加线条
 */
public interface PageDecorationLastJudge {
    boolean isPageLast(int position);
    boolean isLastRow(int position);
    boolean isLastColumn(int position);
}
