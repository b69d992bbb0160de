/*
 * Reads an Ogg file holding Speex audio one page at a time, checks each page's CRC, and plays the
 * decoded 16-bit mono PCM through an AudioTrack. That track is created only once the Speex header
 * packet supplies the sample rate. decode() runs the loop on the calling thread; setPaused from
 * another thread makes it stop the track and poll every 100 ms, and interrupting the thread ends
 * it. startPlaying only posts a call to the Lua callback on the GL thread, and stopPlaying stops
 * and releases the track, which decode does on every exit.
 */
package com.valnovio.qkagamemobile.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.RecoverySystem;
import android.util.Log;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.xiph.speex.OggCrc;

/*
 简单的 ogg-speex 解码器, 解码后通过 AudioTrack 播放 */
public class SpeexDecoder {
	private static final String TAG = SpeexDecoder.class.getName();
	/**
	 * Created anew by each decode() call and fed one packet at a time.
	 */
	protected Speex speexDecoder; // speex 解码器
	protected boolean enhanced = false;// 是否对 speex 进行增强播放
	protected String srcFile;// 解码前的文件(.ogg)
	/**
	 * Accessed only through the synchronized getter and setter, so the decoding thread sees
	 * changes made from other threads.
	 */
	private boolean paused = false;

	
	/**
	 * Stays null until the Speex header packet is read; decode writes frames to it and stopPlaying
	 * releases it.
	 */
	private AudioTrack mAudioTrack;// 音频播放器
	
	private List<RecoverySystem.ProgressListener> listenerList = new ArrayList<RecoverySystem.ProgressListener>(); // 监听器列表

	private File srcPath; // speex文件

	/**
	 * Handle of a Lua function held by the Cocos2d-x bridge; it is released right after its call
	 * in startPlaying.
	 */
	private int playfunction; // 播放回调

	/**
	 * 构造函数
	 * 
	 * @param path
	 *            speex文件的位置
	 * @param playfunction
	 *            播放回调
	 * @throws Exception
	 */
	public SpeexDecoder(File path,int playfunction) throws Exception {
		this.srcPath = path;
		this.playfunction = playfunction;
	}


