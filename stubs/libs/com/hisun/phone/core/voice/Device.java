/*
 * Stand-in for the IM/VoIP cloud SDK: a logged-in client. Logged-in Devices are kept in a registry
 * by VoIP account (a second login with the same account kicks the first off). An instant message
 * (text, or a file such as a voice recording, with the app's userData) to a logged-in account
 * reaches that Device's OnIMListener; the sender gets the send result on its own OnIMListener.
 * A sent file is copied into a store folder, and downloadAttached copies it from there to the path
 * the receiver asks for. Every listener call is posted to the main thread.
 * Calls are a plain stand-in for the phone hardware: a call to a logged-in account is
 * proceeding, alerting and answered at once (no audio), a call to anyone else fails, and when one
 * end releases the call the other end is told. Voice messages are recorded with the platform's
 * MediaRecorder (AMR) and played with its MediaPlayer.
 */
package com.hisun.phone.core.voice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.hisun.phone.core.voice.listener.OnIMListener;
import com.hisun.phone.core.voice.listener.OnInterphoneListener;
import com.hisun.phone.core.voice.listener.OnVoIPListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.DownloadInfo;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;

public class Device {

	public enum CallType {
		VOICE
	}

	public enum State {
		ONLINE, OFFLINE
	}

	public enum AudioType {
		AUDIO_AGC, AUDIO_EC, AUDIO_NS
	}

	public enum AudioMode {
		kAgcUnchanged, kAgcDefault, kAgcAdaptiveAnalog, kAgcAdaptiveDigital, kAgcFixedDigital,
		kEcUnchanged, kEcDefault, kEcConference, kEcAec, kEcAecm,
		kNsUnchanged, kNsDefault, kNsConference, kNsLowSuppression, kNsModerateSuppression,
		kNsHighSuppression, kNsVeryHighSuppression
	}

