/*
 * Stand-in for the live-video service's SDK (see com.gensee.fastsdk.GenseeLive): joining as host or viewer.
 */
package com.gensee.fastsdk.core;

public class GSFastConfig {
    private boolean publish;

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public boolean isPublish() {
        return publish;
    }
}
