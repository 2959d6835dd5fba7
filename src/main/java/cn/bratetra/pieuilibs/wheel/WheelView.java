/*
 * Draws a column of text labels and keeps the index of the current one, shifted on screen by a
 * pixel scroll offset while the user drags. Touch handling decides between a drag, once the finger
 * passes the touch slop, and a tap. A drag steps the index one item each time the offset passes
 * half an item height. A tap on a nearby row selects that row. Every change of index goes through
 * setCurrentItem or setItems, which tell the change listeners only when the index actually moves.
 */
package cn.bratetra.pieuilibs.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A column of labels with the current one in the middle and a few above and below. A vertical
 * drag scrolls it and it settles on an item; a tap on a visible item other than the current one
 * selects it.
 */
public class WheelView extends View {
    /** Items shown above and below the current one. */
    private static final int ITEMS_AROUND = 2;

    private final List<String> items = new ArrayList<>();
    /**
     * Listeners are called in the order they were added.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 36 dp per row; at a density of 2 that is 72 px.
     */
    private final int itemHeight;
    /**
     * The distance a finger must move before a press counts as a drag rather than a tap.
     */
    private final int touchSlop;

    /**
     * Index into items; it stays 0 while items is empty.
     */
    private int currentItem;
    /** How far the labels are dragged from their resting place, in pixels. */
    private float scrollOffset;
    /**
     * lastY is the previous touch position, used for step-by-step scrolling. downY is the press
     * position, used for the slop test.
     */
    private float lastY;
    private float downY;
    private boolean scrolling;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /**
     * Replaces the labels; the current item is kept within them.
     */
    public void setItems(List<String> labels) {
        items.clear();
        items.addAll(labels);
        int old = currentItem;
        // When empty this computes max(0, -1) = 0. Shrinking from 31 labels at index 30 down to 29
        // labels moves the index to 28 and notifies the listeners.
        currentItem = Math.max(0, Math.min(currentItem, items.size() - 1));
        if (old != currentItem) {
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at index, kept within the labels, and tells the changing listeners.
     */
    public void setCurrentItem(int index) {
        // With no labels nothing is selected and no listener is called.
        if (items.isEmpty()) {
            return;
        }
        index = Math.max(0, Math.min(index, items.size() - 1));
        // Choosing the item that is already current neither notifies nor redraws.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        for (String item : items) {
            // The width is the widest label plus horizontal padding.
            width = Math.max(width, (int) paint.measureText(item) + getPaddingLeft() + getPaddingRight());
        }
        // Five rows tall, two above and two below the current one: 180 dp plus padding.
        int height = itemHeight * (ITEMS_AROUND * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // ascent is negative, so this is the offset from the baseline up to the text's vertical
        // middle; subtracting it centres each label on its row.
        float baseline = (paint.descent() + paint.ascent()) / 2;
        // One extra item is drawn on each side, so labels sliding in during a drag are already
        // visible.
        for (int i = currentItem - ITEMS_AROUND - 1; i <= currentItem + ITEMS_AROUND + 1; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(i), x, centerY + (i - currentItem) * itemHeight + scrollOffset - baseline, paint);
        }
        paint.setColor(Color.LTGRAY);
        // The two lines frame the middle row, which holds the current item.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                scrolling = false;
                // Stops a scrolling parent from taking the vertical drag away from the wheel. This
                // needs the view to have a parent.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Until the finger passes the slop, the gesture may still end as a tap.
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    // dy is measured from the previous event, not from the press.
                    scrollBy(event.getY() - lastY);
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    // settle on the item nearest the middle
                    scrolling = false;
                    scrollOffset = 0;
                    invalidate();
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The row is rounded from the centre: with 72 px rows and a 360 px height, a
                    // tap at y = 252 gives (252 - 180) / 72 = 1, the item below the current one.
                    int tapped = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    if (tapped >= 0 && tapped < items.size() && Math.abs(tapped - currentItem) <= ITEMS_AROUND) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            // Click listeners run before setCurrentItem, so they hear the click
                            // before the change event.
                            listener.onItemClicked(this, tapped);
                        }
                        setCurrentItem(tapped);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the labels by dy pixels; a finger moving down brings earlier items to the middle.
     */
    private void scrollBy(float dy) {
        scrollOffset += dy;
        // The loops allow several steps in one move. A drag of -146 px with 72 px rows steps twice
        // and leaves -2.
        while (scrollOffset > itemHeight / 2f && currentItem > 0) {
            scrollOffset -= itemHeight;
            setCurrentItem(currentItem - 1);
        }
        while (scrollOffset < -itemHeight / 2f && currentItem < items.size() - 1) {
            scrollOffset += itemHeight;
            setCurrentItem(currentItem + 1);
        }
        // no dragging past the first or the last item
        if ((currentItem == 0 && scrollOffset > 0) || (currentItem == items.size() - 1 && scrollOffset < 0)) {
            scrollOffset = 0;
        }
        invalidate();
    }
}
