// Replacement for the maker's markable image view: an ImageView that, when checked, draws a
// mark (a white dot with a green ring) in its top right corner over the picture.
package com.download.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MarkableImageView extends ImageView {

    private boolean checked = false;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MarkableImageView(Context context) {
        super(context);
        init();
    }

    public MarkableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarkableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(Color.WHITE);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.rgb(0x2E, 0xA0, 0x4B));
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!checked) {
            return;
        }
        // radius an eighth of the shorter side, e.g. 22.5 px on a 180x192 view
        float radius = Math.max(6f, Math.min(getWidth(), getHeight()) / 8f);
        float stroke = Math.max(2f, radius / 4f);
        ring.setStrokeWidth(stroke);
        float cx = getWidth() - radius - stroke;
        float cy = radius + stroke;
        canvas.drawCircle(cx, cy, radius, fill);
        canvas.drawCircle(cx, cy, radius, ring);
    }
}
