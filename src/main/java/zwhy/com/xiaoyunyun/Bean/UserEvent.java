/*
 * Plain event that carries a filter choice from the exam schedule screen. Set both values before
 * posting it: an unset choice reads as 0 and unset text as null.
 */
package zwhy.com.xiaoyunyun.Bean;

/**
 * EventBus 事件：考试安排界面选择的筛选项（choose 为选中的序号，text 为文字）
 */
public class UserEvent {

    private String text;
    private int choose;

    public UserEvent() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getChoose() {
        return choose;
    }

    public void setChoose(int choose) {
        this.choose = choose;
    }
}
