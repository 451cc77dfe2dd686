/*
 * Builds one SyncOperation over an array of sync contexts.
 */
package com.draratro.csx.repository;

public interface SyncOperationFactory {

	SyncOperation createOperation(SyncContext[] context);

}
