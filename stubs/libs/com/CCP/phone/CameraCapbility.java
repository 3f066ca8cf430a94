/*
 * Stand-in for the IM/VoIP cloud SDK: one capture size a camera offers (its position in the
 * camera's list, and the width and height in pixels).
 */
package com.CCP.phone;

public class CameraCapbility {
	public int index;
	public int width;
	public int height;
}
