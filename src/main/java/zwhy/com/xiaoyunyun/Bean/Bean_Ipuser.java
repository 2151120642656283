/*
 * Non-serializable holder for an organization name and a URL, reached through getters and setters
 * whose names keep the lower-case field spelling.
 */
package zwhy.com.xiaoyunyun.Bean;

public class Bean_Ipuser {
    private String organizationName;
    private String url;

    public String getorganizationName() {
        return organizationName;
    }

    public void setorganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String geturl() {
        return url;
    }

    public void seturl(String url) {
        this.url = url;
    }
}
