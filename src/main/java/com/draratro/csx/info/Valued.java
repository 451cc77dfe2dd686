/*
 * Lets Constraint's valueType name any enum whose constants expose a value.
 */
package com.draratro.csx.info;

public interface Valued {

	public Object getValue();

}