	private static final int OK = 0;
	private static final int NOT_LOGGED_IN = 1;
	private static final int RECEIVER_OFFLINE = 2;
	private static final int IO_FAILED = 3;
	private static final int FILE_NOT_EXISTS = 170016;
	/** bytes after the header byte of an AMR-NB frame, by frame type; each frame is 20 ms */
	private static final int[] AMR_FRAME_BYTES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };

	/** logged-in Devices by VoIP account; also guards calls */
	private static final Map<String, Device> online = new HashMap<String, Device>();
	/** calls going on: call id to {caller, callee} */
	private static final Map<String, Device[]> calls = new HashMap<String, Device[]>();

	private final Handler main = new Handler(Looper.getMainLooper());
	private final DeviceListener deviceListener;
	private final String account;
	private volatile boolean connected;
	private OnVoIPListener voipListener;
	private OnIMListener imListener;
	private OnInterphoneListener interphoneListener;
	private String selfName;
	private String selfPhoneNumber;
	private boolean loudSpeaker;
	private boolean mute;
	private MediaRecorder recorder;
	private MediaPlayer player;

	Device(DeviceListener deviceListener, String account) {
		this.deviceListener = deviceListener;
		this.account = account;
	}

	void login(String password, String ip, String port) {
		if (isEmpty(account) || isEmpty(password) || isEmpty(ip) || isEmpty(port)) {
			return;
		}
		final Device old;
		synchronized (online) {
			old = online.put(account, this);
			connected = true;
		}
		if (old != null && old != this) {
			old.connected = false;
			main.post(new Runnable() {
				@Override
				public void run() {
					old.deviceListener.onDisconnect(DeviceListener.Reason.KICKEDOFF);
				}
			});
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					deviceListener.onConnected();
				}
			}
		});
	}

	/** Logs out: leaves the registry, ends its calls and stops recording and playback. */
	void release() {
		List<String> mine = new ArrayList<String>();
		synchronized (online) {
			connected = false;
			if (online.get(account) == this) {
				online.remove(account);
			}
			for (Map.Entry<String, Device[]> call : calls.entrySet()) {
				if (call.getValue()[0] == this || call.getValue()[1] == this) {
					mine.add(call.getKey());
				}
			}
		}
		for (String callId : mine) {
			releaseCall(callId);
		}
		stopVoiceRecording();
		stopVoiceMsg();
	}

	public void setOnVoIPListener(OnVoIPListener listener) {
		this.voipListener = listener;
	}

	public void setOnIMListener(OnIMListener listener) {
		this.imListener = listener;
	}

	public void setOnInterphoneListener(OnInterphoneListener listener) {
		this.interphoneListener = listener;
	}

	public void setSelfName(String name) {
		this.selfName = name;
	}

	public void setSelfPhoneNumber(String phoneNumber) {
		this.selfPhoneNumber = phoneNumber;
	}

	public State isOnline() {
		return connected ? State.ONLINE : State.OFFLINE;
	}

	/**
	 * Sends text, or the file at filePath when it is given, with userData to the VoIP account
	 * "to". Returns the new message's id; the result comes to onSendInstanceMessage.
	 */
	public String sendInstanceMessage(String to, String text, String filePath, String userData) {
		String msgId = newId();
		final Device receiver;
		synchronized (online) {
			receiver = online.get(to);
		}
		CloopenReason result = new CloopenReason(OK, "发送成功");
		if (!connected) {
			result = new CloopenReason(NOT_LOGGED_IN, "未登录");
		} else if (receiver == null) {
			result = new CloopenReason(RECEIVER_OFFLINE, "对方不在线");
		}
		final InstanceMsg msg;
		if (!isEmpty(filePath)) {
			File file = new File(filePath);
			String name = file.getName();
			File stored = new File(CCPCall.storeDir(), msgId + "_" + name);
			msg = new IMAttachedMsg(msgId, account, userData, stored.getAbsolutePath(),
					name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1));
			if (!result.isError() && !file.isFile()) {
				result = new CloopenReason(FILE_NOT_EXISTS, "附件不存在");
			} else if (!result.isError() && !copy(file, stored)) {
				result = new CloopenReason(IO_FAILED, "附件保存失败");
			}
		} else {
			msg = new IMTextMsg(msgId, account, userData, text);
		}
		final CloopenReason sendResult = result;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!sendResult.isError() && receiver.connected && receiver.imListener != null) {
					receiver.imListener.onReceiveInstanceMessage(msg);
				}
				if (imListener != null) {
					imListener.onSendInstanceMessage(sendResult, msg);
				}
			}
		});
		return msgId;
	}

	/** Copies each stored attachment to its local path; each result comes to onDownloadAttached. */
	public void downloadAttached(ArrayList<DownloadInfo> list) {
		for (final DownloadInfo info : list) {
			File from = new File(info.getRemoteUrl());
			final CloopenReason result;
			if (!from.isFile()) {
				result = new CloopenReason(FILE_NOT_EXISTS, "附件不存在");
			} else if (copy(from, new File(info.getLocalPath()))) {
				result = new CloopenReason(OK, "下载成功");
			} else {
				result = new CloopenReason(IO_FAILED, "下载失败");
			}
			main.post(new Runnable() {
				@Override
				public void run() {
					if (imListener != null) {
						imListener.onDownloadAttached(result, info.getLocalPath());
					}
				}
			});
		}
	}

	public String makeCall(CallType callType, String to) {
		final String callId = newId();
		final Device callee;
		synchronized (online) {
			callee = connected ? online.get(to) : null;
			if (callee != null) {
				calls.put(callId, new Device[] { this, callee });
			}
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (voipListener == null) {
					return;
				}
				if (callee == null) {
					voipListener.onMakeCallFailed(callId, DeviceListener.Reason.OFFLINE);
					return;
				}
				synchronized (online) {
					if (!calls.containsKey(callId)) {
						return;
					}
				}
				voipListener.onCallProceeding(callId);
				voipListener.onCallAlerting(callId);
				voipListener.onCallAnswered(callId);
			}
		});
		return callId;
	}

	/** Ends the call; the other end gets onCallReleased. */
	public void releaseCall(final String callId) {
		Device[] ends;
		synchronized (online) {
			ends = callId == null ? null : calls.remove(callId);
		}
		if (ends == null) {
			return;
		}
		final Device other = ends[0] == this ? ends[1] : ends[0];
		main.post(new Runnable() {
			@Override
			public void run() {
				if (other.voipListener != null) {
					other.voipListener.onCallReleased(callId);
				}
			}
		});
	}

	public void enableLoudsSpeaker(boolean enable) {
		this.loudSpeaker = enable;
	}

	public boolean getLoudsSpeakerStatus() {
		return loudSpeaker;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public boolean getMuteStatus() {
		return mute;
	}

	/**
	 * Records AMR voice from the microphone into filePath until stopVoiceRecording. The recording is
	 * not sent: the app sends the file itself. Returns a new message id.
	 */
	public String startVoiceRecording(String to, String filePath, boolean chunked, String userData) {
		stopVoiceRecording();
		try {
			new File(filePath).getAbsoluteFile().getParentFile().mkdirs();
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
			main.postDelayed(amplitude, 200);
		} catch (Exception e) {
			e.printStackTrace();
			stopVoiceRecording();
		}
		return newId();
	}

	private final Runnable amplitude = new Runnable() {
		@Override
		public void run() {
			if (recorder == null) {
				return;
			}
			if (imListener != null) {
				imListener.onRecordingAmplitude(recorder.getMaxAmplitude() * 100.0 / 32767);
			}
			main.postDelayed(this, 200);
		}
	};

	public void stopVoiceRecording() {
		main.removeCallbacks(amplitude);
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped before any audio came: the file holds no frames
		}
		recorder.release();
		recorder = null;
	}

	/** Length in ms of an AMR voice file (0 when it is missing or not AMR). */
	public long getVoiceDuration(String fileName) {
		long ms = 0;
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(fileName, "r");
			byte[] head = new byte[6];
			in.readFully(head);
			if (!"#!AMR\n".equals(new String(head, "US-ASCII"))) {
				return 0;
			}
			long pos = 6;
			long length = in.length();
			while (pos < length) {
				in.seek(pos);
				pos += 1 + AMR_FRAME_BYTES[(in.read() >> 3) & 0x0F];
				if (pos <= length) {
					ms += 20;
				}
			}
		} catch (IOException e) {
			ms = 0;
		} finally {
			close(in);
		}
		return ms;
	}

	/** Plays a voice file (earpiece unless the loudspeaker is on); onFinishedPlaying at its end. */
	public void playVoiceMsg(String path, boolean chunked) {
		stopVoiceMsg();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopVoiceMsg();
				if (imListener != null) {
					imListener.onFinishedPlaying();
				}
			}
		});
		try {
			player.setAudioStreamType(loudSpeaker ? AudioManager.STREAM_MUSIC
					: AudioManager.STREAM_VOICE_CALL);
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			stopVoiceMsg();
			main.post(new Runnable() {
				@Override
				public void run() {
					if (imListener != null) {
						imListener.onFinishedPlaying();
					}
				}
			});
		}
	}

	/** Stops playback without calling onFinishedPlaying. */
	public void stopVoiceMsg() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static boolean copy(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			to.getAbsoluteFile().getParentFile().mkdirs();
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