	/**
	 * Uses the smallest buffer the platform reports for mono 16-bit PCM at this rate, in stream
	 * mode so write() can feed samples as they are decoded.
	 */
	private void initializeAndroidAudio(int sampleRate) throws Exception {

		// 计算缓冲区
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize returns a negative error code for unsupported parameters, so no track
		// is built in that case.
		if (minBufferSize < 0) {
			throw new Exception("Failed to get minimum buffer size: "
					+ Integer.toString(minBufferSize));
		}

		// 初始化 AudioTrack(音频播放器)
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				minBufferSize, AudioTrack.MODE_STREAM);
	}

	/**
	 * 添加 元数据 侦听器
	 * 
	 * @param listener
	 */
	public void addOnMetadataListener(RecoverySystem.ProgressListener listener) {
		this.listenerList.add(listener);
	}

	/**
	 * 暂停或恢复播放声音
	 * 
	 * @param paused
	 */
	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
	}

	public synchronized boolean isPaused() {
		return this.paused;
	}

	/**
	 * 开始播放
	 */
	public void startPlaying() {

		// The Lua call is queued onto the GL thread, and the handle is freed after it, so the
		// callback fires once with the string "1".
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {

			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(playfunction, "1");
                Log.d("playfunction", ""+playfunction);
				// 销毁持久化的 lua function
				Cocos2dxLuaJavaBridge.releaseLuaFunction(playfunction);

			}
		});

	}

	// 停止播放 
	public void stopPlaying() {
		try {
			if (null != mAudioTrack) {
				// Only a track that is not already stopped is stopped; every track is released.
				if(mAudioTrack.getPlayState()!=AudioTrack.PLAYSTATE_STOPPED){
				mAudioTrack.stop();
				}
				mAudioTrack.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * 解码.ogg文件（核心方法）
	 */
	public void decode() throws Exception {
		// header holds the 27-byte fixed page header followed by up to 255 segment-table bytes;
		// payload holds one segment.
		byte[] header = new byte[2048];
		byte[] payload = new byte[65536];
		int packetNo;
		int segments;
		int curseg;
		int bodybytes;

		// 初始化
		packetNo = 0;
		speexDecoder = new Speex();
		speexDecoder.init();
		RandomAccessFile dis = new RandomAccessFile(srcPath, "r");
		Log.i("speek", "--------srcPath="+srcPath);
		try {
			// Each pass of this loop reads and checks one Ogg page.
			while (!Thread.interrupted()) {
				// 查看是否暂停
				while (this.isPaused()) {
					if (this.mAudioTrack != null) this.mAudioTrack.stop();
					Thread.sleep(100);
				}

				// Page layout: bytes 0-3 are the capture pattern, 6-13 the granule position, 22-25
				// the CRC and 26 the segment count.
				dis.readFully(header, 0, 27);

				int origchksum = readInt(header, 22);
				// granule position (未使用)
				readLong(header, 6);
				// The CRC is computed with its own field zeroed, so the stored value is saved
				// first and then those four bytes are cleared.
				header[22] = 0;
				header[23] = 0;
				header[24] = 0;
				header[25] = 0;
				int chksum = OggCrc.checksum(0, header, 0, 27);

				if (!"OggS".equals(new String(header, 0, 4))) {
					System.err.println("missing ogg id!");
					return;
				}

				// Masked to 0..255; for example, 3 segments puts the segment table in bytes 27-29.
				segments = header[26] & 0xFF;
				dis.readFully(header, 27, segments);

				chksum = OggCrc.checksum(chksum, header, 27, segments);
				for (curseg = 0; curseg < segments; curseg++) {
					// 终止线程（当线程被interrupt的时候）
					if (Thread.interrupted()) {
						dis.close();
						if (this.mAudioTrack != null) this.mAudioTrack.stop();
						return;
					}
					// 查看是否暂停
					while (this.isPaused()) {
						if (this.mAudioTrack != null) this.mAudioTrack.stop();
						Thread.sleep(100);
					}

					// Each lacing value is one segment's length; 255 would mean the packet
					// continues into the next segment, which this loop does not join.
					bodybytes = header[27 + curseg] & 0xFF;
					if (bodybytes == 255) {
						System.err.println("sorry, don't handle 255 sizes!");
						return;
					}
					dis.readFully(payload, 0, bodybytes);
					chksum = OggCrc.checksum(chksum, payload, 0, bodybytes);
					// Packet 0 must be the Speex header, which also creates the AudioTrack; until
					// one is accepted, packetNo stays 0 and later packets are tested as headers
					// again.
					if (packetNo == 0) {
						if (this.readSpeexHeader(payload, 0, bodybytes, true))
							packetNo += 1;
						else
							packetNo = 0;
					} else if (packetNo == 1) {
						packetNo += 1;// just skip the comment packet
					} else {
						// decode the bits to our frames
						int FRAME_SIZE = 160;
						int decsize;
						short[] decoded = new short[FRAME_SIZE];
						
						decsize = speexDecoder.decode(payload, decoded,
								FRAME_SIZE);
						if (0 < decsize) {
							this.mAudioTrack.write(decoded, 0, decsize);
							this.mAudioTrack.setStereoVolume(1.0f, 1.0f);// 设置当前音量大小
							// play() after every write restarts the track if the pause loop
							// stopped it.
							this.mAudioTrack.play();
						}
						packetNo += 1;
					}
				}
				// Checked only after the whole page is read, because the CRC covers the header,
				// the segment table and every segment.
				if (chksum != origchksum)
					throw new IOException("Ogg CheckSums do not match");
			}
			dis.close();
			if (this.mAudioTrack != null) this.mAudioTrack.stop();
			return;
		}catch(EOFException e){
			e.printStackTrace();
		}finally {
			
			// Always runs, so the file is closed and the track is stopped and released on every exit path.
			dis.close();
			this.stopPlaying();
		}
		dis.close();
	}

	/**
	 * 读取 speex 头
	 * 
	 * @param packet
	 *            数据包
	 * @param offset
	 *            偏移量
	 * @param bytes
	 *            要读取的字节数
	 * @return true/false
	 * @throws Exception
	 */
	private boolean readSpeexHeader(byte[] packet, int offset, int bytes,
			boolean init) throws Exception {
		boolean result = false;

		// A Speex header packet is 80 bytes and starts with this 8-character tag; the sample rate
		// is a little-endian int at offset 36, so bytes 80 3E 00 00 give 16000.
		if (bytes == 80 && "Speex   ".equals(new String(packet, offset, 8))) {

			@SuppressWarnings("unused")
			int mode = packet[offset + 40] & 0xFF;

			int rate = this.readInt(packet, offset + 36);
			this.readInt(packet, offset + 48);
			this.readInt(packet, offset + 64);
			this.readInt(packet, offset + 56);
			this.initializeAndroidAudio(rate);

			result = true;
		}

		return result;
	}

	/**
	 * Little-endian, so bytes 01 02 00 00 give 0x0201 = 513; the top byte needs no mask because
	 * shifting it by 24 drops its sign-extended bits.
	 */
	protected static int readInt(byte[] data, int offset) {
		return (((data[offset] & 0xFF)) | ((data[offset + 1] & 0xFF) << 8)
				| ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3]) << 24));
	}

	/**
	 * Same little-endian order over eight bytes; the unmasked top byte's sign bits are shifted out
	 * by 56.
	 */
	protected static long readLong(byte[] data, int offset) {
		return (((long) (data[offset] & 0xFF)) | ((long) (data[offset + 1] & 0xFF) << 8)
				| ((long) (data[offset + 2] & 0xFF) << 16)
				| ((long) (data[offset + 3] & 0xFF) << 24)
				| ((long) (data[offset + 4] & 0xFF) << 32)
				| ((long) (data[offset + 5] & 0xFF) << 40)
				| ((long) (data[offset + 6] & 0xFF) << 48) | ((long) (data[offset + 7]) << 56));
	}

	protected static int readShort(byte[] data, int offset) {
		// The high byte is sign-extended, so the result is a signed 16-bit value: bytes FF FF give
		// -1.
		return (data[offset] & 0xFF) | (data[offset + 1] << 8);
	}

}
