package com.draratro.csx.info;

// Default value type of Constraint, meaning no value type is given.
public class NullValue implements Valued {
    /**
     * Always returns null.
     */
    @Override
    public Object getValue() {
        return null;
    }
}
