/*
 * Filter condition carrying one start time as a primitive long, which reads 0 until assigned.
 */
package com.draratro.csx.protocol;

public class AccrualDateTimeFilter implements FilterCondition {

    private long startDatetime;

    public long getStartDatetime() {
        return startDatetime;
    }

    @Override
    public String toString() {
        return "AccrualDateTimeFilter [startDatetime=" + startDatetime + "]";
    }

}
