/*
 * An implementation overrides onResult to get the full result, or onLoginResult to get only
 * success and message.
 */
package com.lorrolix.common;

/**
 * Receives the outcome of an asynchronous operation. The login outcome arrives as a LoginResult.
 */
public interface ResultCallback {
	class Result {
		public boolean success;
		public String message;
		public Object data;
	}

	class LoginResult {
		public boolean success;
		public String message;
	}

	default void onResult(Result result) {
		// Data is dropped; only success and message are carried over.
		LoginResult loginResult = new LoginResult();
		loginResult.success = result.success;
		loginResult.message = result.message;
		onLoginResult(loginResult);
	}

	default void onLoginResult(LoginResult loginResult) {
	}
}
