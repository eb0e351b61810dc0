/*
 * Wraps a list of RecurringSchema entries in the field recurrings, which setRecurringSchemaList
 * and getRecurringSchemaList read and write.
 */
package com.brivavik.schema;

import java.util.List;

public class RecurringWizardSchema {

    public List<RecurringSchema> recurrings;

    public void setRecurringSchemaList(List<RecurringSchema> recurringSchemas) {
        this.recurrings = recurringSchemas;
    }

    public List<RecurringSchema> getRecurringSchemaList() {
        return recurrings;
    }
}
