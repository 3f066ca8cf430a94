package com.brivovo.renlevel.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtil {

	/**
	 * FEATURE_CAMERA means a back-facing camera, so a device with only a front camera returns
	 * false.
	 */
	public static boolean checkCameraHardware(Context context) {
	    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
	        // this device has a camera
	        return true;
	    } else {
	        // no camera on this device
	        return false;
	    }
	}
}
