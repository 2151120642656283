/*
 * Serializable data holder with public fields and no methods; code reads and writes the fields
 * directly, and serialVersionUID pins the serialized version.
 */
package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

public class Bean_Gensee implements Serializable {

	private static final long serialVersionUID = 1L;

    public String id;
    public String subject;
    public String description;
    public String status;
    public String number;
    public String createdTime;
    public String organizerJoinUrl;
    public String attendeeJoinUrl;
    public double panelistJoinUrl;
}
