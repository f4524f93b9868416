/*
 * Shows a background image from the assets folder that spins continuously, drawn centered on a
 * white surface by a background thread. surfaceCreated loads the image and starts the thread, and
 * surfaceDestroyed stops it, waits for it to end and then recycles the image. On each frame the
 * thread calls draw, which first advances the angle by 2 degrees, builds a rotated copy of the
 * image and centers it on the point computed from the size given to the constructor. The thread
 * aims for one frame every 25 ms.
 */
package vn.calnovan.achievement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

class SplayAchievementSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	private DrawThread thread;
	/** Chiều rộng của view */
	public float width;
	/** Chiều cao của view */
	public float height;
	// Thành phần của SurfaceView
	public Context myContext;
	// BackGround
	private Bitmap bmpBackground;
	private Rect rBackgroundDst;
	/**
	 * Rotation angle in degrees, kept in the range 0 to 359.
	 */
	private int intAngle;
	/**
	 * pBgCenter is the rotation pivot in image coordinates, and pScreenCenter is where the center
	 * of each drawn frame lands.
	 */
	private Point pBgCenter, pScreenCenter;
	// Vẽ
	private Paint paint;
	// Vẽ
	private Bitmap bmpDrawingBg;
	private Matrix mMatrix;

	public SplayAchievementSurfaceView(Context context, float pWidth,
			float pHeight) {
		super(context);
		getHolder().addCallback(this);
		// Khai báo kiểu in màu cho thiết bị
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		width = pWidth;
		height = pHeight;
		// The values are truncated before halving, so a 480x800 size gives the center (240, 400).
		pScreenCenter = new Point((int) pWidth / 2, (int) pHeight / 2);
		myContext = context;
		// Khởi tạo kích cỡ để vẽ
		rBackgroundDst = new Rect(0, 0, 0, 0);
		// Khai báo kiểu vẽ
		paint = new Paint();
		paint.setAntiAlias(true);
		// Matrix dùng vẽ
		mMatrix = new Matrix();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initComponent();
		thread = new DrawThread();
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The thread is stopped and joined before the image is recycled so it can't draw from a
		// recycled bitmap, and the join is retried if it is interrupted.
		thread.setRunning(false);
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (Exception e) {
			}
		}
		releaseComponent();
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			// Each call advances the rotation by one step; any exception thrown during a frame is
			// dropped so the drawing thread keeps looping.
			loop();
			canvas.drawColor(Color.WHITE);
			// background
			canvas.drawBitmap(bmpDrawingBg, null, rBackgroundDst, paint);
		} catch (Exception e) {
		}
	}

	/************************ Method *************/
	private void loop() {
		// Tính toạ độ để vẽ
		intAngle += 2;
		// Check xem đã đủ 1 vòng chưa, nếu đủ thì lùi 1 vòng để giữ mãi cái
		// angle không tràn số
		if (intAngle >= 360) {
			intAngle -= 360;
		}
		mMatrix.reset();
		mMatrix.postRotate(intAngle, pBgCenter.x, pBgCenter.y);
		// A new rotated copy is made each frame, and its bounds grow with the angle: a 100x100
		// image at 45 degrees becomes about 141x141, which is why the target rectangle is
		// recomputed.
		bmpDrawingBg = Bitmap.createBitmap(bmpBackground, 0, 0,
				bmpBackground.getWidth(), bmpBackground.getHeight(), mMatrix,
				true);
		int w = bmpDrawingBg.getWidth() / 2;
		int h = bmpDrawingBg.getHeight() / 2;
		// With half-sizes w and h, the rectangle stays centered on the screen point at every
		// angle, for example w = 70 around x = 240 gives 170 to 310.
		rBackgroundDst.left = pScreenCenter.x - w;
		rBackgroundDst.right = pScreenCenter.x + w;
		rBackgroundDst.top = pScreenCenter.y - h;
		rBackgroundDst.bottom = pScreenCenter.y + h;
	}

	public void initComponent() {
		bmpBackground = getBitmapFromFile("acv/acv_bg_effect.png");
		pBgCenter = new Point(bmpBackground.getWidth() / 2,
				bmpBackground.getHeight() / 2);
		intAngle = 0;
		// The first frame starts from the unrotated image until loop produces a rotated copy.
		bmpDrawingBg = bmpBackground;
	}

	/**
	 * Gets the bitmap from file.
	 * 
	 * @param fileName
	 *            file name
	 * @return the bitmap from file
	 */
	private Bitmap getBitmapFromFile(final String fileName) {
		InputStream ims = null;
		try {
			ims = myContext.getAssets().open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(ims);
			DisplayMetrics displayMetrics = getContext().getResources()
					.getDisplayMetrics();
			int minDimension = Math.min(displayMetrics.heightPixels,
					displayMetrics.widthPixels);
			// Uses the same shrink-only scaling as the send dialog: shorter screen side divided by
			// 480, capped at 1.
			float scale = minDimension / 480.0f;
			if (scale > 1) {
				scale = 1;
			}
			return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
					(int) (bitmap.getHeight() * scale), true);
		} catch (IOException e) {
			return null;
		} finally {
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void releaseComponent() {
		if (bmpBackground != null) {
			bmpBackground.recycle();
		}
		bmpBackground = null;
	}

	/************************* Listener *********/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Thread
	 * 
	 */
	class DrawThread extends Thread {
		/**
		 * The target frame period in milliseconds, about 40 frames per second.
		 */
		public static final int NORMAL_DELAY_TIME = 25;
		/**
		 * Volatile so that the stop flag set by surfaceDestroyed on another thread is seen by the
		 * loop.
		 */
		private volatile boolean running = false;
		private SurfaceHolder mySurfaceHolder;
		private long startTime;
		private long sleepTime;
		// Thời gian delay giữa 2 lần vẽ liên tiếp
		private long delayTime;

		public DrawThread() {
			mySurfaceHolder = getHolder();
			delayTime = NORMAL_DELAY_TIME;
		}

		public DrawThread(int delayThread) {
			mySurfaceHolder = getHolder();
			delayTime = delayThread;
		}

		public void setRunning(boolean b) {
			running = b;
		}

		@Override
		public void run() {
			while (running) {
				Canvas c = null;
				try {
					startTime = System.currentTimeMillis();
					// lockCanvas can return null, so the finally block posts only a canvas it
					// actually got.
					c = mySurfaceHolder.lockCanvas(null);
					synchronized (mySurfaceHolder) {
						draw(c);
					}
				} catch (IllegalThreadStateException ex) {
					ex.printStackTrace();
				} finally {
					if (c != null) {
						mySurfaceHolder.unlockCanvasAndPost(c);
					}
				}
				// Sleeps only for what is left of the period: a 10 ms frame sleeps 15 ms, and a
				// frame of 25 ms or more starts the next one at once.
				sleepTime = delayTime - (System.currentTimeMillis() - startTime);
				try {
					if (sleepTime > 0) {
						sleep(sleepTime);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
