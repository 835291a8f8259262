/*
 * Receives raw preview frames from a native camera callback, strips the padding between the luma
 * and chroma planes, and hands each trimmed frame with its timestamp to a GtkVideoCapture. The
 * callback copies each native buffer and posts it to a dedicated handler thread. There,
 * previewReceive checks the length under mLock, trims the frame and queues it. A second thread
 * started by startSendPreviewAtRate polls the queues under the same lock and delivers frames while
 * startPrevFlag is set. With viewfinder debug on, frames are also written to a temporary file that
 * wraps back to its start, and on stop that file is copied to a new file beginning at the last
 * write position.
 */
package com.google.vr.camera.core.implementations;

import android.os.Handler;
import android.os.HandlerThread;

import com.jalvero.camera.NativeBuffer;
import com.jalvero.camera.VRCameraControl;
import com.google.vr.camera.DaydreamCamera.FrameSize;
import com.google.vr.camera.DaydreamCamera.ViewfinderMode;
import com.google.vr.camera.emulator.CameraManager;
import com.google.vr.camera.emulator.Utils;
import com.google.vr.libraries.logging.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GtkVideoSource {
  /**
   * The preview size is read here only to seed frameWidth and frameHeight; later size changes are
   * picked up only through checkPreviewSize.
   */
  private CameraManager cameraManager = CameraManager.getInstance();
  int previewBufLength = 0;
  private final Object mLock = new Object();
  RandomAccessFile raf = null;

  /**
   * The two queues are kept in step: each accepted frame offers one buffer and one single-element
   * timestamp array, and the sender polls one of each; previewQueueCount mirrors their size and is
   * changed only under mLock.
   */
  private ConcurrentLinkedQueue<byte[]> previewQueue = new ConcurrentLinkedQueue<byte[]>();
  private ConcurrentLinkedQueue<long[]> previewTimeStampQueue =
          new ConcurrentLinkedQueue<long[]>();
  String TAG = "GtkVideoSource";

  int previewQueueCount = 0;
  static final int MAX_NUM_ITEMS = 30;
  int frameWidth = cameraManager.getPreviewSize().getWidth();
  int frameHeight = cameraManager.getPreviewSize().getHeight();
  // Image frame rate
  int frameRate = 30;
  int uv_width = (frameWidth + 1) / 2;
  /**
   * Yarea counts luma bytes and UVarea the interleaved 4:2:0 chroma bytes at half that, e.g.
   * 1280x720 gives 921600 and 460800.
   */
  int Yarea = frameWidth * frameHeight;
  int UVarea = frameWidth * frameHeight / 2;

  /**
   * Dimensions rounded up to a multiple of 32; modifyArea is the byte offset at which the chroma
   * plane starts in the native buffer.
   */
  int modifyWidth;
  int modifyHeight;
  int modifyArea;

  //Log statistic
  int maxLogTimes = 1000;
  /**
   * Starting at the maximum makes the first frame log its details, and after that one frame in
   * every 1000.
   */
  int logtimes = maxLogTimes;
  int frameCount = 0;
  String tmpPreviewFileName = "";
  int maxWrongLogTimes = 60;
  int wrongLogtimes = maxWrongLogTimes;
  long tmpFileStartPos = 0;
  GtkVideoCapture videoCapture;
  HandlerThread mPreviewThread;
  Handler mPreviewHandler;

  long preframeTimestamp = 0;

  public GtkVideoSource( GtkVideoCapture videoCapture) {
    this.videoCapture = videoCapture;

    // Round the frame dimensions up to a multiple of 32
    if (0 == (frameWidth & 31)) {
      modifyWidth = frameWidth;
    } else {
      // Example: 1080 & 31 is 24, so 1080 >> 5 is 33, plus one is 34, and 34 << 5 gives 1088.
      modifyWidth = ((frameWidth >> 5) + 1) << 5;
    }

    if (0 == (frameHeight & 31)) {
      modifyHeight = frameHeight;
    } else {
      modifyHeight = ((frameHeight >> 5) + 1) << 5;
    }

    modifyArea = modifyWidth * modifyHeight;
    Log.d(TAG, "modifyWidth=" + modifyWidth + " modifyHeight=" + modifyHeight);

    // Frame processing runs on this thread, so the native callback only copies and posts.
    mPreviewThread = new HandlerThread("preview-thread");
    mPreviewThread.setUncaughtExceptionHandler((th, ex) ->
            Log.e(TAG, "preview-thread died unexpectedly", ex));
    mPreviewThread.start();

    mPreviewHandler = new Handler(mPreviewThread.getLooper());
  }

  /**
   * The native buffer is copied into a new array before posting, so the posted task works on its
   * own bytes rather than on buf; a zero-length buffer is logged but still posted and then dropped
   * by previewReceive as too short.
   */
  public VRCameraControl.PreviewCallback cameraPreview = (buf, frameType, frameTimestamp) -> {
    if (buf.length() == 0) {
      Log.e(TAG, "error native callback, 0byte data");
    }
    int length = buf.length();
    final byte[] previewBuf = new byte[length];
    buf.read(0, previewBuf, 0, buf.length());

    mPreviewHandler.post(() -> previewReceive(previewBuf, length, frameTimestamp));
  };

  private void previewReceive(byte[] previewBuf, int length, long frameTimestamp){
    synchronized (mLock) {
      if (logtimes >= maxLogTimes){
        logtimes = 0;
        Log.d(TAG,"startPrevFlag1="+startPrevFlag+" frameTimestamp="+frameTimestamp+" currentLength="+length+" requiredLength="+(Yarea + UVarea));
      }
      // Zero or backward timestamps are only logged; the frame is still processed and becomes the
      // new reference.
      if (frameTimestamp == 0 || frameTimestamp < preframeTimestamp) {
        Log.d(TAG, "yxyx: frameTimestamp is abornormal. "+frameTimestamp);
      }
      preframeTimestamp = frameTimestamp;
      logtimes++;

      // Before startSendPreviewAtRate or after stopSendPreviewAtRate, frames go no further than
      // the logging above.
      if (startPrevFlag){
        frameCount++;

        if (Utils.checkViewFinderDebug() && !Utils.checkViewFinderClip()){
          saveDataToFile(previewBuf,previewBuf.length);
        }
        // Frames that end before the chroma plane at its padded offset are dropped. wrongLogtimes
        // starts at its maximum, so the first drop is logged, and after that one in every 60 drops.
        if (length >= modifyArea + UVarea) {
          long[] timeBuf = new long[1];
          // Drop the row padding between the Y plane and the UV plane
          byte[] clipPreviewBuf = new byte[Yarea + UVarea];
          System.arraycopy(previewBuf,0,clipPreviewBuf,0,Yarea);
          // Example: 1080x720 pads to 1088x736, so modifyArea is 800768; 777600 luma bytes are
          // copied from offset 0 and 388800 chroma bytes from offset 800768, needing at least
          // 1189568 bytes.
          System.arraycopy(previewBuf,modifyArea,clipPreviewBuf,Yarea,UVarea);

          if (Utils.checkViewFinderDebug() && Utils.checkViewFinderClip()){
            saveDataToFile(clipPreviewBuf,clipPreviewBuf.length);
          }

          timeBuf[0] = frameTimestamp;
          previewQueue.offer(clipPreviewBuf);
          previewTimeStampQueue.offer(timeBuf);
          previewQueueCount++;
        } else {
          if (wrongLogtimes >= maxWrongLogTimes){
            wrongLogtimes = 0;
            Log.e(TAG, "preview buffer is not correct. required length=" + (modifyArea + UVarea) + " currentLength=" + length);
            Log.e(TAG, "preview buffer is not correct. frameWidth=" + frameWidth + " frameHeight=" + frameHeight
                    + " modifyWidth=" + modifyWidth + " modifyHeight=" + modifyHeight);
          }
          wrongLogtimes++;
        }
      }
    }
  }

  boolean closingPreviewFile = false;
  /**
   * Once frameCount passes frameRate*30 (900 frames at 30 fps), writing seeks back to the start
   * and overwrites in place, so the file acts as a ring; write errors are only printed.
   */
  void saveDataToFile(byte[] previewBuf,int length){
    if (raf != null) {
      try {
        if (frameCount > frameRate*30){
          frameCount = 1;
          android.util.Log.d(TAG,"write from begining.");
          raf.seek(0);
        }
        raf.write(previewBuf, 0, length);
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      android.util.Log.e(TAG, "fout==null");
    }
  }

  /**
   * Runs on its own thread: copies from tmpFileStartPos to the end of the source, then from the
   * start up to tmpFileStartPos, then deletes the source; it relies on closePreviewFile having
   * stored tmpFileStartPos first.
   */
  void copyPreviewFile(){
    new Thread(new Runnable() {
      @Override
      public void run() {
        try{
          android.util.Log.d(TAG,"start to copy file");
          String dstName = "/storage/emulated/0/preview" + System.currentTimeMillis();
          android.util.Log.d(TAG,"dstName=" + dstName);
          RandomAccessFile dstRaf = createNewFile(dstName);
          if (dstRaf == null){
            return;
          }
          File srcPreviewFile = new File(tmpPreviewFileName);
          android.util.Log.d(TAG,"src file length="+srcPreviewFile.length());
          RandomAccessFile srcRaf=new RandomAccessFile(srcPreviewFile,"rwd");
          android.util.Log.d(TAG,"srcRaf="+srcRaf.getFilePointer()+" tmpFileStartPos="+tmpFileStartPos);
          // Copy the ring-buffered file starting at the last write position
          srcRaf.seek(tmpFileStartPos);
          int readMaxLength = 1024 * 1024;// 1M
          int readLength = 0;
          byte[] readBuf = new byte[readMaxLength];
          while ((readLength = srcRaf.read(readBuf)) != -1) {
            dstRaf.write(readBuf, 0, readLength);
          }
          srcRaf.seek(0);
          // Copies whole 1 MiB chunks while one still fits before tmpFileStartPos, leaving the
          // remainder to the read below; e.g. a position of 2.5 MiB gives two full chunks, then
          // 0.5 MiB.
          while ((srcRaf.getFilePointer() + readMaxLength) < tmpFileStartPos){
            readLength = srcRaf.read(readBuf);
            dstRaf.write(readBuf,0, readLength);
          }
          readLength = srcRaf.read(readBuf,0,(int)(tmpFileStartPos-srcRaf.getFilePointer()));
          dstRaf.write(readBuf,0, readLength);

          dstRaf.close();
          srcRaf.close();
          srcPreviewFile.delete();
          android.util.Log.d(TAG,"succeed in copying file");
        } catch (IOException e) {
          android.util.Log.d(TAG,"failed to copy file"+e.getMessage());
        }
      }
    }).start();
  }

  /**
   * Copies the luma plane unchanged and swaps each chroma byte pair, since NV12 stores U before V
   * and NV21 stores V before U.
   */
  private void NV12ToNV21(byte[] nv21, byte[] nv12, int width, int height) {
    if (nv21 == null || nv12 == null)
      return;

    int framesize = width * height;
    int j = 0;

    System.arraycopy(nv12, 0, nv21, 0, framesize);

    for (j = 0; j < framesize / 2; j += 2) {
      nv21[j + framesize] = nv12[j + framesize + 1];
    }

    for (j = 0; j < framesize / 2; j += 2) {
      nv21[j + framesize+1] = nv12[j + framesize];
    }
  }

  File previewFile;
  /**
   * Any existing file is deleted and recreated empty; "rwd" mode writes content synchronously.
   * Returns null if an IOException occurs, which the callers check for.
   */
  RandomAccessFile createNewFile(String fileName){
    previewFile = new File(fileName);
    RandomAccessFile raf = null;
    try {
      if (previewFile.exists()){
        android.util.Log.e(TAG,"file exist, delete.");
        previewFile.delete();
      }
      previewFile.createNewFile();
      raf = new RandomAccessFile(previewFile, "rwd");
    } catch (IOException e) {
      android.util.Log.e(TAG,e.getMessage());
    }
    return raf;
  }

  /**
   * Reports the current frame size and frameRate as set by checkPreviewSize and setFrameRate.
   */
  public ViewfinderMode getViewfinderMode() {
    return ViewfinderMode.newBuilder()
            .setFrameSize(FrameSize.newBuilder().setFrameWidth(frameWidth).setFrameHeight(frameHeight))
            .setFramesPerSecond(frameRate).build();
  }

  boolean startPrevFlag=false;
  Timer timer;
  Thread sendPreviewThread;

  /**
   * startPrevFlag is set before the callback is registered, so the first frames are accepted. The
   * sender thread loops while the flag stays true, taking at most one frame per lock hold.
   */
  public void startSendPreviewAtRate(){
    if (startPrevFlag) {
      Log.d(TAG, "IceConnectionState: already open.");
      return;
    }

    startPrevFlag = true;
    frameCount = 0;
    logtimes = maxLogTimes;
    tmpFileStartPos = maxWrongLogTimes;
    Log.d(TAG,"IceConnectionState3 startPrevFlag=" + startPrevFlag);

    android.util.Log.d(TAG,"checkViewFinderDebug="+Utils.checkViewFinderDebug()+" clip="+Utils.checkViewFinderClip());

    if (Utils.checkViewFinderDebug()){
      tmpPreviewFileName = "/storage/emulated/0/preview"+System.currentTimeMillis();
      android.util.Log.d(TAG,"srcName="+tmpPreviewFileName);
      raf = createNewFile(tmpPreviewFileName);
    }
    android.util.Log.e(TAG, "IceConnectionState:startVideoCapture");
    cameraManager.setPreviewCallback(cameraPreview);
    Utils.setEVAPreviewing(true);
    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_START_PREVIEW, null);//start preview
    sendPreviewThread = new Thread(new Runnable() {

      @Override
      public void run() {
        while (startPrevFlag) {
          synchronized (mLock) {
            if (previewQueueCount > 0){
              byte[] preframe = previewQueue.poll();
              long[] timestamp = previewTimeStampQueue.poll();
              previewQueueCount--;
              if (videoCapture != null){
                videoCapture.onPreviewFrameReceived(preframe, frameWidth,
                        frameHeight, 0, timestamp[0]);
              }
            }
          }
        }
      }
    });
    sendPreviewThread.start();
  }

  public void setFrameRate(int frameRate){
    this.frameRate = frameRate;
  }

  public void stopSendPreviewAtRate(){
    if (!startPrevFlag) {
      Log.d(TAG, "IceConnectionState: already stop.");
      return;
    }
    // Clearing the flag ends the sender loop and makes previewReceive ignore any frames still
    // posted.
    startPrevFlag = false;
    Log.d(TAG,"IceConnectionState startPrevFlag=" + startPrevFlag);
    Log.d(TAG, "IceConnectionState:stopVideoCapture");
    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_STOP_PREVIEW, null);//stop preview
    Utils.setEVAPreviewing(false);
    cameraManager.setPreviewCallback(null);

    if (Utils.checkViewFinderDebug()){
      // The file is closed before the copy starts, so tmpFileStartPos holds the final write
      // position that the copy thread reads.
      closePreviewFile();
      copyPreviewFile();
      Utils.setViewFinderDebug(false,false);
    }
  }

  /**
   * closingPreviewFile returns early on re-entry while a close is in progress; the file pointer is
   * saved as the wrap point before closing.
   */
  void closePreviewFile(){
    if (closingPreviewFile == true){
      return;
    }
    closingPreviewFile = true;
    if (raf != null) {
      try {
        tmpFileStartPos = raf.getFilePointer();
        raf.close();
        raf = null;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    closingPreviewFile =false;
  }

  /**
   * Recomputes the padded sizes and areas the same way as the constructor, but only when the
   * camera's preview size differs from the cached one.
   */
  public void checkPreviewSize(){
    int tempWidth = cameraManager.getPreviewSize().getWidth();
    int tempHeight = cameraManager.getPreviewSize().getHeight();
    if ((tempWidth != frameWidth) || (tempHeight != frameHeight)){
      frameWidth = tempWidth;
      frameHeight = tempHeight;

      Yarea = frameWidth * frameHeight;
      UVarea = frameWidth * frameHeight / 2;

      if (0 == (frameWidth & 31)) {
        modifyWidth = frameWidth;
      } else {
        modifyWidth = ((frameWidth >> 5) + 1) << 5;
      }

      if (0 == (frameHeight & 31)) {
        modifyHeight = frameHeight;
      } else {
        modifyHeight = ((frameHeight >> 5) + 1) << 5;
      }

      modifyArea = modifyWidth * modifyHeight;
    }
  }

  /**
   * quit discards messages still pending on the preview thread, so frames posted but not yet
   * processed are dropped.
   */
  public synchronized void release() throws Throwable {
    if (mPreviewThread != null) {
      mPreviewThread.quit();
    }
  }

}
