/*
 * Wraps a natively decoded WebP image. create copies the bytes into a direct buffer for the native
 * factory, and the getters query that native object. getFrameInfo copies one frame's offsets, size
 * and blend and disposal flags into an AnimatedWebpFrameInfo, then disposes the frame. finalize
 * releases the native state.
 */
package com.dianping.imagemanager.animated.webp;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * WebPImage - A representation of an WebP (animated) image.
 */
public class WebPImage {

  public static WebPImage create(byte[] source) {
    // Loads the native library before any native method is called.
    WebPNativeLoader.ensure();
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(source.length);
    // After put the position sits at source.length; rewind sets it back to 0 so reading starts at
    // the first byte.
    byteBuffer.put(source);
    ((Buffer) byteBuffer).rewind();
    return nativeCreateFromDirectByteBuffer(byteBuffer);
  }

  public int getWidth() {
    return nativeGetWidth();
  }

  public int getHeight() {
    return nativeGetHeight();
  }

  public int getFrameCount() {
    return nativeGetFrameCount();
  }

  public int[] getFrameDurations() {
    return nativeGetFrameDurations();
  }

  public WebPFrame getFrame(int frameNumber) {
    return nativeGetFrame(frameNumber);
  }

  public boolean isAnimated() {
    return true;
  }

  public AnimatedWebpFrameInfo getFrameInfo(int index) {
    WebPFrame frame = getFrame(index);
    try {
      return new AnimatedWebpFrameInfo(
          index,
          frame.getXOffset(),
          frame.getYOffset(),
          frame.getWidth(),
          frame.getHeight(),
          frame.isBlendWithPreviousFrame()
              ? AnimatedWebpFrameInfo.BlendOperation.BLEND_WITH_PREVIOUS
              : AnimatedWebpFrameInfo.BlendOperation.NO_BLEND,
          frame.shouldDisposeToBackgroundColor()
              ? AnimatedWebpFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND
              : AnimatedWebpFrameInfo.DisposalMethod.DISPOSE_DO_NOT);
    } finally {
      // Runs even if a getter throws; the frame is needed only long enough to copy its values.
      frame.dispose();
    }
  }

  @Override
  protected void finalize() {
    nativeFinalize();
  }

  private static native WebPImage nativeCreateFromDirectByteBuffer(ByteBuffer jbuffer);
  private native int nativeGetWidth();
  private native int nativeGetHeight();
  private native int nativeGetFrameCount();
  private native int[] nativeGetFrameDurations();
  private native WebPFrame nativeGetFrame(int frameNumber);
  private native void nativeFinalize();

}
