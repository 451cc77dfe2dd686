/*
 * Lists the enclave lifecycle states and maps the integer status reported by native code back to a
 * constant.
 */
package com.draratro.csx.enclave;

public enum EnclaveStatus {
	UNINITIALIZED,
	INITIALIZING,
	INITIALIZED,
	FINALIZING;

	private final int swigValue;

	private EnclaveStatus()
	{
		// Each constant takes the counter and advances it, so they get 0 to 3 in declaration
		// order.
		swigValue = EnclaveCounter.ordinalCounter++;
	}

	public static EnclaveStatus fromValue(int swigValue) {
		EnclaveStatus[] swigValues = (EnclaveStatus[])EnclaveStatus.class.getEnumConstants();
		// Direct indexing is used when the value matches; otherwise all constants are scanned, and
		// IllegalArgumentException is thrown when none match.
		if (swigValue >= swigValues.length || swigValue < 0 || swigValues[swigValue].swigValue != swigValue) {
			for (EnclaveStatus swigEnum : swigValues)
				if (swigEnum.swigValue == swigValue)
					return swigEnum;
			throw new IllegalArgumentException((new StringBuilder()).append("No enum ").append(EnclaveStatus.class).append(" with value ").append(swigValue).toString());
		}
		return swigValues[swigValue];
	}
}
