/*
 * Codes passed to SyncOperation.handleError when an object-level sync step fails.
 */
package com.draratro.csx.repository;

public enum ObjectErrorCode {

	ObjectNotFound,
	ObjectIdConflict,
	ObjectModified
}
