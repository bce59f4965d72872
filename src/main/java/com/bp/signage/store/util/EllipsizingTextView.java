/*
 * A text view that truncates its own text. It keeps the full text that callers set and marks it
 * stale when the text or line limit changes. On the next draw it measures that text with a
 * StaticLayout at the view's content width. If the text needs more lines than the limit, it cuts
 * at the end of the last allowed line and drops whole words until the text plus "..." fits. The
 * result is displayed, and listeners are told only when the ellipsized state flips.
 */
package com.bp.signage.store.util;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom TextView that shortens the text (and adds ellipsis "...") if there is not enough room to fit it.
 */
public class EllipsizingTextView extends AppCompatTextView
{
    private static final String ELLIPSIS = "...";

    public interface EllipsizeListener
    {
        void ellipsizeStateChanged(boolean ellipsized);
    }

    /**
     * Called only when the ellipsized state actually changes, not on every redraw.
     */
    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<>();
    private boolean isEllipsized;
    private boolean isStale;
    /**
     * Set while this class calls setText, so onTextChanged does not replace fullText with the
     * truncated text.
     */
    private boolean programmaticChange;
    private String fullText;
    /**
     * -1 means no limit, in which case resetText shows fullText untouched.
     */
    private int maxLines = -1;
    private float lineSpacingMultiplier = 1.0f;
    private float lineAdditionalVerticalPadding = 0.0f;

    public EllipsizingTextView(Context context)
    {
        super(context);
        readMaxLines();
    }

    public EllipsizingTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readMaxLines();
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readMaxLines();
    }

    private void readMaxLines()
    {
        // The superclass constructor may set a limit before the field initialisers run.
        int max = super.getMaxLines();
        // Integer.MAX_VALUE is the framework's "no limit" value; it is stored as -1 to match the
        // check in resetText.
        maxLines = max == Integer.MAX_VALUE ? -1 : max;
    }

    public void addEllipsizeListener(EllipsizeListener listener)
    {
        if (listener == null)
        {
            throw new NullPointerException();
        }
        ellipsizeListeners.add(listener);
    }

    public void removeEllipsizeListener(EllipsizeListener listener)
    {
        ellipsizeListeners.remove(listener);
    }

    public boolean isEllipsized()
    {
        return isEllipsized;
    }

    @Override
    public void setMaxLines(int maxLines)
    {
        super.setMaxLines(maxLines);
        // Cached because getMaxLines is overridden to return this field.
        this.maxLines = maxLines;
        isStale = true;
    }

    @Override
    public int getMaxLines()
    {
        return maxLines;
    }

    @Override
    public void setLineSpacing(float add, float mult)
    {
        // Stored so the measuring layouts use the same spacing as the displayed text; otherwise
        // line counts could differ.
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!programmaticChange)
        {
            fullText = text.toString();
            isStale = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (isStale)
        {
            // The built-in ellipsizing is switched off through super, since this class's own
            // setEllipsize ignores calls.
            super.setEllipsize(null);
            resetText();
        }
        super.onDraw(canvas);
    }

    private void resetText()
    {
        int maxLines = getMaxLines();
        String workingText = fullText;
        boolean ellipsized = false;
        if (maxLines != -1)
        {
            Layout layout = createWorkingLayout(workingText);
            if (layout.getLineCount() > maxLines)
            {
                // getLineEnd(maxLines - 1) is the character offset just after the last allowed
                // line. With a limit of 2, the text keeps exactly what fits on two lines, with
                // trailing whitespace trimmed.
                workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                while (createWorkingLayout(workingText + ELLIPSIS).getLineCount() > maxLines)
                {
                    // With no space left, the loop stops and the single remaining word gets the
                    // ellipsis even if it still overflows.
                    int lastSpace = workingText.lastIndexOf(' ');
                    if (lastSpace == -1)
                    {
                        break;
                    }
                    workingText = workingText.substring(0, lastSpace);
                }
                workingText = workingText + ELLIPSIS;
                ellipsized = true;
            }
        }
        // setText is skipped when the view already shows this text, so only real changes trigger
        // another update.
        if (!workingText.equals(getText()))
        {
            programmaticChange = true;
            try
            {
                setText(workingText);
            }
            finally
            {
                programmaticChange = false;
            }
        }
        // Cleared so later draws skip measuring until the text or line limit changes again.
        isStale = false;
        if (ellipsized != isEllipsized)
        {
            isEllipsized = ellipsized;
            for (EllipsizeListener listener : ellipsizeListeners)
            {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }
    }

    private Layout createWorkingLayout(String workingText)
    {
        // Measured at the width inside the padding, matching where the text is drawn.
        return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineAdditionalVerticalPadding, false);
    }

    /**
     * Ellipsizing is done by this view itself, so the built-in mode is ignored.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where)
    {
    }
}
