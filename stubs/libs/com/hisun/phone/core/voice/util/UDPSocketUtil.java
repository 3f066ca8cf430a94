/*
 * Stand-in for the IM/VoIP cloud SDK: its network probe. start() sends ten UDP packets on a
 * background thread to an echo socket it opens on the loopback address, counts the echoes that
 * come back (each within 500 ms), and then calls onSocketLayerComplete on that thread.
 */
package com.hisun.phone.core.voice.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPSocketUtil {

	public interface onSocketLayerListener {
		void onSocketLayerComplete();
	}

	private onSocketLayerListener listener;
	private volatile int sendCount;
	private volatile int receCount;

	public void setonSocketLayerListener(onSocketLayerListener listener) {
		this.listener = listener;
	}

	public int getSendPacketCount() {
		return sendCount;
	}

	public int getRecePacketCount() {
		return receCount;
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DatagramSocket echo = null;
				DatagramSocket probe = null;
				try {
					echo = new DatagramSocket(0, InetAddress.getLoopbackAddress());
					probe = new DatagramSocket();
					echo.setSoTimeout(500);
					probe.setSoTimeout(500);
					for (int i = 0; i < 10; i++) {
						byte[] data = { (byte) i };
						probe.send(new DatagramPacket(data, 1, echo.getLocalSocketAddress()));
						sendCount++;
						try {
							DatagramPacket got = new DatagramPacket(new byte[1], 1);
							echo.receive(got);
							echo.send(new DatagramPacket(got.getData(), got.getLength(),
									got.getSocketAddress()));
							probe.receive(new DatagramPacket(new byte[1], 1));
							receCount++;
						} catch (IOException lost) {
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (echo != null) {
						echo.close();
					}
					if (probe != null) {
						probe.close();
					}
				}
				if (listener != null) {
					listener.onSocketLayerComplete();
				}
			}
		}).start();
	}
}
