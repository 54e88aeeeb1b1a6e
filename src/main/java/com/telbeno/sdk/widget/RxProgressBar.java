/*
 * Draws a download progress bar: a rounded outline filled from the left in proportion to progress,
 * with a centred label. The constructor sets dp and sp defaults, then overrides them with any
 * attributes it can resolve by name. setProgress, setStop, setFinish and reset only change state
 * and invalidate. onDraw then picks the colour and label from that state each time. Finish
 * outranks pause, so while isFinish is set the finish colour and 下载完成 show whatever isStop holds.
 */
package com.telbeno.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.telbeno.sdk.utils.ResourceUtil;

import java.util.Arrays;

/**
 * 下载进度条: a rounded bar filled up to the progress with the percentage written in it. The fill
 * uses the loading colour while downloading, the stop colour while paused and the finish colour
 * once done. Attributes are RxProgressBar_borderWidth, _finishColor, _loadingColor, _radius,
 * _stopColor and _textSize, looked up by name.
 */
public class RxProgressBar extends View {
    /**
     * Each name's array position is the key used in readAttrs' switch, so reordering these names
     * means renumbering its cases.
     */
    private static final String[] ATTR_NAMES = {"RxProgressBar_borderWidth", "RxProgressBar_finishColor",
            "RxProgressBar_loadingColor", "RxProgressBar_radius", "RxProgressBar_stopColor", "RxProgressBar_textSize"};

    private float mBorderWidth;
    private int mFinishColor;
    private int mLoadingColor;
    private float mRadius;
    private int mStopColor;
    private float mTextSize;

    private int mProgress;
    private boolean isStop;
    private boolean isFinish;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();

    public RxProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults come before attributes: a 2 dp border, a 6 dp corner radius and 14 sp text, all
        // converted to pixels for this screen.
        float density = context.getResources().getDisplayMetrics().density;
        mBorderWidth = 2 * density;
        mFinishColor = Color.parseColor("#FF4CAF50");
        mLoadingColor = Color.parseColor("#FF40C4FF");
        mRadius = 6 * density;
        mStopColor = Color.parseColor("#FFFF9800");
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        if (attrs != null) {
            readAttrs(context, attrs);
        }
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mFillPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        //obtainStyledAttributes needs the attr ids in ascending order
        long[] idAndIndex = new long[ATTR_NAMES.length];
        int count = 0;
        // Each resolved attr is packed as its id shifted left 8 bits, with its array position in
        // the low 8 bits. Sorting the longs therefore sorts by id and keeps the position. For
        // example, if the radius attr (position 3) has the smallest id, sorted[0] ends in 3 and
        // TypedArray index 0 goes to case 3.
        for (int i = 0; i < ATTR_NAMES.length; i++) {
            int id = ResourceUtil.getAttrIdentifier(context, ATTR_NAMES[i]);
            // Names that do not resolve give 0 and are skipped. count can then be below 6, and
            // only the first count slots are used.
            if (id != 0) {
                idAndIndex[count++] = ((long) id << 8) | i;
            }
        }
        // With no resolved names there is nothing to read, so every default stays.
        if (count == 0) {
            return;
        }
        long[] sorted = Arrays.copyOf(idAndIndex, count);
        Arrays.sort(sorted);
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = (int) (sorted[i] >> 8);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, ids);
        for (int i = 0; i < count; i++) {
            // Attributes not set in the XML are skipped and keep their defaults.
            if (!a.hasValue(i)) {
                continue;
            }
            switch ((int) (sorted[i] & 0xFF)) {
                case 0:
                    mBorderWidth = a.getDimension(i, mBorderWidth);
                    break;
                case 1:
                    mFinishColor = a.getColor(i, mFinishColor);
                    break;
                case 2:
                    mLoadingColor = a.getColor(i, mLoadingColor);
                    break;
                case 3:
                    mRadius = a.getDimension(i, mRadius);
                    break;
                case 4:
                    mStopColor = a.getColor(i, mStopColor);
                    break;
                case 5:
                    mTextSize = a.getDimension(i, mTextSize);
                    break;
                default:
                    break;
            }
        }
        a.recycle();
    }

    /**
     * @param progress 0-100
     */
    public void setProgress(int progress) {
        // Clamped to 0..100: 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * 暂停(true)或继续(false)
     */
    public void setStop(boolean stop) {
        isStop = stop;
        invalidate();
    }

    /**
     * 下载完成
     */
    public void setFinish() {
        // Forces 100 and clears the pause so the bar is fully filled in the finish colour. Only
        // reset clears isFinish again.
        isFinish = true;
        isStop = false;
        mProgress = 100;
        invalidate();
    }

    /**
     * 重新开始: progress 0, downloading
     */
    public void reset() {
        mProgress = 0;
        isStop = false;
        isFinish = false;
        invalidate();
    }

    private int currentColor() {
        if (isFinish) {
            return mFinishColor;
        }
        return isStop ? mStopColor : mLoadingColor;
    }

    private String currentText() {
        if (isFinish) {
            return "下载完成";
        }
        if (isStop) {
            return "继续";
        }
        return mProgress + "%";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = currentColor();
        float half = mBorderWidth / 2;
        // The rect is inset by half the border width because the stroke is centred on its path.
        // This keeps the whole outline inside the view.
        mRectF.set(half, half, getWidth() - half, getHeight() - half);

        //进度
        if (mProgress > 0) {
            mFillPaint.setColor(color);
            // The full rounded rect is clipped to the progress width instead of drawing a shorter
            // one. The right edge is cut straight while the left corners stay round: a width of
            // 200 at 30% clips at x = 60.
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * mProgress / 100f, getHeight());
            canvas.drawRoundRect(mRectF, mRadius, mRadius, mFillPaint);
            canvas.restore();
        }

        //边框
        mBorderPaint.setColor(color);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mBorderPaint);

        //文字
        mTextPaint.setTextSize(mTextSize);
        // The label turns white from 50%, when the fill reaches the centred label. Below that it
        // uses the state colour.
        mTextPaint.setColor(mProgress >= 50 ? Color.WHITE : color);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the text vertically: ascent is negative, so subtracting half of ascent plus
        // descent moves the baseline down from the middle of the view.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(currentText(), getWidth() / 2f, baseline, mTextPaint);
    }
}
