package com.draratro.csx.protocol;

/**
 * marker interface to be refined to concrete filters
 *
 */
public interface FilterCondition {

}
