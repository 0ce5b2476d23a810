package com.mitara.pro_constellation.ui.caactivity.live;

import com.faceunity.nama.FURenderer;
import com.pets.progect.base.BaseActivity;
import com.mitara.pro_constellation.cabase.CaBaseApplication;
import com.mitara.pro_constellation.cabase.CaEngineEventHandler;
import com.mitara.pro_constellation.cabase.CaWorkerThread;
import com.mitara.pro_constellation.capresenter.UserInfoPre;
import com.mitara.pro_constellation.framework.agora.processor.media.manager.CaVideoManager;

import io.agora.rtc.RtcEngine;

/**
 * Every accessor casts getApplication() to CaBaseApplication, so an activity extending this class
 * throws ClassCastException if the manifest names another application class.
 */
public abstract  class AgoraCallBaseActivity  extends BaseActivity<UserInfoPre> {

  /**
   * Gets engine event handler.
   *
   * @return the engine event handler
   */
  public final CaEngineEventHandler getEngineEventHandler() {
    // Reads the handler off the application's shared worker thread, so every call activity shares
    // one handler and one engine.
    return ((CaBaseApplication)getApplication()).getWorkerThread().getEngineEventHandler();
  }

  /**
   * 获取声网引擎信息
   *
   * @return the rtC engine
   */
  public RtcEngine getRtcEngine() {
    return ((CaBaseApplication)getApplication()).getWorkerThread().getRtcEngine();
  }

  /**
   * 获取视频管理者
   *
   * @return the video manager
   */
  public final CaVideoManager getVideoManager() {
    // Also comes from the application, not the worker thread, so it outlives any single activity.
    return ((CaBaseApplication)getApplication()).getVideoManager();
  }

  /**
   * 获取工作线程
   *
   * @return the worker
   */
  public final CaWorkerThread getWorker() {
    return ((CaBaseApplication)getApplication()).getWorkerThread();
  }

  /**
   * 美颜
   *
   * @return the FU renderer
   */
  public final FURenderer getFURenderer() {
    return ((CaBaseApplication)getApplication()).getFURenderer();
  }
}
