/* Stand-in for FireEye's com.github.yoojia.fireeye.TestResult: the outcome of FireEye.test(). */
package com.github.yoojia.fireeye;

public class TestResult {

	public final boolean passed;

	TestResult(boolean passed) {
		this.passed = passed;
	}
}
