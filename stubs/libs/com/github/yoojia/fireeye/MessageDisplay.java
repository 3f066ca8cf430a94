/* Stand-in for FireEye's com.github.yoojia.fireeye.MessageDisplay: how a failed rule is shown on its field and cleared again. */
package com.github.yoojia.fireeye;

import android.widget.TextView;

public interface MessageDisplay {

	void dismiss(TextView field);

	void show(TextView field, String message);
}
