/*
 * Draws LrcLine items as centred blocks of wrapped text, each optionally followed by a smaller
 * translation. setLrc replaces the lines and resets the selection and the cached layouts; seekTo
 * only moves the highlight and redraws when the index changes. onDraw builds StaticLayouts lazily
 * for the content width, stacks the blocks, and shifts them so the current block sits at the
 * vertical centre.
 */
package com.zalbevia.view.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows lyric lines centred, the current one highlighted and scrolled to the middle. seekTo picks
 * the last line that starts at or before the position; it is safe with no lyrics.
 */
public class LrcView extends View {

    private static final int NORMAL_COLOR = Color.GRAY;
    private static final int CURRENT_COLOR = 0xFFFF7A00;

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint translationPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Gap between blocks: 12 dp converted to pixels at this screen's density.
     */
    private final float lineSpacing;

    private List<LrcLine> lines = new ArrayList<LrcLine>();
    private List<StaticLayout> textLayouts = new ArrayList<StaticLayout>();
    private List<StaticLayout> translationLayouts = new ArrayList<StaticLayout>();
    /**
     * -1 forces a rebuild on the next draw; setLrc sets it back so new lines get new layouts.
     */
    private int layoutWidth = -1;
    /**
     * -1 means no line has started yet; onDraw then centres the first line but highlights none.
     */
    private int current = -1;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        translationPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
        lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
    }

    public void setLrc(List<LrcLine> lrcLines) {
        // The given list is kept, not copied. seekTo relies on it being sorted by start, as
        // LrcParser returns it.
        lines = lrcLines != null ? lrcLines : new ArrayList<LrcLine>();
        current = -1;
        layoutWidth = -1;
        invalidate();
    }

    public void seekTo(long position) {
        int index = -1;
        // The loop stops at the first line that starts after the position. With starts 0, 3000 and
        // 7000 and a position of 5000, index ends at 1; a position below 0 leaves it at -1.
        for (int i = 0; i < lines.size() && lines.get(i).start <= position; i++) {
            index = i;
        }
        if (index != current) {
            current = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // There is nothing to lay out with no lines or before the view has a content width.
        if (lines.isEmpty() || width <= 0) {
            return;
        }
        buildLayouts(width);
        // Blocks are stacked from the top; the current one's centre goes to the view's centre.
        float[] tops = new float[lines.size()];
        float y = 0;
        for (int i = 0; i < lines.size(); i++) {
            tops[i] = y;
            y += blockHeight(i) + lineSpacing;
        }
        int focus = Math.max(current, 0);
        // Example: view height 800, focus top 300, block height 40 gives offset 400 - 320 = 80, so
        // the focus block is drawn from 380 to 420.
        float offset = getHeight() / 2f - (tops[focus] + blockHeight(focus) / 2f);
        for (int i = 0; i < lines.size(); i++) {
            float top = tops[i] + offset;
            // Blocks lying fully above or below the view are skipped.
            if (top > getHeight() || top + blockHeight(i) < 0) {
                continue;
            }
            int color = i == current ? CURRENT_COLOR : NORMAL_COLOR;
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            // The colour is set on the shared paint before each draw, since every layout draws
            // with these two paints.
            textPaint.setColor(color);
            textLayouts.get(i).draw(canvas);
            StaticLayout translation = translationLayouts.get(i);
            if (translation != null) {
                // The translation goes right below the text; restore undoes both translations.
                canvas.translate(0, textLayouts.get(i).getHeight());
                translationPaint.setColor(color);
                translation.draw(canvas);
            }
            canvas.restore();
        }
    }

    private float blockHeight(int i) {
        StaticLayout translation = translationLayouts.get(i);
        return textLayouts.get(i).getHeight() + (translation != null ? translation.getHeight() : 0);
    }

    private void buildLayouts(int width) {
        // Layouts are reused while the width and line count match; a new width rebuilds all of
        // them.
        if (width == layoutWidth && textLayouts.size() == lines.size()) {
            return;
        }
        layoutWidth = width;
        textLayouts = new ArrayList<StaticLayout>();
        translationLayouts = new ArrayList<StaticLayout>();
        for (LrcLine line : lines) {
            textLayouts.add(newLayout(line.text != null ? line.text : "", textPaint, width));
            // A null entry keeps this list index-aligned with lines when a line has no
            // translation.
            translationLayouts.add(line.translation != null ? newLayout(line.translation, translationPaint, width) : null);
        }
    }

    @SuppressWarnings("deprecation")
    private static StaticLayout newLayout(String text, TextPaint paint, int width) {
        // Spacing multiplier 1 and extra 0 keep the font's own line height; includePad false adds
        // no padding above or below.
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }
}
