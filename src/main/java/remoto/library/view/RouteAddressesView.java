/*
 * Draws a start and a finish address as two wrapped text blocks beside a route graphic: a dot, a
 * dotted connector and a place icon. Everything is painted once into an offscreen bitmap, and
 * onDraw only copies that bitmap. setPoint stores the addresses, rebuilds the bitmap and requests
 * a new layout. onMeasure then derives the height from the text at the chosen width, and
 * onSizeChanged records the final size and rebuilds again. The addresses, bitmap and recorded size
 * are shared between these calls, and init paints only once addresses exist and the width exceeds
 * MIN_SIZE.
 */
package remoto.library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import remoto.library.R;
import remoto.library.utils.Log;

public class RouteAddressesView extends View {

    private final String TAG = RouteAddressesView.class.getName();
    private RouteAddressesView.RouteAddresses addresses;

    private Paint defaultPaint = new Paint();
    private Bitmap bitmap;
    /**
     * Starts at MIN_SIZE so that init returns early until onSizeChanged supplies a real width.
     */
    private int widthView = MIN_SIZE;
    private int heightView = MIN_SIZE;

    public RouteAddressesView(Context context) {
        super(context);
        if(this.isInEditMode()) {
            this.initForIDE();
        }
    }

    public RouteAddressesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if(this.isInEditMode()) {
            this.initForIDE();
        }
    }

    public RouteAddressesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(this.isInEditMode()) {
            this.initForIDE();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RouteAddressesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if(this.isInEditMode()) {
            this.initForIDE();
        }
    }

    /**
     * Index 0 is the start address and index 1 is the finish address; an array shorter than two
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setPoint(String[] point) {
        this.setPoint(point[0], point[1]);
    }

    /**
     * Rebuilds the bitmap with the current size and requests a new layout, which measures the
     * height that the addresses take.
     */
    public void setPoint(String startAddress, String finishAddress) {
        this.addresses = new RouteAddresses(startAddress, finishAddress);
        this.init();
        this.requestLayout();
    }

    private void init() {
        Log.logStr(TAG, "init");

        // A width of MIN_SIZE pixels or less skips painting and leaves any earlier bitmap in
        // place.
        if(this.widthView <= MIN_SIZE) {
            return;
        }

        if(this.addresses == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The bitmap matches the current view size, so its height is whatever the last layout
        // produced from getViewHeight.
        Rect rect = new Rect(0, 0, this.widthView, this.heightView);
        this.bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(this.bitmap);

        TextPaint tPaint = new TextPaint();
        tPaint.setAntiAlias(true);
        tPaint.setTextSize(this.dpToPx(TEXT_SIZE));
        tPaint.setColor(COLOR);

        // Wrap width is the view width minus 72 dp: a 16 dp margin on each side, the 24 dp icon
        // column and a 16 dp icon-to-text gap.
        StaticLayout textStart = new StaticLayout(this.addresses.getStartAddress(), tPaint, rect.width() - this.dpToPx(MARGIN * 2 + ICON_SIZE + MARGIN_ICON_TEXT), Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
        c.save();
        // The start text begins 56 dp from the left and 16 dp from the top.
        c.translate(rect.left + this.dpToPx(MARGIN + ICON_SIZE + MARGIN_ICON_TEXT), rect.top + this.dpToPx(MARGIN));
        textStart.draw(c);
        c.restore();

        StaticLayout textFinish = new StaticLayout(this.addresses.getFinishAddress(), tPaint, rect.width() - this.dpToPx(MARGIN * 2 + ICON_SIZE + MARGIN_ICON_TEXT), Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
        c.save();
        // The finish text sits 48 dp below the start text's top plus its height, leaving 16 dp
        // above and below the separator line drawn at 32 dp.
        c.translate(rect.left + this.dpToPx(MARGIN + ICON_SIZE + MARGIN_ICON_TEXT), rect.top + this.dpToPx(MARGIN + MARGIN_LINE_TEXT * 2) + textStart.getHeight());
        textFinish.draw(c);
        c.restore();

        paint.setColor(COLOR);
        paint.setAlpha(127);
        // A half-transparent dot of radius 6 dp is centred at 28 dp across and 24 dp down, level
        // with the middle of a 16 dp first text line.
        c.drawCircle(this.dpToPx(MARGIN + ((float) ICON_SIZE / 2)), this.dpToPx(MARGIN + ((float) TEXT_SIZE / 2)), this.dpToPx(START_ICON_SIZE / 2), paint);

        // mutate gives this drawable its own state, so the tint does not reach other uses of the
        // same resource.
        Drawable icon = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_place).mutate();
        DrawableCompat.setTint(icon, COLOR);
        // The top is start height + 48 + 8 − 12 dp, that is start height + 44 dp, and the bounds
        // form a 24 dp square.
        int iconTop = this.dpToPx(MARGIN + MARGIN_LINE_TEXT * 2) + textStart.getHeight() + this.dpToPx(8) - this.dpToPx(START_ICON_SIZE);
        icon.setBounds(this.dpToPx(MARGIN), iconTop, this.dpToPx(MARGIN + ICON_SIZE), iconTop + this.dpToPx(FINAL_ICON_SIZE));
        icon.draw(c);

        // The separator runs from 56 dp to 56 dp short of the right edge, using the same paint,
        // still at alpha 127.
        c.drawLine(this.dpToPx(MARGIN + ICON_SIZE + MARGIN_ICON_TEXT), this.dpToPx(MARGIN + MARGIN_LINE_TEXT) + textStart.getHeight(),
                this.widthView - this.dpToPx(MARGIN + ICON_SIZE + MARGIN_ICON_TEXT), this.dpToPx(MARGIN + MARGIN_LINE_TEXT) + textStart.getHeight(), paint);

        // Stamps a 1.5 dp circle every 6 dp, which turns the next straight line into a row of
        // dots.
        float radius = this.dpToPx(1.5F);
        paint.setAlpha(95);
        Path p = new Path();
        p.addCircle(0, 0, radius, Path.Direction.CCW);
        paint.setPathEffect(new PathDashPathEffect(p, radius * 4, 0,
                PathDashPathEffect.Style.ROTATE));
        // Runs from 34 dp down (integer halves 12 and 6 over the 16 dp margin), 4 dp below the
        // dot, to 2 dp above the icon.
        c.drawLine(this.dpToPx(MARGIN + ((float) ICON_SIZE / 2)), this.dpToPx((MARGIN + (ICON_SIZE / 2)) + ((START_ICON_SIZE / 2))),
                this.dpToPx(MARGIN + ((float) ICON_SIZE / 2)), iconTop - this.dpToPx(2), paint);

        // Schedules onDraw so the new bitmap reaches the screen.
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0, 0, this.defaultPaint);
        }
    }

    public int dpToPx(float dp) {
        // Scales by physical horizontal dpi over the 160 baseline, not by the display density; at
        // 320 xdpi, 16 dp becomes 32 px.
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / (float)DisplayMetrics.DENSITY_DEFAULT));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.logStr(TAG, "onMeasure");

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int chosenWidth;

        if (widthMode == MeasureSpec.EXACTLY) {
            chosenWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // The width is capped at MIN_SIZE pixels; a parent allowing 1080 px gets 300 px, which
            // init then treats as too small.
            chosenWidth = Math.min(MIN_SIZE, widthSize);
        } else {
            chosenWidth = MIN_SIZE;
        }
        // The height spec is ignored, and the height always comes from the content.
        int chosenHeight = this.getViewHeight(chosenWidth);

        this.setMeasuredDimension(chosenWidth, chosenHeight);
    }

    private int getViewHeight(int viewWidth) {
        Log.logStr(TAG, "getViewHeight");

        if(this.addresses == null) {
            // Before any addresses are set, the height falls back to MIN_SIZE pixels.
            return MIN_SIZE;
        }

        TextPaint tPaint = new TextPaint();
        tPaint.setTextSize(this.dpToPx(TEXT_SIZE));
        StaticLayout textStart = new StaticLayout(this.addresses.getStartAddress(), tPaint, viewWidth - this.dpToPx(MARGIN * 2 + ICON_SIZE + MARGIN_ICON_TEXT), Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
        StaticLayout textFinish = new StaticLayout(this.addresses.getFinishAddress(), tPaint, viewWidth - this.dpToPx(MARGIN * 2 + ICON_SIZE + MARGIN_ICON_TEXT), Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);

        // 64 dp covers the 16 dp top margin, the 32 dp gap around the separator and the 16 dp
        // bottom margin, matching init's layout.
        return textStart.getHeight() + textFinish.getHeight() + this.dpToPx(MARGIN * 4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.logStr(TAG, "onSizeChanged");
        this.widthView = w;
        this.heightView = h;
        // Rebuilds the bitmap at the size the layout actually assigned.
        this.init();
    }

    /**
     * After this, onDraw paints nothing until init runs again through setPoint or a size change.
     */
    public void recycle() {
        if(this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    /*
    * Методы для среды разработки
    * */
    private void initForIDE() {
    }

    private class RouteAddresses {

        private String startAddress;
        private String finishAddress;

        RouteAddresses(String startAddress, String finishAddress) {
            this.startAddress = startAddress;
            this.finishAddress = finishAddress;
        }

        String getStartAddress() {
            return startAddress;
        }

        String getFinishAddress() {
            return finishAddress;
        }
    }

    /**
     * Shared by the text, dot, line and icon; the dot, line and dots lower only the paint's alpha.
     */
    private static final int COLOR = 0xff899caf;
    /**
     * Every size below passes through dpToPx except MIN_SIZE, which is compared and returned as
     * raw pixels.
     */
    private static final int MIN_SIZE = 300;
    private static final int TEXT_SIZE = 16;
    private static final int MARGIN = 16;
    private static final int ICON_SIZE = 24;
    private static final int MARGIN_ICON_TEXT = 16;
    private static final int MARGIN_LINE_TEXT = 16;
    private static final int START_ICON_SIZE = 12;
    private static final int FINAL_ICON_SIZE = 24;

}
