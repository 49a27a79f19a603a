/*
 * Draws text in a TextView subclass that picks its typeface from a custom font attribute and can
 * optionally lay text out itself. The constructors chain down to the three-argument one, and each
 * level reads the fontType attribute (default 2) and reapplies the typeface. When custom drawing
 * is on, onDraw splits the text into paragraphs and asks TextJustifyUtils for the part that fits
 * each line plus the leftover width. It spreads that leftover width across the word gaps and
 * repeats on the rest of the paragraph. Drawing can be rendered once into a cached bitmap that
 * later frames reuse.
 */
package com.lannelia.pleo.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lannelia.pleo.R;
import com.lannelia.pleo.Utils.TextJustifyUtils;

public class MyTextView extends TextView {

    private Paint paint;
    private float spaceWidth;
    private float xOffset;
    private float yOffset;
    private float lineHeight;
    private float viewWidth;
    private boolean customDrawEnabled;
    /**
     * When set together with customDrawEnabled, the first custom draw is rendered into
     * cacheBitmap, and that image is reused afterwards.
     */
    private boolean bitmapCacheEnabled;
    private Bitmap cacheBitmap;
    private Typeface typeface;
    private int textStyle;
    private Context context;
    /**
     * Per-draw working state kept in fields; each onDraw call overwrites it before use.
     */
    private String[] lines;
    private Object[] justifyResult;
    private String justifiedLine;
    private float remainingSpace;
    private String[] words;
    private float wordGap;
    private String currentLine;


    public MyTextView(Context context) {
        this(context, null);
        initContext(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.fonts);
        textStyle = typedArray.getInteger(R.styleable.fonts_fontType, 2);
        initContext(context);
        typedArray.recycle();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        spaceWidth = 0;
        xOffset = 0;
        yOffset = 0;
        lineHeight = 0;
        viewWidth = 0;
        customDrawEnabled = false;
        cacheBitmap = null;
        bitmapCacheEnabled = false;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.fonts);
        textStyle = typedArray.getInteger(R.styleable.fonts_fontType, 2);
        initContext(context);
        typedArray.recycle();
    }

    private void initContext(Context context) {
        this.context = context;
        if (!isInEditMode()) {
            updateTypeface();
        }
    }

    public void setTextStyle(int style) {
        textStyle = style;
        updateTypeface();
    }

    private void updateTypeface() {
        // Style codes are stored as integer strings in resources and parsed on each call. If no
        // code matches, the field keeps its previous typeface, which may still be null.
        if (textStyle == Integer.parseInt(getResources().getString(R.string.const_bold))) {
            typeface = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font_bold));
        } else if (textStyle == Integer.parseInt(getResources().getString(R.string.const_medium))) {
            typeface = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font_medium));
        } else if (textStyle == Integer.parseInt(getResources().getString(R.string.const_normal))) {
            typeface = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font_normal));
        }
        setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!customDrawEnabled) {
            super.onDraw(canvas);
            return;
        }

        Canvas targetCanvas = canvas;
        if (bitmapCacheEnabled) {
            // Once the bitmap exists it is drawn as is, so later text, colour or size changes do
            // not show while custom drawing with the cache is on.
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, 0, 0, paint);
                return;
            } else {
                cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
                targetCanvas = new Canvas(cacheBitmap);
            }
        }

        // The paint mirrors the TextView's current colour, typeface and size, so measured widths
        // match what the view would draw.
        paint.setColor(getCurrentTextColor());
        paint.setTypeface(getTypeface());
        paint.setTextSize(getTextSize());
        viewWidth = getWidth();

        int displayedLines = Integer.MAX_VALUE;
        int currentLineCount = 1;
        // getMaxLines needs API 16; on older devices the line limit stays effectively unlimited.
        if (Build.VERSION.SDK_INT >= 16) {
            displayedLines = getMaxLines();
        }

        // Split the text while keeping each newline as its own token
        lines = getText().toString().split("((?<=\n)|(?=\n))");
        // drawText takes a baseline y, so the first line starts one line height down rather than
        // at 0.
        yOffset = lineHeight = getLineHeight() - 0.5f;
        spaceWidth = paint.measureText(" ");

        for (int lineIndex = 0; lineIndex < lines.length && currentLineCount <= displayedLines; lineIndex++) {
            currentLine = lines[lineIndex];
            xOffset = 0;
            // The split can yield empty tokens, for example between two adjacent newlines; these
            // produce no line.
            if (currentLine.length() == 0) continue;
            if (currentLine.equals("\n")) {
                yOffset += lineHeight;
                continue;
            }

            currentLine = currentLine.trim();
            if (currentLine.length() == 0) continue;

            justifyResult = TextJustifyUtils.justifyLine(currentLine, paint, spaceWidth, viewWidth);
            justifiedLine = (String) justifyResult[0];
            remainingSpace = (Float) justifyResult[1];
            words = justifiedLine.split(" ");
            wordGap = 0;
            // For example, a leftover width of 30 with four words gives three gaps of 10 extra
            // pixels each. If the utility returns the Float.MIN_VALUE marker, the words keep plain
            // single spaces.
            if (remainingSpace != Float.MIN_VALUE) {
                wordGap = remainingSpace / (words.length - 1);
            }

            for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {
                String word = words[wordIndex];
                // On the last line that maxLines allows, the final word is replaced by an ellipsis
                if (currentLineCount == displayedLines && wordIndex == (words.length - 1)) {
                    targetCanvas.drawText("...", xOffset, yOffset, paint);
                } else {
                    targetCanvas.drawText(word, xOffset, yOffset, paint);
                }
                // The pen still advances by the real word's width even when "..." was drawn in its
                // place.
                xOffset += paint.measureText(word) + spaceWidth + wordGap;
            }

            currentLineCount++;
            // The cut uses the length of the fitted text, and lineIndex-- revisits the same slot
            // with the remainder. An empty remainder is then skipped at the length check, and the
            // loop moves to the next token without adding a line height.
            if (lines[lineIndex].length() > 0) {
                // Reprocess the rest of this paragraph that did not fit on the line
                lines[lineIndex] = lines[lineIndex].substring(justifiedLine.length());
                yOffset += (lines[lineIndex].length() > 0 ? lineHeight : 0);
                lineIndex--;
            }
        }

        // When caching, the text was drawn off-screen, so the finished bitmap must still be copied
        // to the real canvas.
        if (bitmapCacheEnabled) {
            canvas.drawBitmap(cacheBitmap, 0, 0, paint);
        }
    }

}
