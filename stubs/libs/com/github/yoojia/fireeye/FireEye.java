/*
 * Stand-in for FireEye's com.github.yoojia.fireeye.FireEye: checks the text fields of a form
 * against the rules given with add(viewId, rules...). test() clears each field's message, shows
 * the first failing rule's message on every field that fails, and passes when none fails.
 */
package com.github.yoojia.fireeye;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.view.View;
import android.widget.TextView;

public class FireEye {

	private final View form;
	private final MessageDisplay messageDisplay;
	private final Map<Integer, List<Type>> rules = new LinkedHashMap<Integer, List<Type>>();

	public FireEye(View form, MessageDisplay messageDisplay) {
		this.form = form;
		this.messageDisplay = messageDisplay;
	}

	/** Gives the field these rules, in place of any it had. */
	public FireEye add(int viewId, Type... types) {
		rules.put(viewId, Arrays.asList(types));
		return this;
	}

	/** Sets the keyboard of each field to the kind its rules ask for (numbers, phone). */
	public void applyInputType() {
		for (Map.Entry<Integer, List<Type>> e : rules.entrySet()) {
			for (Type type : e.getValue()) {
				if (type.inputType != 0) {
					((TextView) form.findViewById(e.getKey())).setInputType(type.inputType);
				}
			}
		}
	}

	public TestResult test() {
		boolean passed = true;
		for (Map.Entry<Integer, List<Type>> e : rules.entrySet()) {
			TextView field = (TextView) form.findViewById(e.getKey());
			String text = field.getText().toString();
			messageDisplay.dismiss(field);
			for (Type type : e.getValue()) {
				if (!type.accepts(text)) {
					messageDisplay.show(field, type.message);
					passed = false;
					break;
				}
			}
		}
		return new TestResult(passed);
	}
}
