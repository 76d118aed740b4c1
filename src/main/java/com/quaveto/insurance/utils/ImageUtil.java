/*
 * Adds an image watermark or a line of text to a bitmap at a corner or the centre, and scales,
 * converts and saves bitmaps. Each image-watermark method works out the top-left point and hands
 * it to createWaterMaskBitmap, which draws the source and then the watermark onto a new ARGB_8888
 * bitmap. Each text method measures the text with its Paint, works out x and a baseline y, and
 * hands them to drawTextToBitmap, which draws onto a mutable copy. dp2px turns the dp margins and
 * sizes into pixels, and the input bitmaps are left as they were.
 */
package com.quaveto.insurance.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    // 图片添加水印,位置左上角
    public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop) {
        // Both paddings are dp values, turned into pixels here and used directly as the
        // watermark's top-left corner.
        return createWaterMaskBitmap(src, watermark, dp2px(context, paddingLeft), dp2px(context, paddingTop));
    }

    /**
     * 图片添加水印,位置右下角
     */
    public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src, Bitmap watermark, int paddingRight, int paddingBottom) {
        // Example: a 1000 px wide source, a 200 px watermark and 10 dp at density 2.0 (20 px) give
        // x = 780. If the watermark is wider than the source, x goes negative and part of it falls
        // outside the canvas.
        int x = src.getWidth() - watermark.getWidth() - dp2px(context, paddingRight);
        int y = src.getHeight() - watermark.getHeight() - dp2px(context, paddingBottom);
        return createWaterMaskBitmap(src, watermark, x, y);
    }

    /**
     * Unlike the other text methods, size and margins are raw pixels with no dp conversion. y is
     * the baseline, so descenders can extend below it.
     */
    public static Bitmap drawTextToRightBottomSizeInPixel(Context context, Bitmap bitmap, String text, int size, int color, int marginRight, int marginBottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = (bitmap.getWidth() - bounds.width()) - marginRight;
        int y = bitmap.getHeight() - marginBottom;
        return drawTextToBitmap(context, bitmap, text, paint, bounds, x, y);
    }

    /**
     * 图片添加水印,位置右上角
     */
    public static Bitmap createWaterMaskRightTop(Context context, Bitmap src, Bitmap watermark, int paddingRight, int paddingTop) {
        int x = src.getWidth() - watermark.getWidth() - dp2px(context, paddingRight);
        // Only the top padding is used as-is after conversion; the right edge is found as in the
        // right-bottom case.
        int y = dp2px(context, paddingTop);
        return createWaterMaskBitmap(src, watermark, x, y);
    }

    /**
     * 图片添加水印,位置左下角
     */
    public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src, Bitmap watermark, int paddingLeft, int paddingBottom) {

        int x = dp2px(context, paddingLeft);
        int y = src.getHeight() - watermark.getHeight() - dp2px(context, paddingBottom);
        return createWaterMaskBitmap(src, watermark, x, y);
    }

    /**
     * 图片添加水印,位置居中
     */
    public static Bitmap createWaterMaskCenter(Bitmap src, Bitmap watermark) {
        // Integer division rounds down, so an odd leftover width leaves the watermark one pixel
        // nearer the left edge.
        int x = (src.getWidth() - watermark.getWidth()) / 2;
        int y = (src.getHeight() - watermark.getHeight()) / 2;
        return createWaterMaskBitmap(src, watermark, x, y);
    }

    /**
     * 图片添加水印,位置自选
     */
    private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop) {
        // A null source returns null, but the watermark itself is not checked here.
        if (src == null) {
            return null;
        }

        // create the new blank bitmap
        // 创建一个新的和SRC长度宽度一样的位图
        Bitmap newBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // draw src into
        canvas.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
        canvas.drawBitmap(watermark, paddingLeft, paddingTop, null);// 在指定位置画入水印

        // save all clip
        canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
        // restore
        canvas.restore();// 恢复
        return newBitmap;
    }

    /**
     * 图片上绘制文字
     *
     * @param context，上下文，用于屏幕适配
     * @param src,         要操作的原图
     * @param text,        水印文字
     * @param size,        文字的大小（dp）
     * @param color,       文字的颜色
     * @param paddingLeft, 左边间距
     * @param paddingTop   上边间距
     */
    public static Bitmap drawTextToLeftTop(Context context, Bitmap src, String text, int size, int color, int paddingLeft, int paddingTop) {

        // Text size and both margins are in dp.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context, size));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = dp2px(context, paddingLeft);
        // Canvas.drawText takes a baseline, so the text height is added to move the text below the
        // top margin. Example: 10 dp at density 2.0 and 30 px of text give a baseline at 50.
        int y = dp2px(context, paddingTop) + bounds.height();

        return drawTextToBitmap(context, src, text, paint, bounds, x, y);
    }

    public static Bitmap drawTextToRightBottom(Context context, Bitmap src, String text, int size, int color, int paddingRight, int paddingBottom) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context, size));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Both margins are in dp. y is the baseline.
        int x = (src.getWidth() - bounds.width()) - dp2px(context, paddingRight);
        int y = src.getHeight() - dp2px(context, paddingBottom);

        return drawTextToBitmap(context, src, text, paint, bounds, x, y);
    }

    public static Bitmap drawTextToRightTop(Context context, Bitmap src, String text, int size, int color, int paddingRight, int paddingTop) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context, size));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The added height moves the baseline down below the top margin.
        int x = (src.getWidth() - bounds.width()) - dp2px(context, paddingRight);
        int y = dp2px(context, paddingTop) + bounds.height();

        return drawTextToBitmap(context, src, text, paint, bounds, x, y);
    }

    public static Bitmap drawTextToLeftBottom(Context context, Bitmap src, String text, int size, int color, int paddingLeft, int paddingBottom) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context, size));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = dp2px(context, paddingLeft);
        // y is the baseline.
        int y = src.getHeight() - dp2px(context, paddingBottom);

        return drawTextToBitmap(context, src, text, paint, bounds, x, y);
    }

    public static Bitmap drawTextToCenter(Context context, Bitmap src, String text, int size, int color) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context, size));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = (src.getWidth() - bounds.width()) / 2;
        // The baseline sits half the text height below the middle. Example: a 100 px tall image
        // and 20 px of text give y = 60, so the text covers about 40 to 60.
        int y = (src.getHeight() + bounds.height()) / 2;

        return drawTextToBitmap(context, src, text, paint, bounds, x, y);
    }

    /**
     * paddingLeft and paddingTop are the final x and baseline y worked out by the caller, not
     * margins. The bounds argument is not read here.
     */
    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap, String text, Paint paint, Rect bounds, int paddingLeft, int paddingTop) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些
        // A bitmap may report no config; ARGB_8888 is the fallback so copy has a format to use.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // Copying as mutable lets the canvas draw on it and keeps the caller's bitmap unchanged;
        // the returned bitmap is the copy.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawText(text, paddingLeft, paddingTop, paint);
        return bitmap;
    }

    /**
     * 比例缩放图片
     */
    public static Bitmap scaleWithWH(Bitmap org, double newWidth, double newHeight) {

        // A zero size or null input returns the original instance unchanged, not a copy.
        if (newWidth == 0 || newHeight == 0 || org == null) {
            return org;
        }

        int orgWidth = org.getWidth();
        int orgHeight = org.getHeight();
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float scaleWidth = (float) (newWidth / orgWidth);
        float scaleHeight = (float) (newHeight / orgHeight);
        matrix.postScale(scaleWidth, scaleHeight);
        // Passing true turns on filtering to smooth the scaled pixels.
        return Bitmap.createBitmap(org, 0, 0, orgWidth, orgHeight, matrix, true);
    }

    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. Example:
        // 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static File saveBitmap(Bitmap bitmap, File file) throws IOException {
        // An existing file is deleted first; the result of delete is not checked.
        if(file.exists()){
            file.delete();
        }
        // Throws FileNotFoundException, a kind of IOException, if the file cannot be opened for
        // writing.
        FileOutputStream out = new FileOutputStream(file);
        // JPEG at quality 100. JPEG has no alpha channel, so transparency is lost. Write failures
        // from the stream calls surface as IOException, after the file is closed.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        // Returns the same File object that was passed in, now holding the JPEG.
        return file;
    }

}
