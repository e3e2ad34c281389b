package com.android.Mobi.fmutils;

public class BackoffRetryPolicy implements RetryPolicy {
	/** The current timeout in milliseconds. */
	private int timeoutMs;

	/** The current retry count. */
	private int retryCount;
	/** The backoff multiplier for the policy. */
	private final float backoffMultiplier;

	public BackoffRetryPolicy() {
		// 30 s timeout, zero retries, multiplier 1.
		this(30000, 0, 1f);
	}

	public BackoffRetryPolicy(int timeoutMs, int retryCount,
			float backoffMultiplier) {
		this.timeoutMs = timeoutMs;
		this.maxRetries = retryCount;
		this.backoffMultiplier = backoffMultiplier;
	}

	/** The maximum number of retries. */
	private final int maxRetries;

	@Override
	public int getTimeoutMs() {
		return timeoutMs;
	}

	@Override
	public int getRetryCount() {
		return retryCount;
	}

	@Override
	public void retry(FMutilsError error) throws FMutilsError {
		this.retryCount++;
		// The float product is cast back to int. With multiplier 1 the timeout doubles each retry:
		// 30000 becomes 60000.
		this.timeoutMs += timeoutMs * (backoffMultiplier);
		if (!hasAttemptsLeft()) {
			throw error;
		}
	}

	protected boolean hasAttemptsLeft() {
		// With maxRetries 0, the first retry call throws the error.
		return retryCount <= maxRetries;
	}
}
