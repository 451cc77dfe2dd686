/*
 * Delta request carrying a last USN, an optional size and paging key, and a filter condition, all
 * null by default. The with methods return this for chaining.
 */
package com.draratro.csx.protocol;

public class DeltaRequest extends SyncRequest {

    protected Long lastUsn = null;
    /**
     * size and pagingKey have getters but no wither here, so only subclasses or same-package code
     * can give them a value.
     */
    protected Integer size = null;
    protected String pagingKey = null;
    protected FilterCondition filterCondition = null;

    // binding methods

    public DeltaRequest withFilterCondition(final FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
        return this;
    }

    public DeltaRequest withLastUsn(final Long lastUsn) {
        this.lastUsn = lastUsn;
        return this;
    }

    public Long getLastUsn() {
        return lastUsn;
    }

    public Integer getSize() {
        return size;
    }

    public String getPagingKey() {
        return pagingKey;
    }

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }


    @Override
    public String toString() {
        // The filter is printed under the label downloadFilterCondition, not filterCondition.
        return "DeltaRequest [lastUsn=" + lastUsn + ", size=" + size + ", pagingKey=" + pagingKey
                + ", downloadFilterCondition=" + filterCondition + "]";
    }
}
