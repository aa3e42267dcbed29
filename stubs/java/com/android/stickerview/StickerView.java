/*
 * Stand-in for the sticker view library (not served): draws its bitmap fitted and centred; in
 * edit mode a frame and a delete corner. A drag moves it, a tap on the delete corner calls
 * onDeleteClick(), and a touch on a sticker that is not in edit calls onEdit(StickerView).
 */
package com.android.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class StickerView extends View {
    private static final float CORNER = 48;
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener listener;
    private float offsetX, offsetY, lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView view);
    }

    public StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    private RectF bounds() {
        float scale = Math.min(1f, Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight()));
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2 + offsetX, top = (getHeight() - h) / 2 + offsetY;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF rect = bounds();
        canvas.drawBitmap(bitmap, null, rect, null);
        if (inEdit) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawRect(rect.left - CORNER / 2, rect.top - CORNER / 2, rect.left + CORNER / 2, rect.top + CORNER / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        RectF rect = bounds();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (inEdit && Math.abs(event.getX() - rect.left) <= CORNER / 2 && Math.abs(event.getY() - rect.top) <= CORNER / 2) {
                if (listener != null) {
                    listener.onDeleteClick();
                }
                return true;
            }
            if (!rect.contains(event.getX(), event.getY())) {
                return false;
            }
            if (!inEdit && listener != null) {
                listener.onEdit(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            offsetX += event.getX() - lastX;
            offsetY += event.getY() - lastY;
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
