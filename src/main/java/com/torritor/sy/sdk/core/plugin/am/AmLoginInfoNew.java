/*
 * Subclass whose info is always null. It carries a version, fixed at construction, plus a url and
 * params, set through chaining setters that return this subtype.
 */
package com.torritor.sy.sdk.core.plugin.am;

/**
 * A login the page finishes itself by posting params to the SDK server's url.
 */
public class AmLoginInfoNew extends AmLoginInfo {

    private final int version;
    private String url;
    private String params;

    public AmLoginInfoNew(int version) {
        super(null);
        this.version = version;
    }

    public AmLoginInfoNew setUrl(String url) {
        this.url = url;
        return this;
    }

    public AmLoginInfoNew setParams(String params) {
        this.params = params;
        return this;
    }
}
