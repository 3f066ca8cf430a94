/*
 * Stand-in for FireEye's com.github.yoojia.fireeye.Type: the rules a form field can be given.
 * A rule other than Required lets an empty field pass, so Required decides about emptiness.
 */
package com.github.yoojia.fireeye;

import java.util.regex.Pattern;

import android.text.InputType;

public abstract class Type {

	public static final Type Required = new Type("此项为必填项", 0) {
		@Override
		boolean accepts(String text) {
			return text.trim().length() > 0;
		}
	};

	public static final Type Numeric = new Type("请输入数字", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL) {
		@Override
		boolean accepts(String text) {
			return text.isEmpty() || Pattern.matches("[0-9]+(\\.[0-9]+)?", text.trim());
		}
	};

	public static final Type Mobile = new Type("请输入正确的手机号码", InputType.TYPE_CLASS_PHONE) {
		@Override
		boolean accepts(String text) {
			return text.isEmpty() || Pattern.matches("1[3-9][0-9]{9}", text.trim());
		}
	};

	public static class MinLength {
		public static Type value(final long min) {
			return new Type("长度不能少于" + min + "个字符", 0) {
				@Override
				boolean accepts(String text) {
					return text.isEmpty() || text.length() >= min;
				}
			};
		}
	}

	public static class MaxLength {
		public static Type value(final long max) {
			return new Type("长度不能超过" + max + "个字符", 0) {
				@Override
				boolean accepts(String text) {
					return text.length() <= max;
				}
			};
		}
	}

	final String message;
	/** The input type the field is given by FireEye.applyInputType(), 0 for none. */
	final int inputType;

	Type(String message, int inputType) {
		this.message = message;
		this.inputType = inputType;
	}

	abstract boolean accepts(String text);
}
