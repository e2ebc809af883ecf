/*
 * Scrollable picker column that draws a list of text items around a highlighted center band.
 * WheelScroller owns the pixel offset and touch handling. onMeasure sizes the view and computes
 * the top, center and bottom bands, and onDraw paints the band background, the visible items and
 * two dividers. Items under the center band use selectedTextPaint and the rest use textPaint, each
 * clipped to its band, so an item crossing a border changes color at the line. Entries come from
 * XML attributes or setEntries, and index changes reach an OnWheelChangedListener through the
 * scroller.
 */
package app.ui.widget.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralnovel.smartcontrol.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class WheelView extends View {

    /**
     * The list is final, so setEntries copies into it instead of replacing it.
     */
    public final List<CharSequence> items = new ArrayList<>();
    public boolean cyclic;

    /**
     * Number of rows shown at the preferred height. drawItems also uses it to pick how many rows
     * to paint.
     */
    public int visibleCount;

    public int itemWidth;

    public int itemHeight;

    public Paint backgroundPaint;

    public Paint dividerPaint;

    public TextPaint selectedTextPaint;

    public TextPaint textPaint;

    /**
     * Set by computeRects during onMeasure, which must run before onDraw reads them.
     */
    public Rect centerRect;
    public Rect bottomRect;
    public Rect topRect;

    public WheelScroller scroller;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Defaults come from dimension and color resources, then any XML attribute present
        // overrides its default. a.recycle() must follow the reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        int visibleCount = 9;
        boolean cyclic = false;
        int itemWidth = getDimensionOffsetCompat(R.dimen.wheel_item_width);
        int itemHeight = getDimensionOffsetCompat(R.dimen.wheel_item_height);
        int textSize = getDimensionSizeCompat(R.dimen.wheel_text_size);
        int textColor = getColorCompat(R.color.wheel_text_color);
        int selectedTextColor = getColorCompat(R.color.wheel_selected_text_color);
        int dividerColor = getColorCompat(R.color.wheel_divider_color);
        int highlightColor = getColorCompat(R.color.wheel_highlight_color);
        CharSequence[] entries = null;

        cyclic = a.getBoolean(R.styleable.WheelView_cyclic, false);
        dividerColor = a.getColor(R.styleable.WheelView_dividerColor, dividerColor);
        entries = a.getTextArray(R.styleable.WheelView_entries);
        highlightColor = a.getColor(R.styleable.WheelView_highlightColor, highlightColor);
        visibleCount = a.getInt(R.styleable.WheelView_itemCount, visibleCount);
        itemHeight = a.getDimensionPixelOffset(R.styleable.WheelView_itemHeight, itemHeight);
        itemWidth = a.getDimensionPixelOffset(R.styleable.WheelView_itemWidth, itemWidth);
        selectedTextColor = a.getColor(R.styleable.WheelView_selectedTextColor, selectedTextColor);
        textColor = a.getColor(R.styleable.WheelView_textColor, textColor);
        textSize = a.getDimensionPixelSize(R.styleable.WheelView_textSize, textSize);

        a.recycle();

        this.cyclic = cyclic;
        this.visibleCount = visibleCount;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        selectedTextPaint = new TextPaint();
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setTextSize(textSize);
        selectedTextPaint.setColor(selectedTextColor);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        // The divider line thickness comes only from a resource, not from an attribute.
        dividerPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.wheel_divider_height));
        dividerPaint.setColor(dividerColor);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(highlightColor);

        if (entries != null && entries.length > 0) {
            items.addAll(Arrays.asList(entries));
        }

        // Created last. setEntries, setCyclic, drawing and touch handling all go through it.
        scroller = new WheelScroller(context, this);
    }

    public int getDimensionSizeCompat(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public int getDimensionOffsetCompat(int resId) {
        return getResources().getDimensionPixelOffset(resId);
    }

    public int getColorCompat(int resId) {
        return getResources().getColor(resId);
    }

    public void drawItem(Canvas canvas, int index, int offsetY) {
        CharSequence item = getItemText(index);
        if (item == null) {
            return;
        }
        int centerX = centerRect.centerX();
        int centerY = centerRect.centerY();
        // Row position relative to the center: (index - scrolled items) * itemHeight - remainder.
        // Example: height 100 and offset 250 give 2 scrolled items and a remainder of 50, so index
        // 3 gives 50, which straddles the center and bottom bands.
        int itemY = (index - scroller.getScrolledItemCount()) * itemHeight - offsetY;
        Paint.FontMetrics fmi = textPaint.getFontMetrics();
        // Half the sum of the font's top and bottom. Subtracting it centers the glyphs vertically
        // on the row's center.
        int drawY = (int) ((fmi.top + fmi.bottom) / 2);

        // An item partly in the center band is drawn twice, once clipped to each band, so its
        // color switches exactly at the divider.
        if (itemY > 0 && itemY < itemHeight) {
            // 跨越了中间和底部的条目
            canvas.save();
            canvas.clipRect(centerRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + itemY - drawY, selectedTextPaint);
            canvas.restore();
            canvas.save();
            canvas.clipRect(bottomRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + itemY - drawY, textPaint);
            canvas.restore();
        } else if (itemY >= itemHeight) {
            // 完全在底部
            canvas.save();
            canvas.clipRect(bottomRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + itemY - drawY, textPaint);
            canvas.restore();
        } else if (itemY < 0 && itemY > -itemHeight) {
            // 跨越了中间和顶部
            canvas.save();
            canvas.clipRect(centerRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + itemY - drawY, selectedTextPaint);
            canvas.restore();
            canvas.save();
            canvas.clipRect(topRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + itemY - drawY, textPaint);
            canvas.restore();
        } else if (itemY <= -itemHeight) {
            // 完全在顶部
            canvas.save();
            canvas.clipRect(topRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + itemY - drawY, textPaint);
            canvas.restore();
        } else {
            // 完全在中间
            canvas.save();
            canvas.clipRect(centerRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + itemY - drawY, selectedTextPaint);
            canvas.restore();
        }
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing. Each call advances the scroller's animation,
        // which posts another invalidate while it runs.
        scroller.updateScroll();
    }

    /*************************************************************************
     *                          Items
     ************************************************************************/
    /**
     * 设置条目
     *
     * @param items 条目集合
     */
    public void setEntries(Collection<? extends CharSequence> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        // Resets to index 0, so the old offset never points past the new list.
        scroller.stopScrolling();
        invalidate();
    }

    public void setEntries(CharSequence... items) {
        this.items.clear();
        if (items != null && items.length > 0) {
            Collections.addAll(this.items, items);
        }
        scroller.stopScrolling();
        invalidate();
    }

    public CharSequence getItemText(int index) {
        if (items.size() == 0) {
            return null;
        }
        // Cyclic wheels wrap the index modulo the size; with size 5, -1 maps to 4 and 7 maps to 2.
        // Otherwise an out-of-range index returns null, and drawItem skips that row.
        if (isCyclic()) {
            int count = items.size();
            int realIndex = index % count;
            if (realIndex < 0) {
                realIndex = realIndex + count;
            }
            return items.get(realIndex);
        }
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public CharSequence getItemAt(int index) {
        // No wrapping here. getCurrentIndex is already within range, or -1 for an empty list,
        // which yields null.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    public int getCurrentIndex() {
        return scroller.computeCurrentIndex();
    }

    public CharSequence getCurrentItem() {
        return getItemAt(getCurrentIndex());
    }

    public int getItemSize() {
        return items.size();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * Switching modes stops any scroll and resets to index 0.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        scroller.stopScrolling();
        invalidate();
    }

    public void scrollToIndex(int index, boolean smooth) {
        // Both paths reach moveBy, so a non-cyclic wheel stays within the list.
        scroller.scrollToIndex(index, smooth);
    }

    public void setCurrentIndex(int index) {
        scrollToIndex(index, false);
    }

    /*************************************************************************
     *                        Text Appearance
     ************************************************************************/

    public float getTextSize() {
        return textPaint.getTextSize();
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        // Both paints change together because drawItem centers text with textPaint's metrics for
        // either paint.
        selectedTextPaint.setTextSize(size);
        invalidate();
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public int getSelectedTextColor() {
        return selectedTextPaint.getColor();
    }

    public void setSelectedTextColor(int color) {
        selectedTextPaint.setColor(color);
        invalidate();
    }

    /*************************************************************************
     *                          Measure
     ************************************************************************/

    public int getPrefWidth() {
        return getPaddingLeft() + getPaddingRight() + itemWidth;
    }

    public int getPrefHeight() {
        // Example: with no padding, itemHeight 100 and visibleCount 9 give a preferred height of
        // 900.
        return getPaddingTop() + getPaddingBottom() + itemHeight * visibleCount;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // Only an EXACTLY spec is used as given. AT_MOST and UNSPECIFIED both take the preferred
        // size.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
            height = heightSpecSize;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
            height = getPrefHeight();
        } else if (heightMode == MeasureSpec.EXACTLY) {
            width = getPrefWidth();
            height = heightSpecSize;
        } else {
            width = getPrefWidth();
            height = getPrefHeight();
        }
        setMeasuredDimension(width, height);

        // Runs after setMeasuredDimension because the bands read the measured size.
        computeRects();
    }

    public final void computeRects() {
        int left = getPaddingLeft();
        int right = getMeasuredWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();

        // The center band is itemHeight tall around the vertical middle, and the top and bottom
        // bands fill the rest inside the padding. Example: a height of 900 with itemHeight 100
        // puts the center band at 400 to 500.
        int centerY = (top + bottom) / 2;

        centerRect = new Rect();
        centerRect.left = left;
        centerRect.right = right;
        centerRect.top = centerY - itemHeight / 2;
        centerRect.bottom = centerY + itemHeight / 2;
        topRect = new Rect();
        topRect.left = left;
        topRect.right = right;
        topRect.top = top;
        topRect.bottom = centerY - itemHeight / 2;
        bottomRect = new Rect();
        bottomRect.left = left;
        bottomRect.right = right;
        bottomRect.top = centerY + itemHeight / 2;
        bottomRect.bottom = bottom;
    }

    /*************************************************************************
     *                        Basic View
     ************************************************************************/
    @Override
    public void onDraw(Canvas canvas) {
        // Order matters: the highlight goes under the text, and the dividers go over it.
        drawBackground(canvas);
        drawItems(canvas);
        drawDividers(canvas);
    }

    public final void drawBackground(Canvas canvas) {
        canvas.drawRect(centerRect, backgroundPaint);
    }

    public final void drawItems(Canvas canvas) {
        int scrolledItemCount = scroller.getScrolledItemCount();
        int remainderOffset = scroller.getRemainderOffset();

        // Example: visibleCount 9 gives halfCount 5, so at rest the loop paints 10 rows, from
        // scrolled - 5 to scrolled + 4.
        int halfCount = (visibleCount + 1) / 2;
        int start;
        int end;
        // A partial row is in view, so one extra row is painted on the side it enters from: above
        // for negative remainders, below for positive ones.
        if (remainderOffset < 0) {
            start = scrolledItemCount - halfCount - 1;
            end = scrolledItemCount + halfCount;
        } else if (remainderOffset > 0) {
            start = scrolledItemCount - halfCount;
            end = scrolledItemCount + halfCount + 1;
        } else {
            start = scrolledItemCount - halfCount;
            end = scrolledItemCount + halfCount;
        }
        for (int index = start; index < end; index++) {
            drawItem(canvas, index, remainderOffset);
        }
    }

    public final void drawDividers(Canvas canvas) {
        // The dividers sit on the center band's top and bottom edges.
        canvas.drawLine(centerRect.left, centerRect.top, centerRect.right, centerRect.top, dividerPaint);
        canvas.drawLine(centerRect.left, centerRect.bottom, centerRect.right, centerRect.bottom, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the scroller, which always returns true, so the wheel consumes every
        // gesture.
        return scroller.handleTouchEvent(event);
    }

    /*************************************************************************
     *                        Listeners
     ************************************************************************/

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        // The listener is stored on the scroller, which fires it from notifyIndexChanged.
        scroller.listener = listener;
    }

    public OnWheelChangedListener getOnWheelChangedListener() {
        return scroller.listener;
    }
}
