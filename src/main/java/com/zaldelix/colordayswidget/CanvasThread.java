/*
 * Runs a render loop on its own thread. While `_run` is true, each pass locks the surface's canvas
 * and calls `Panel.doDraw` with the holder's lock held. It then posts the canvas in `finally`, so
 * a failed draw still releases the surface.
 */
package com.zaldelix.colordayswidget;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class CanvasThread extends Thread {
	 private volatile boolean _run = false;
	 private SurfaceHolder _surfaceHolder;
	 private Panel _panel;
	 private volatile boolean canvasLocked = false;
	
	 public CanvasThread(SurfaceHolder surfaceHolder, Panel panel) {
	   this._surfaceHolder = surfaceHolder;
	   this._panel = panel;
	 }

	 /**
	  * Setting false stops the loop after its current pass; the field is volatile so the change is
	  * seen by the drawing thread.
	  */
	 public void setRunning(boolean run) {
	   _run = run;
	 }

	 @Override
	 public void run() {
	   Canvas c;
	   while (_run) {//так как false = остановка
	     c = null;
	     try {
	       if (!canvasLocked) {
	         c = _surfaceHolder.lockCanvas(null);
	         // A null canvas means the surface isn't ready. The pass is retried at once, and
	         // `finally` has nothing to unlock.
	         if (c == null) {
	           continue;
	         }
	         canvasLocked = true;
	         synchronized (_surfaceHolder) {
	           _panel.doDraw(c);
	         }
	       }
	     } catch (Exception exception) {
	       exception.printStackTrace();
	     } finally {
	       // The canvas is posted even when `doDraw` threw. Clearing `canvasLocked` lets the next
	       // pass lock again.
	       if (c != null) {
	         _surfaceHolder.unlockCanvasAndPost(c);
	         canvasLocked = false;
	       }
	     }
	   }
	 }
	}
