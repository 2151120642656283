/*
 * Holds one popup row's view id and label text, which EditPopLayout reads.
 */
package zwhy.com.xiaoyunyun.Tools.PopWindow;

public class EditPopRowDescription {
    int id;
    String text;

    public EditPopRowDescription(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
