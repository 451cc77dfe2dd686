package com.draratro.csx.protocol;

/**
 * marker interface to be refined to concrete selectors
 *
 */
public interface ContentSelector {

}
