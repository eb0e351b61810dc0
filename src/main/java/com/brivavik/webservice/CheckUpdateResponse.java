/*
 * Holds two flags from an update check: whether an update exists, read through needUpdate, and
 * whether it is required.
 */
package com.brivavik.webservice;

public class CheckUpdateResponse {

    protected boolean update;
    protected boolean required;

    public boolean needUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
