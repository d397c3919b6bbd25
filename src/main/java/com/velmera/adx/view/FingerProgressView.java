/*
 * Draws a looping swipe-up hint made of four parts: a background image scaled to the view height
 * and centred, a stroke line from a fixed base point up to a moving point, a ring at that moving
 * point, and a hand bitmap raised by the same amount. A ValueAnimator repeats 0 to 1 every 1500
 * ms, and each update stores progress and invalidates. onDraw turns progress into a vertical
 * offset using the geometry that onSizeChanged computed. Bitmaps are decoded at construction,
 * recycled on detach and decoded again on reattach. The animation runs from attach to detach, and
 * onMeasure keeps a 250:220 aspect ratio.
 */
package com.velmera.adx.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velmera.sdk.R;

public class FingerProgressView extends View {


    // 资源引用
    private Bitmap handBitmap;
    private Bitmap slideBitmap;
    private Paint strokePaint;
    private Paint circlePaint;

    // 动画相关
    private ValueAnimator animator;
    /**
     * Written only by onProgressUpdate; each drawn element is raised by travelDistance * progress.
     */
    private float progress = 0f; // 0-1

    // 布局尺寸（动态计算）
    private float trackY;       // 手指初始位置Y
    /**
     * Equals 3/7 of the height (5/7 minus 2/7), so at progress 1 the moving point reaches 2/7 of
     * the height from the top.
     */
    private float travelDistance; // 移动距离

    // 绘制Rect（预分配避免GC）
    private final RectF handRect = new RectF();
    private final Rect slideSrcRect = new Rect();
    /**
     * Hand position at progress 0; handDrawRect is this rectangle shifted up each frame.
     */
    private final RectF handDestRect = new RectF();
    private final Rect handSrcRect = new Rect();
    private final RectF handDrawRect = new RectF();
    private float circleRadius;

    /**
     * The 250x220 design size sets the aspect ratio in onMeasure and scales the hand and ring
     * sizes to the actual height.
     */
    private static final float DESIGN_WIDTH = 250f;
    private static final float DESIGN_HEIGHT = 220f;

    public FingerProgressView(Context ctx) {
        this(ctx, null);
    }

