package com.nc.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round score gauge: a circle filled with a moving wave up to a level (0 to 100), a centre title
 * and a smaller bottom title. setCurrentValues shows a number (with "%" after it when a unit is
 * needed) and fills to that level; setDefaultValues only sets the level and keeps the centre
 * title, which may be a prompt such as "点击 登录" (a space starts a new line).
 */
public class FortuneScoreView extends View {

    private static final int DEFAULT_WIDTH_DP = 70;
    private static final String UNIT = "%";
    /**
     * One wave crest per view width; the wave moves one width every WAVE_PERIOD_MS.
     */
    private static final long WAVE_PERIOD_MS = 2000;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private final RectF circleBounds = new RectF();

    private int waveViewWidth;
    private boolean needUnit;
    private String centerTitle;
    private String bottomTitle;
    private int value;
    private long startTime;

    public FortuneScoreView(Context context) {
        this(context, null);
    }

    public FortuneScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        waveViewWidth = dp(DEFAULT_WIDTH_DP);

        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(dp(2));
        circlePaint.setColor(0xFFC84E05);
        backWavePaint.setColor(0x40C84E05);
        wavePaint.setColor(0x80C84E05);

        centerPaint.setColor(0xFF333333);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setFakeBoldText(true);
        unitPaint.setColor(0xFF333333);
        bottomPaint.setColor(0xFF666666);
        bottomPaint.setTextAlign(Paint.Align.CENTER);
        setCenterTitleSize(28);
        setBottomTitleSize(10);
        unitPaint.setTextSize(sp(10));
    }

    /**
     * Diameter of the gauge, in dp.
     */
    public void setWaveViewWidth(int widthDp) {
        waveViewWidth = dp(widthDp);
        requestLayout();
        invalidate();
    }

    /**
     * Whether a numeric centre title is followed by the unit.
     */
    public void setNeedUnit(boolean needUnit) {
        this.needUnit = needUnit;
        invalidate();
    }

    /**
     * Text size of the centre title, in sp.
     */
    public void setCenterTitleSize(int sizeSp) {
        centerPaint.setTextSize(sp(sizeSp));
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    /**
     * Text size of the bottom title, in sp.
     */
    public void setBottomTitleSize(int sizeSp) {
        bottomPaint.setTextSize(sp(sizeSp));
        invalidate();
    }

    public void setBottomTitle(String title) {
        bottomTitle = title;
        invalidate();
    }

    /**
     * Sets the wave level only; the centre title stays as set.
     */
    public void setDefaultValues(int value) {
        this.value = clamp(value);
        invalidate();
    }

    /**
     * Sets the wave level and shows the value as the centre title.
     */
    public void setCurrentValues(int value) {
        this.value = clamp(value);
        centerTitle = String.valueOf(value);
        invalidate();
    }

    public int getCurrentValue() {
        return value;
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(waveViewWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(waveViewWidth + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(contentWidth, contentHeight);
        if (diameter <= 0) return;
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        float radius = diameter / 2f;
        circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // the wave, clipped to the circle
        float phase = ((System.currentTimeMillis() - startTime) % WAVE_PERIOD_MS) / (float) WAVE_PERIOD_MS;
        int save = canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        float level = circleBounds.bottom - diameter * value / 100f;
        drawWave(canvas, backWavePaint, level, diameter, phase + 0.5f);
        drawWave(canvas, wavePaint, level, diameter, phase);
        canvas.restoreToCount(save);

        float stroke = circlePaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius - stroke / 2, circlePaint);

        drawCenterTitle(canvas, cx, cy);
        if (!TextUtils.isEmpty(bottomTitle)) {
            Paint.FontMetrics fm = bottomPaint.getFontMetrics();
            float baseline = cy + radius * 0.55f - (fm.ascent + fm.descent) / 2;
            canvas.drawText(bottomTitle, cx, baseline, bottomPaint);
        }

        // the wave moves while the view is shown
        if (value > 0 && getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE) {
            postInvalidateDelayed(32);
        }
    }

    private void drawWave(Canvas canvas, Paint paint, float level, float width, float phase) {
        float amplitude = width / 24f;
        float left = circleBounds.left;
        wavePath.reset();
        wavePath.moveTo(left, circleBounds.bottom);
        for (int i = 0; i <= 40; i++) {
            float x = left + width * i / 40f;
            double angle = 2 * Math.PI * (i / 40f + phase);
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(circleBounds.right, circleBounds.bottom);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }

    private void drawCenterTitle(Canvas canvas, float cx, float cy) {
        if (TextUtils.isEmpty(centerTitle)) return;
        String[] lines = centerTitle.trim().split("\\s+");
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // the block of lines sits a little above the centre, leaving room for the bottom title
        float top = cy - lineHeight * lines.length / 2f - lineHeight * 0.15f;
        for (int i = 0; i < lines.length; i++) {
            float baseline = top + lineHeight * i - fm.ascent;
            String line = lines[i];
            if (needUnit && lines.length == 1) {
                float textWidth = centerPaint.measureText(line);
                float unitWidth = unitPaint.measureText(UNIT);
                float start = cx - (textWidth + unitWidth) / 2;
                canvas.drawText(line, start + textWidth / 2, baseline, centerPaint);
                canvas.drawText(UNIT, start + textWidth, baseline, unitPaint);
            } else {
                canvas.drawText(line, cx, baseline, centerPaint);
            }
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
