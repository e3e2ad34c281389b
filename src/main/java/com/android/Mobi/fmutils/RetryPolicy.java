package com.android.Mobi.fmutils;

public interface RetryPolicy {

	int getTimeoutMs();

	int getRetryCount();

	/**
	 * Counts one more attempt; throws the error when no attempt is left.
	 */
	void retry(FMutilsError error) throws FMutilsError;
}