    public FingerProgressView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initViews();
    }

    /**
     * 初始化绘图对象
     */
    private void initViews() {
        try {
            // 解码所需图片资源
            handBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lm_icon_hand);
            slideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lm_bg_limo_slide);
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(0xfffefefe);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(16);
            strokePaint.setStrokeCap(Paint.Cap.ROUND); // 圆角末端
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setColor(0xfffefefe);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(18); // 比轨迹线稍粗
            initAnimator();
        }catch (Exception e) {
            System.err.print(e.getMessage());
        }

    }

    /**
     * 初始化动画
     */
    private void initAnimator() {
        try {
            // RESTART mode makes the finger jump back to the base at the start of every 1500 ms
            // cycle instead of sliding down.
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(1500); // 动画周期：单次动画时长
            animator.setRepeatCount(ValueAnimator.INFINITE); // 设置动画重复次数为无限循环
            animator.setRepeatMode(ValueAnimator.RESTART); // 设置动画重复模式为从头开始
            animator.addUpdateListener(this::onProgressUpdate);
        }catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    /**
     * 动画进度更新
     */
    private void onProgressUpdate(ValueAnimator anim) {
        // onDraw reads this field on the redraw that invalidate schedules.
        progress = (float) anim.getAnimatedValue();
        invalidate();
    }

    /**
     * 开启动画
     */
    public void startAnimation() {
        try {
            // Starting only when it is not already running keeps a repeated call from resetting
            // the cycle to 0.
            if (!animator.isRunning()) {
                animator.start();
            }
        }catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        try {
            if (animator.isRunning()) {
                animator.cancel();
            }
        }catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // 重新附加时恢复已回收的图片
            if (handBitmap == null || handBitmap.isRecycled()) {
                handBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lm_icon_hand);
            }
            if (slideBitmap == null || slideBitmap.isRecycled()) {
                slideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lm_bg_limo_slide);
            }
        }catch (Exception e) {
            System.err.print(e.getMessage());
        }
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling first stops update-driven redraws before the bitmaps they draw are recycled.
        stopAnimation();
        try {
            // finger 用完必须 recycle（很占内存）
            if (handBitmap != null && !handBitmap.isRecycled()) {
                handBitmap.recycle();
            }
            if (slideBitmap != null && !slideBitmap.isRecycled()) {
                slideBitmap.recycle();
            }
        }catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // 1. 绘制背景图
            canvas.drawBitmap(slideBitmap, slideSrcRect, handRect, null);

            // 2. 计算当前Y
            float currentY = trackY - (travelDistance * progress);

            // 3. 绘制轨迹线

            canvas.drawLine(handRect.centerX(), currentY, handRect.centerX(), trackY, strokePaint);

            // 4. 绘制圆形轨迹
            canvas.drawCircle(handRect.centerX(), currentY, circleRadius , circlePaint);
            // 5. 绘制手指
            handDrawRect.set(handDestRect.left, handDestRect.top - travelDistance * progress, handDestRect.right, handDestRect.bottom - travelDistance * progress);
            canvas.drawBitmap(handBitmap, handSrcRect, handDrawRect, null);
        }catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    /**
     * 处理测量规格变化时的尺寸计算。
     *
     * @param widthMeasureSpec  宽度方向的测量规格，由父布局传入
     * @param heightMeasureSpec 高度方向的测量规格，由父布局传入
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 1. 保存原始 heightMode 和 heightSize（在任何修改前）
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        try {
            // 2. 读取 widthMeasureSpec
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            int width;
            int height;

            // 3. 尺寸计算（按比例）
            boolean hasExactWidth = widthMode == MeasureSpec.EXACTLY;
            boolean hasExactHeight = heightMode == MeasureSpec.EXACTLY;

            // An exact height takes precedence over an exact width. For example, EXACTLY 220 in
            // height gives a width of 250 whatever the width spec says.
            if (hasExactHeight) {
                height = heightSize;
                width = (int) (height * DESIGN_WIDTH / DESIGN_HEIGHT);
            } else if (hasExactWidth) {
                // For example, an exact width of 500 gives a height of 440.
                width = widthSize;
                height = (int) (width * DESIGN_HEIGHT / DESIGN_WIDTH);
            } else {
                // 都用 AT_MOST / UNSPECIFIED → 使用推荐尺寸
                width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * DESIGN_WIDTH / 700);
                height = (int) (width * DESIGN_HEIGHT / DESIGN_WIDTH);
                setMeasuredDimension(width, height);
                return;
            }

            // 4. 关键：调用 setMeasuredDimension
            setMeasuredDimension(width, height);
        }catch (Exception e) {
            System.err.print(e.getMessage());
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            // 按图片原始比例计算等比缩放
            int bgOrigW = slideBitmap.getWidth();
            int bgOrigH = slideBitmap.getHeight();

            // 源图：从背景图原图裁剪区域（完整图片）
            slideSrcRect.set(0, 0, bgOrigW, bgOrigH);

            // 目标：按比例缩放后居中绘制
            int bgDrawW = (int) (bgOrigW * (float) h / bgOrigH);
            handRect.set(w / 2 - bgDrawW / 2f, 0, w / 2 + bgDrawW / 2f, h);

            // 轨迹参数
            trackY = h * 5 / 7f;                       // 底部 2/7
            travelDistance = trackY - h * 2 / 7f;       // 上移距离
            // 源图：从手指图片原图裁剪区域
            int fSrcW = handBitmap.getWidth();
            int fSrcH = handBitmap.getHeight();

            // 目标：按固定比例缩放
            int fDestSize = (int) (h * 80 / DESIGN_HEIGHT);  // 手指绘制大小

            // Integer arithmetic keeps a 183:137 width-to-size ratio, so 80 gives 14640/137 = 106.
            int dbW = fDestSize * 183 / 137;

            handSrcRect.set(0, 0, fSrcW, fSrcH);
            // The hand's left edge sits at the view centre, just right of the line. Its bottom
            // sits below trackY by one eighth of the source bitmap's pixel height, which is not
            // scaled.
            handDestRect.set(
                    w / 2f,
                    trackY - fDestSize  + fSrcH / 8f,
                    w / 2f + dbW,
                    trackY + fSrcH / 8f
            );
            // The radius is half of 40/220 of the height, so h = 220 gives a radius of 20.
            circleRadius = h * 40 / DESIGN_HEIGHT / 2;
        }catch (Exception e) {
            System.err.print(e.getMessage());
        }

    }
}
