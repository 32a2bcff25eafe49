/*
 * Turns a hex command into length-prefixed packets held in mPackets and writes them one at a time,
 * with mNext marking the packet in flight. Write results come back through OnWritePackgeFollow or
 * ErrorRecovery, which write the next packet or the same one again. A daemon timer sends the
 * keep-alive command only when no command is mid-transfer. Every method and the timer task lock
 * this instance, so they never interleave on the packet state.
 */
package com.fensavio.mqj.ble.util;

import com.fensavio.mqj.utils.CodeFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * HY读卡器指令：一条指令为两字节长度加指令字节，按20字节分包写出，每包写完(DIDWRITE)再写下一包。
 * 空闲时每3秒发一次心跳"00"，读卡器应答"00"(页面忽略)。
 */
public class HyBleApduControl {

	private static final int PACKET_SIZE = 20;
	private static final long KEEP_ALIVE_MS = 3000;

	private final List<byte[]> mPackets = new ArrayList<byte[]>();
	private int mNext;
	private Timer mTimer;

	/** 发送一条指令(十六进制文本)，cardType为卡类型(4442为8) */
	public synchronized void setcardrequest(String cmdHex, int cardType) {
		byte[] cmd = CodeFormat.hexStr2Bytes(cmdHex);
		byte[] frame = new byte[cmd.length + 2];
		// The two-byte big-endian length covers the command bytes only, not the prefix.
		frame[0] = (byte) (cmd.length >> 8);
		frame[1] = (byte) cmd.length;
		System.arraycopy(cmd, 0, frame, 2, cmd.length);
		// A new command replaces any packets still pending from the previous one.
		mPackets.clear();
		// A 45-byte command makes a 47-byte frame, which is written as packets of 20, 20 and 7
		// bytes.
		for (int i = 0; i < frame.length; i += PACKET_SIZE) {
			byte[] packet = new byte[Math.min(PACKET_SIZE, frame.length - i)];
			System.arraycopy(frame, i, packet, 0, packet.length);
			mPackets.add(packet);
		}
		mNext = 0;
		Packgewrite();
	}

	/** 写下一包 */
	public synchronized void Packgewrite() {
		// Does nothing once every packet has gone out, or while CommonData has no service or
		// characteristic.
		if (mNext < mPackets.size() && CommonData.mBluetoothLeService != null && CommonData.characteristic != null) {
			CommonData.mBluetoothLeService.writeCharacteristic(CommonData.characteristic, mPackets.get(mNext));
		}
	}

	/** 一包写完：成功写下一包，失败重写这一包 */
	public synchronized void OnWritePackgeFollow(boolean ok) {
		if (ok) {
			mNext++;
		}
		Packgewrite();
	}

	/** 写出错：重写当前包 */
	public synchronized void ErrorRecovery(int code) {
		Packgewrite();
	}

	public synchronized void delayCardSend() {
		// Cancelling first keeps at most one keep-alive timer running.
		delayCardCancel();
		mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (HyBleApduControl.this) {
					// An mNext at or past the end means the last command has been fully written.
					if (mNext >= mPackets.size()) {
						setcardrequest("00", 0);
					}
				}
			}
		}, KEEP_ALIVE_MS, KEEP_ALIVE_MS);
	}

	public synchronized void delayCardCancel() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
