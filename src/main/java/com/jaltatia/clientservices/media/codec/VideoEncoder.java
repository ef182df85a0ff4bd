/*
 * Wraps an Android MediaCodec video encoder and connects it to a native object created in the
 * constructor. setFormat records the requested size, bit rate, frame rate, profile and level, maps
 * them to values the codec reports it supports, and passes them to the native side through
 * handleFormatChange. start builds a MediaFormat from these fields, then configures and starts the
 * codec. Once started, dequeueInputBuffer asks the native side to fill raw frames, and
 * dequeueOutputBuffer hands encoded frames back to it. All of these return small status codes. The
 * synchronized methods share m_codec and m_bStarted, and bit-rate and key-frame requests reach the
 * codec through setParameters.
 */
package com.jaltatia.clientservices.media.codec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.gui.VideoSink;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoEncoder extends VideoSink {
	/**
	 * Compile-time switch read by logD; while it is false, the per-buffer debug messages are never
	 * formatted or logged.
	 */
	private static final boolean ENABLE_DEBUG_LOGS = false;

	/**
	 * Passed to VideoCodecInfo lookups so that encoder entries are chosen rather than decoder
	 * entries.
	 */
	private static final boolean s_bIsEncoder = true;
	/**
	 * Timeout of 10000 microseconds (10 ms) used by both dequeue calls, so each poll blocks for at
	 * most that long.
	 */
	private static final long TIMEOUT_USECS = 1000 * 10;
	private static final String KEY_LEVEL ="level";
	private static final String KEY_SLICE_SIZE ="slice-size";
	private static final String KEY_STRIDE ="stride";
	private static final String KEY_SLICE_HEIGHT ="slice-height";
	private static final String KEY_PREPEND_SPS_PPS_TO_IDR = "prepend-sps-pps-to-idr-frames";

	private static final Logger log = Logger.getInstance(VideoEncoder.class);

	/**
	 * Stored as received from the constructor; the constructor also passes it on to
	 * createNativeObject.
	 */
	private int m_nVideoCodecType = 0;
	private String m_strFormat = MediaFormat.MIMETYPE_VIDEO_AVC;
	private VideoCodecInfo m_VideoCodecInfo = null;

	private boolean m_bStarted = false;
	/**
	 * The requested size is what the caller asked setFormat for; it is only logged.
	 */
	private int m_nRequestedWidth = 640;
	private int m_nRequestedHeight = 360;
	/**
	 * The supported size is the nearest size VideoCodecInfo accepts; it is reported to native code,
	 * passed by start to MediaFormat.createVideoFormat and used to describe input buffers.
	 */
	private int m_nSupportedWidth = 640;
	private int m_nSupportedHeight= 360;
	private int m_nBitRate = 384000;
	private int m_nFrameRate = 30;
	private int m_nSliceSize = 1260;
	private int m_nProfile = CodecProfileLevel.AVCProfileHigh;
	private int m_nLevel = CodecProfileLevel.AVCLevel32;
	/**
	 * Stays 0 unless a platform check in the constructor sets it; start writes it as
	 * KEY_COLOR_FORMAT.
	 */
	private int m_nColorFormat = 0;
	/**
	 * Written as KEY_I_FRAME_INTERVAL, which MediaFormat reads as seconds between sync frames.
	 */
	private int m_nIFrameInterval = 30;
	/**
	 * Only counts calls to requestKeyFrame, and the count appears in its log line.
	 */
	private int m_nKeyFrameRequested = 0;

	private MediaCodec m_codec = null;

	/**
	 * Last output format seen; start clears it, and dequeueOutputBuffer updates it when the format
	 * differs, so each distinct format is logged once.
	 */
	private VideoMediaFormat m_outputFormat = null;

	private String m_strDriver;

	/**
	 * Status codes returned by the dequeue methods: -1 on error or when not started, 0 when a
	 * buffer was processed, 1 on a buffers-changed or format-changed event, 2 when the codec had
	 * nothing ready within the timeout.
	 */
	private static final int eQueueResultFailed = -1;
	private static final int eQueueResultQueued = 0;
	private static final int eQueueResultChanged = 1;
	private static final int eQueueResultBusy = 2;

	static {
		// Runs once when the class loads, before any native method on an instance is called.
		initIDs();
	}

	public VideoEncoder(int nVideoCodecType, String strFormat, String strDriver) throws IOException {
		log.logW("VideoEncoder","calling createNativeObject");
		m_nVideoCodecType = nVideoCodecType;
		m_strFormat = strFormat;
		m_strDriver = strDriver;

		// Looks up the encoder entry for this MIME type; it may be null, and initialize then logs
		// and creates no codec.
		m_VideoCodecInfo = VideoCodecInfo.getCodecInfoForFormat(s_bIsEncoder,strFormat);
		// Only these two platform checks choose a color format; on any other platform it remains
		// 0.
		if (MediaServicesInstance.IsVantagePlatform2()) {
			// Vantage platform 2 uses the vendor specific color format 2130706688
			m_nColorFormat = 2130706688;
		} else if (MediaServicesInstance.IsVantagePlatform3()) {
			// Vantage platform 3 uses color format 21 (NV21)
			m_nColorFormat = CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		}

		// Runs last, after every field the constructor sets has been assigned.
		createNativeObject(nVideoCodecType,strFormat,strDriver);
	}

	/**
	 * Selects an encoder driver for the format, accepting only entries that pass CodecVerifier.
	 */
	public static String getDriverForFormat(String strFormat) {
		return VideoCodecInfo.getDriverForFormat(s_bIsEncoder, strFormat, new CodecVerifier());
	}

	/**
	 * Filters candidate encoders. Every non-H.264 codec passes. For H.264 the rule depends on the
	 * platform check, and on neither platform any encoder that supports the High profile passes.
	 */
	private static class CodecVerifier implements VideoCodecInfo.PredicateVideoCodecInfo {

		/** {@inheritDoc} */
		@Override
		public boolean test(VideoCodecInfo codecInfo) {
			if (codecInfo.isH264()) {
				if (MediaServicesInstance.IsVantagePlatform2()) {
					// On platform 2, only an H.264 encoder whose name contains this string is
					// accepted.
					if (codecInfo.getName().contains("OMX.v4l.h264.encoder"))
						return true;
				} else if (MediaServicesInstance.IsVantagePlatform3()) {
					boolean res = false;
					if (codecInfo.getName().contains("OMX.rk."))
						res = true;
					// From SDK 31 on, this result replaces the one above, so an "OMX.rk." name
					// alone no longer qualifies and the name must contain "c2.rk.".
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						res = codecInfo.getName().contains("c2.rk.");
					}
					// A name match is not enough: the encoder must also support Baseline or Main
					// profile at level 3.2.
					if (res && (codecInfo.supportsProfileAndLevel(CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCLevel32) ||
							codecInfo.supportsProfileAndLevel(CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCLevel32) )) {
						return true;
					}
				} else {
					if (codecInfo.supportsProfile(CodecProfileLevel.AVCProfileHigh))
						return true;
				}
			} else {
				return true;
			}
			return false;
		}
	}

	/**
	 * Returns false and changes nothing when strFormat differs from the encoder's format or no
	 * encoder was found for it. When the
	 * profile cannot be supported, the size, rate and profile fields are still overwritten and
	 * false is returned, but native code is not told.
	 */
	public synchronized boolean setFormat(String strFormat, int nWidth, int nHeight, int nBitRate, int nFrameRate, int nProfile, int nLevel) {
		if (m_VideoCodecInfo != null && strFormat.equals(m_strFormat)) {
			m_nRequestedWidth = nWidth;
			m_nRequestedHeight = nHeight;

			m_nSupportedWidth = m_VideoCodecInfo.getSupportedWidth(nWidth);
			m_nSupportedHeight = m_VideoCodecInfo.getSupportedHeight(nHeight);

			m_nBitRate = nBitRate;
			m_nFrameRate = nFrameRate;

			// Returns the highest profile the codec supports at this level, or -1 if none, which
			// sends control to the error path below.
			m_nProfile = m_VideoCodecInfo.getMaxProfileForLevel(nProfile, nLevel);
			m_nLevel = nLevel;

			if (m_nProfile != -1) {
				// Any profile value other than High or Main is labelled "base" in the log.
				String strProfile = CodecProfileLevel.AVCProfileHigh == nProfile ? "high" : CodecProfileLevel.AVCProfileMain == nProfile ? "main" : "base";

				log.logW("setFormat", "{0} {1}x{2} {3}bps {4}fps profile:{5} ({6}) level:{7}", strFormat, m_nRequestedWidth, m_nRequestedHeight, nBitRate, nFrameRate, nProfile, strProfile, nLevel);

				if ((m_nRequestedWidth != m_nSupportedWidth) || (m_nRequestedHeight != m_nSupportedHeight)) {
					log.logW("setFormat", "Internally using closest supported format {0}x{1}", m_nSupportedWidth, m_nSupportedHeight);
				}

				if (nProfile != m_nProfile) {
					String strSupportedProfile = CodecProfileLevel.AVCProfileHigh == m_nProfile ? "high" : CodecProfileLevel.AVCProfileMain == m_nProfile ? "main" : "base";
					log.logW("setFormat", "Internally using closest supported profile:{0} ({1}) level:{2}", m_nProfile, strSupportedProfile, m_nLevel);
				}

				// Native code receives the adjusted size and profile, not the requested ones, so
				// it can lay out input frames to match.
				handleFormatChange(strFormat, m_nSupportedWidth, m_nSupportedHeight, nBitRate, nFrameRate, m_nProfile, m_nLevel);
				return true;
			}

			String strProfile = CodecProfileLevel.AVCProfileHigh == nProfile ? "high" : CodecProfileLevel.AVCProfileMain == nProfile ? "main" : "base";
			log.logE("setFormat", "{0} {1}x{2} {3}bps {4}fps profile:{5} ({6}) level:{7} - not supported", strFormat, nWidth, nHeight, nBitRate, nFrameRate, nProfile, strProfile, nLevel);
		}

		return false;
	}


	public synchronized void start() {
		// Calling stop first lets start be called again to reconfigure an encoder that is already
		// running.
		stop();
		// Creates the codec on first use; if creation fails, m_codec stays null and the else
		// branch only logs.
		initialize();
		if (null != m_codec) {
			m_outputFormat = null;

			int nStride = m_nSupportedWidth;
			int nSliceHeight = m_nSupportedHeight;

			MediaFormat mf = MediaFormat.createVideoFormat(m_strFormat, m_nSupportedWidth, m_nSupportedHeight);
			mf.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_nColorFormat);
			mf.setInteger(MediaFormat.KEY_BIT_RATE, m_nBitRate);
			mf.setInteger(MediaFormat.KEY_FRAME_RATE, m_nFrameRate);
			mf.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, m_nIFrameInterval);
			// Constant bit-rate mode; requestBitRate can later change the target bit rate while
			// the codec runs.
			mf.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);

			if (m_strFormat.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
				mf.setInteger(MediaFormat.KEY_PROFILE, m_nProfile);
				mf.setInteger(MediaFormat.KEY_LEVEL, m_nLevel);

				// The slice-size key is left out only on platform 3.
				if (!MediaServicesInstance.IsVantagePlatform3()) {
					mf.setInteger(KEY_SLICE_SIZE, m_nSliceSize);
				}

				// By default stride and slice height equal the supported size that native code fills,
				// meaning rows are tightly packed.
				mf.setInteger(KEY_STRIDE, nStride);
				mf.setInteger(KEY_SLICE_HEIGHT, nSliceHeight);

				if (MediaServicesInstance.IsVantagePlatform2()) {
					// Align stride and slice height to 32
					nStride = (m_nSupportedWidth + 31) & ~31;
					nSliceHeight = (m_nSupportedHeight + 31) & ~31;
					mf.setInteger(KEY_STRIDE, nStride);
					mf.setInteger(KEY_SLICE_HEIGHT, nSliceHeight);
				}

				if (MediaServicesInstance.IsVantagePlatform3()) {
					// On platform 3 the encoder is asked to place the stream headers before each
					// IDR frame.
					mf.setInteger(KEY_PREPEND_SPS_PPS_TO_IDR, 1);
				}
			}

			try {
				log.logD("start", "Calling codec.configure: {0}", mf);
				// A configure failure is only logged, and start is still attempted. If start
				// throws, m_bStarted stays false and both dequeue methods return
				// eQueueResultFailed.
				m_codec.configure(mf, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			} catch (Throwable t) {
				log.logE("start", "Exception in codec.configure", t);
			}

			try {
				log.logD("start", "Calling codec.start");
				m_codec.start();

				m_bStarted = true;
			} catch (Throwable t) {
				log.logE("start", "Exception in codec.start", t);
			}
		} else {
			log.logE("start", "No codec set!");
		}
	}

	public synchronized void stop() {
		if (m_bStarted) {
			// Cleared before the codec calls, so the encoder counts as stopped even if flush or
			// stop throws.
			m_bStarted = false;
			log.logW("stop", "");

			if (null != m_codec) {
				try {
					log.logD("stop", "Calling codec.flush");
					// Pending buffers are flushed before the stop call. Each call has its own try
					// block, so a failure in one does not skip the other.
					m_codec.flush();
				} catch (Throwable t) {
					log.logE("stop", "Exception in codec.flush", t);
				}

				try {
					log.logD("stop", "Calling codec.stop");
					m_codec.stop();
				} catch (Throwable t) {
					log.logE("stop", "Exception in codec.stop", t);
				}
			} else {
				log.logI("stop", "No codec set!");
			}
		}
	}

	/**
	 * Unsynchronized and idempotent: it does nothing while m_codec is set. After uninitialize sets
	 * m_codec to null, a later call creates a new codec.
	 */
	public void initialize() {
		if (null == m_codec) {
			log.logW("initialize", "initialize({0})", m_strFormat);
			if (null != m_VideoCodecInfo) {
				try {
					m_codec = m_VideoCodecInfo.createCodec();
				} catch (Throwable t) {
					log.logE("initialize", "createCodec failed", t);
				}

				if (null != m_codec) {
					// These checks only log which color formats the codec reports; they do not
					// change m_nColorFormat.
					if (m_VideoCodecInfo.supportsColor(2130706688)) {
						log.logI("initialize", "supports NV12");
					}

					if (m_VideoCodecInfo.supportsColor(CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
						log.logI("initialize", "supports NV12 or NV21 (usually NV21 for encoder)");
					}

					if (m_VideoCodecInfo.supportsColor(CodecCapabilities.COLOR_FormatYUV420Planar)) {
						log.logI("initialize", "supports I420 and YV12");
					}

					log.logW("initialize", "initialized!");
				} else {
					log.logE("initialize", "createCodec failed");
				}
			} else {
				log.logE("initialize", "VideoCodecInfo is not set!");
			}
		} else {
			log.logW("initialize", "Already initialized");
		}
	}

	public void uninitialize() {
		// Stops first, so a running codec is flushed and stopped before it is released.
		stop();

		log.logW("uninitialize", "");

		if (null != m_codec) {
			log.logD("uninitialize", "Calling codec.release");
			try {
				m_codec.release();
			} catch (Throwable e) {
				log.logE("uninitialize", "Exception in codec.release", e);
			} finally {
				log.logD("uninitialize", "setting m_codec = null");
				// Cleared in finally so a failed release still leaves the encoder uninitialized,
				// and the next initialize creates a new codec.
				m_codec = null;
			}
		} else {
			log.logW("uninitialize", "No codec set!");
		}
	}

	@Override
	public void destroy() {
		log.logW("destroy", "");
		uninitialize();

		// The codec is released before the superclass is destroyed.
		super.destroy();
	}

	public native void setVideoDecoder(VideoDecoder decoder);
	private native void createNativeObject(int nVideoCodecType, String strFormat, String strDriver);

	/**
	 * Native callbacks: handleInputBuffer fills the codec buffer and its BufferInfo,
	 * handleOutputBuffer takes encoded data, and handleFormatChange receives the negotiated
	 * settings.
	 */
	private native void handleInputBuffer(int nColorFormat, int nWidth, int nHeight, ByteBuffer byteBuffer, MediaCodec.BufferInfo info);
	private native void handleOutputBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo info);
	private native void handleFormatChange(String strFormat, int nWidth, int nHeight, int nBitRate, int nFrameRate, int nProfile, int nLevel);
	private static native void initIDs();

	public synchronized void requestBitRate(int nBitRate) {
		// Equal requests are ignored. m_nBitRate is only updated after setParameters succeeds, so
		// a failed request is sent again next time.
		if(m_nBitRate != nBitRate) {
			log.logW("requestBitRate","requestBitRate from: {0} to: {1}",m_nBitRate,nBitRate);
			try {
				// Makes sure a codec exists before its parameters are changed; any exception,
				// including one from a missing codec, is caught and logged below.
				initialize();

				Bundle params = new Bundle();
				params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, nBitRate);
				m_codec.setParameters(params);
				m_nBitRate = nBitRate;
			} catch (Throwable e) {
				log.logE("requestBitRate","requestBitRate: {0} m_codec.setParameters failed", nBitRate, e);
			}
		} else {
			log.logD("requestBitRate","requestBitRate: {0} (unchanged)", nBitRate);
		}
	}

	/**
	 * Requests a sync (key) frame from the encoder.
	 */
	public synchronized void requestKeyFrame() {
		log.logW("requestKeyFrame", "({0})", m_nKeyFrameRequested);
		m_nKeyFrameRequested++;

		try {
			initialize();
			Bundle params = new Bundle();
			// Asks MediaCodec for a sync frame as soon as possible; the value 0 is what the key
			// expects.
			params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
			m_codec.setParameters(params);
		} catch (Throwable e) {
			log.logE("requestKeyFrame", "requestKeyFrame", e);
		}
	}

	@SuppressLint({"WrongConstant", "NewApi"})
	private synchronized int dequeueInputBuffer() {
		if ((!m_bStarted) || (null == m_codec)) {
			if (!m_bStarted) {
				log.logE("dequeueInputBuffer", "Not started!");
			} else {
				log.logE("dequeueInputBuffer", "No codec set!");
			}

			return eQueueResultFailed;
		}

		try {
			// Blocks for at most TIMEOUT_USECS. A negative value is one of the INFO_ codes handled
			// below.
			int inputIndex = m_codec.dequeueInputBuffer(TIMEOUT_USECS);

			if (inputIndex >= 0) {
				final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

				logD("dequeueInputBuffer", "Calling codec.getInputBuffer({0})", inputIndex);
				final ByteBuffer byteBuffer = m_codec.getInputBuffer(inputIndex);

				logD("dequeueInputBuffer", "Calling native.handleInputBuffer({0})", inputIndex);
				// Native code writes the frame at the supported size in m_nColorFormat, and sets
				// offset, size, timestamp and flags in info. The queue call right after it uses
				// those values.
				handleInputBuffer(m_nColorFormat, m_nSupportedWidth, m_nSupportedHeight, byteBuffer, info);

				logD("dequeueInputBuffer", "Calling codec.queueInputBuffer({0})", inputIndex);
				m_codec.queueInputBuffer(inputIndex, info.offset, info.size, info.presentationTimeUs, info.flags);
				return eQueueResultQueued;
			} else if (inputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				logD("dequeueInputBuffer", "INFO_TRY_AGAIN_LATER");
				return eQueueResultBusy;
			} else if (inputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				logD("dequeueInputBuffer", "INFO_OUTPUT_BUFFERS_CHANGED");
			} else if (inputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				MediaFormat format = m_codec.getOutputFormat();
				VideoMediaFormat videoMediaFormat = new VideoMediaFormat(format);

				// Only logs the new format here; m_outputFormat is updated by dequeueOutputBuffer.
				if ((null == m_outputFormat) || (!m_outputFormat.Equals(videoMediaFormat))) {
					log.logW("dequeueInputBuffer", "INFO_OUTPUT_FORMAT_CHANGED: {0}", videoMediaFormat);
				}
			} else {
				log.logE("dequeueInputBuffer", "error:{0}", inputIndex);
				return eQueueResultFailed;
			}

			// Buffers-changed and format-changed events both end here and report
			// eQueueResultChanged.
			return eQueueResultChanged;

		} catch (Throwable e) {
			log.logE("dequeueInputBuffer", "dequeueInputBuffer", e);
		}

		return eQueueResultFailed;
	}

	@SuppressLint("WrongConstant")
	private synchronized int dequeueOutputBuffer() {
		if ((!m_bStarted) || (null == m_codec)) {
			if (!m_bStarted) {
				log.logE("dequeueOutputBuffer", "Not started!");
			} else {
				log.logE("dequeueOutputBuffer", "No codec set!");
			}

			return eQueueResultFailed;
		}

		try {
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			int nOutputIndex = m_codec.dequeueOutputBuffer(info, TIMEOUT_USECS);

			if (nOutputIndex >= 0) {
				logD("dequeueOutputBuffer", "codec.dequeueOutputBuffer({0}) returned-> size:{1} ofst:{2} ts:{3}", TIMEOUT_USECS, info.size, info.offset, info.presentationTimeUs);

				ByteBuffer byteBuffer = m_codec.getOutputBuffer(nOutputIndex);

				logD("dequeueOutputBuffer", "codec.getOutputBuffer({0}) = {1}", nOutputIndex, byteBuffer);
				logD("dequeueOutputBuffer", "Calling native.handleOutputBuffer({0})", nOutputIndex);

				// Native code must finish with the buffer during this call, because the next step
				// gives the buffer back to the codec.
				handleOutputBuffer(byteBuffer, info);

				logD("dequeueOutputBuffer", "Calling codec.releaseOutputBuffer({0})", nOutputIndex);
				boolean render = false;
				// Passing false releases the buffer without rendering it, because there is no
				// output surface.
				m_codec.releaseOutputBuffer(nOutputIndex, render);
				return eQueueResultQueued;
			} else if (nOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				logD("dequeueOutputBuffer", "INFO_TRY_AGAIN_LATER");
				return eQueueResultBusy;
			} else if (nOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				logD("dequeueOutputBuffer", "INFO_OUTPUT_BUFFERS_CHANGED");
			} else if (nOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				logD("dequeueOutputBuffer", "INFO_OUTPUT_FORMAT_CHANGED");
					MediaFormat format = m_codec.getOutputFormat();
					VideoMediaFormat videoMediaFormat = new VideoMediaFormat(format);

					if ((null == m_outputFormat) || (!m_outputFormat.Equals(videoMediaFormat))) {
						log.logW("dequeueOutputBuffer", "INFO_OUTPUT_FORMAT_CHANGED: {0}", videoMediaFormat);
						// Recording the format means the same format is not logged again until it
						// changes.
						m_outputFormat = videoMediaFormat;
					}
			} else {
				log.logE("dequeueOutputBuffer", "error:{0}", nOutputIndex);

				return eQueueResultFailed;
			}

			return eQueueResultChanged;

		} catch (Throwable e) {
			log.logE("dequeueOutputBuffer", "dequeueOutputBuffer", e);
		}

		return eQueueResultFailed;
	}

	/**
	 * Forwards to log.logD only when ENABLE_DEBUG_LOGS is true. The dequeue methods use it so that
	 * per-frame messages cost nothing while it is false.
	 */
	private void logD(String methodName, String fmt, Object... params) {
		if (ENABLE_DEBUG_LOGS) {
			log.logD(methodName, fmt, params);
		}
	}
}
