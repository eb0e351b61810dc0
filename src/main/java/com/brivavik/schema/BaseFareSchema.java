/*
 * Holds two fare figures as boxed Integers, so either reads null until set; the getters return
 * them as stored, with no default.
 */
package com.brivavik.schema;

public class BaseFareSchema {
    Integer basePerKM;
    Integer minimumFare;

    public void setBasePerKM(Integer basePerKM) {
        this.basePerKM = basePerKM;
    }

    public void setMinimumFare(Integer minimumFare) {
        this.minimumFare = minimumFare;
    }

    public Integer getBasePerKM() {
        return basePerKM;
    }

    public Integer getMinimumFare() {
        return minimumFare;
    }
}
