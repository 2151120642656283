/*
 * Collects a handwritten signature: touch events grow a smoothed Path for the stroke in progress,
 * and each finger-up paints that path into an off-screen white bitmap that holds every finished
 * stroke. onDraw shows the bitmap with the live path on top, clear wipes both, and save encodes
 * the bitmap as PNG, writes it to the given file and passes the same bytes on as Base64. The
 * bitmap exists only after the view has a non-zero size.
 */
package zwhy.com.xiaoyunyun.Tools.SignatureTool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板：手指划过处画出笔迹，clear 清空，save 把签名存成 PNG 并交给 SignatureActivity 上传
 */
public class GestureSignatureView extends View {
    private final Paint mPaint = new Paint();
    private final Path mPath = new Path();
    /**
     * Holds all finished strokes; it is recreated blank on every size change, so strokes drawn
     * before a resize are not carried over.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private float mLastX, mLastY;
    /** 是否已经签过名 */
    private boolean mTouched = false;

    public GestureSignatureView(Context context) {
        this(context, null);
    }

    public GestureSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(10);
        mPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(Color.WHITE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the stroke: the previous point becomes the control point and the curve
                // ends halfway to the new point, e.g. last (10,20) and new (30,40) give a curve
                // ending at (20,30).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                // Only a move marks the view as signed, so a bare tap paints a dot but save still
                // skips it.
                mTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                // Ends the curve at the lift point, then commits it to the bitmap and empties the
                // live path; with no canvas yet the stroke is dropped.
                mPath.lineTo(x, y);
                if (mCanvas != null) {
                    mCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the view keeps receiving the move and up events
        // that follow the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 清除签名
     */
    public void clear() {
        mPath.reset();
        if (mCanvas != null) {
            mCanvas.drawColor(Color.WHITE);
        }
        mTouched = false;
        invalidate();
    }

    /**
     * 把签名存成 PNG 写到 path，再以 base64 交给 SignatureActivity.postPNG 上传；还没有签名时不做任何事
     */
    public void save(String path) throws IOException {
        if (!mTouched || mBitmap == null) {
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] png = bos.toByteArray();
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // If the write throws, the stream is still closed and the exception leaves save before
        // postPNG is reached.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(png);
        } finally {
            out.close();
        }
        // NO_WRAP keeps the Base64 text on one line.
        SignatureActivity.postPNG(Base64.encodeToString(png, Base64.NO_WRAP));
    }
}
