/*
 * Draws text with its own Paint instead of TextView's drawing, breaking rows character by
 * character at the measured width, on '\n', and cutting at maxLine with "...". Only setDisplayText
 * and setSingleLineText update the private text that gets drawn and measured. The constructor sets
 * size, color, padding, font and row limit from xuhwTextView attributes. onMeasure stores the
 * width that onDraw wraps to and sets the height to rows × lineHeight + 2, so onDraw relies on a
 * prior measure pass.
 */
package com.albetra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;

import java.util.Vector;

public class CustomTextView extends TextView {

	/**
	 * Recomputed in both onMeasure and onDraw as rows × lineHeight + 2.
	 */
	private int totalHeight;
	/**
	 * Set in onMeasure from the width spec; onDraw uses it as the wrap width.
	 */
	private int viewWidth;

	private int maxLine = -1;
	private Paint paint = null;
	private String text = "";
	private float extraPadding = 0;
	private int spareInt1 = 0;
	private int spareInt2 = 0;
	private int spareInt3 = 0;
	/**
	 * -1 draws every row at x = 0; setCenterGravity switches to Gravity.CENTER.
	 */
	private int gravity = -1;

	// 屏幕密度
	private float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;

	private int textColor;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.xuhwTextView);
		// getDimension returns pixels, defaulting to 12; the color defaults to opaque red.
		float textSize = typedArray.getDimension(R.styleable.xuhwTextView_textSize, 12);
		textColor = typedArray.getColor(R.styleable.xuhwTextView_textColor, 0xffff0000);
		float padding = typedArray.getDimension(R.styleable.xuhwTextView_extraPadding, 0);
		// The font index is read as an int and mapped 0 to 3 onto the built-in typefaces; any
		// other value uses the default.
		int font = typedArray.getColor(R.styleable.xuhwTextView_font, 0);
		maxLine = typedArray.getInteger(R.styleable.xuhwTextView_maxLine, -1);

		typedArray.recycle();
		this.extraPadding = padding;

		// The size is rescaled in quarter steps of density: the whole part of density times the
		// base size, plus the fractional part rounded up to a quarter. At density 1.33 a 20px size
		// gives a base of 15.04; 1 × 15.04 plus half gives 22.56, which rounds to 23.
		float tempSize = textSize / density;

		textSize = (int) (density / 1) * tempSize;
		float spareInt = density % 1;
		if (spareInt > 0 && spareInt <= 0.25) {
			textSize += tempSize / 4;
		} else if (spareInt > 0.25 && spareInt <= 0.5) {
			textSize += tempSize / 2;
		} else if (spareInt > 0.5 && spareInt <= 0.75) {
			textSize += tempSize * 3 / 4;
		} else if (spareInt > 0.75 && spareInt <= 1) {
			textSize += tempSize;
		}

		// Rounds half up, e.g. 22.56 becomes 23 and 22.4 becomes 22.
		if (textSize < (int) textSize + 0.5) {
			textSize = (int) textSize;
		} else {
			textSize = (int) (textSize + 0.5);
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setTextSize(textSize);

		switch (font) {
		case 0:
			paint.setTypeface(Typeface.DEFAULT);
			break;
		case 1:
			paint.setTypeface(Typeface.SANS_SERIF);
			break;
		case 2:
			paint.setTypeface(Typeface.SERIF);
			break;
		case 3:
			paint.setTypeface(Typeface.MONOSPACE);
			break;
		default:
			paint.setTypeface(Typeface.DEFAULT);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineWidth = 0;
		int lineHeight = 0;
		int lineIndex = 0;
		int lastLineTextIndex = 0;

		float charWidthBuffer[] = null;

		Vector<String> textList = new Vector<String>();

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Row height is the ceiling of descent minus top, plus the integer part of extraPadding.
		lineHeight = ((int) Math.ceil(fontMetrics.descent - fontMetrics.top)) + (int) extraPadding;

		for (int i = 0; i < text.length(); i++) {
			char can = text.charAt(i);

			charWidthBuffer = new float[1];

			String temp = String.valueOf(can);

			paint.getTextWidths(temp, charWidthBuffer);

			// A newline ends the row before itself without being drawn, and the next row starts
			// after it.
			if (can == '\n') {
				lineIndex++;
				String lineText = text.substring(lastLineTextIndex, i);
				textList.addElement(lineText);
				lastLineTextIndex = i + 1;
				lineWidth = 0;
				continue;
			}

			lineWidth += (int) Math.ceil(charWidthBuffer[0]);

			// A character fits if the row stays within viewWidth or the character is alone on the
			// row, so one glyph wider than the view is still drawn. At the last character the
			// remainder becomes the final row.
			if (lineWidth <= viewWidth || lineWidth == (int) Math.ceil(charWidthBuffer[0])) {
				if (i == text.length() - 1) {
					lineIndex++;
					String lineText = text.substring(lastLineTextIndex, text.length());
					textList.addElement(lineText);
					break;
				}
			} else {
				lineIndex++;
				// 达到最大行数，末行以省略号结尾
				if (maxLine == lineIndex) {
					int spareWidth = 0;
					temp = null;
					for (int spareInt = 1; spareInt < 3; spareInt++) {
						if (i - spareInt >= lastLineTextIndex) {
							temp = text.substring(lastLineTextIndex, i - spareInt) + "...";
							for (int j = 0; j < temp.length(); j++) {
								char c = temp.charAt(j);
								charWidthBuffer = new float[1];

								paint.getTextWidths(String.valueOf(c), charWidthBuffer);
								spareWidth += (int) Math.ceil(charWidthBuffer[0]);
								if (spareWidth > viewWidth) {
									break;
								}
							}
						} else {
							temp = text.substring(lastLineTextIndex, text.length());
						}
					}

					textList.addElement(temp);
					break;
				}

				String lineText = text.substring(lastLineTextIndex, i);
				textList.addElement(lineText);
				// The overflowing character is stepped back with i-- so it starts the next row.
				lastLineTextIndex = i;
				i--;
				lineWidth = 0;
			}
		}

		totalHeight = lineHeight * lineIndex + 2;

		for (int i = 0; i < lineIndex; i++) {
			// Centering offsets only the last row, by |viewWidth - lineWidth| / 2, using the width
			// left from the wrap loop; baselines sit at lineHeight × (row + 1) - 3dp.
			if (gravity == Gravity.CENTER) {
				if (i == lineIndex - 1) {
					spareInt2 = 0;
					spareInt2 += Math.abs((viewWidth - lineWidth) / 2);
				} else {
					spareInt2 = 0;
				}
			} else {
				spareInt2 = 0;
			}

			canvas.drawText(textList.elementAt(i), spareInt2, (lineHeight) * (i + 1) - 3 * density, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first; the dimension is then replaced with the spec width and the computed
		// height, whatever the spec modes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		float charWidthBuffer[] = null;
		int lineWidth = 0;
		int lineHeight = 0;
		int lineMode = MeasureSpec.getMode(widthMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightWidth = MeasureSpec.getSize(heightMeasureSpec);

		int lineIndex = 0;

		totalHeight = 0;

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		lineHeight = ((int) Math.ceil(fontMetrics.descent - fontMetrics.top)) + (int) extraPadding;

		for (int i = 0; i < text.length(); i++) {
			char can = text.charAt(i);

			charWidthBuffer = new float[1];

			String temp = String.valueOf(can);

			paint.getTextWidths(temp, charWidthBuffer);

			if (can == '\n') {
				lineIndex++;
				lineWidth = 0;
				continue;
			}

			lineWidth += (int) Math.ceil(charWidthBuffer[0]);
			// Same wrap rule as onDraw. At width 100 with 30px characters, "abcdefg" breaks before
			// 'd' and 'g', making three rows and a height of 3 × lineHeight + 2.
			if (lineWidth > viewWidth && lineWidth != (int) Math.ceil(charWidthBuffer[0])) {
				lineIndex++;

				if (maxLine == lineIndex) {
					break;
				}
				lineWidth = 0;
				i--;
				continue;
			}

			if (i == (text.length() - 1)) {
				lineIndex++;

				// Reaching maxLine stops counting, so the height never exceeds maxLine rows; the
				// default -1 never matches.
				if (maxLine == lineIndex) {
					break;
				}
				continue;

			}

		}

		totalHeight = lineHeight * lineIndex + 2;

		setMeasuredDimension(viewWidth, totalHeight);

	}

	/**
	 * Both the drawn text and TextView's own text are updated.
	 */
	public final void setDisplayText(String displayText) {
		text = displayText;
		setText(displayText);
	}

	public final void setContentText(String contentText) {
		setDisplayText(contentText);
	}

	/**
	 * With singleLine the hard breaks become spaces, as in setSingleLineText.
	 */
	public final void setFormattedText(String formattedText, boolean singleLine) {
		if (singleLine) {
			setSingleLineText(formattedText);
		} else {
			setDisplayText(formattedText);
		}
	}

	public final void setSingleLineText(String displayText) {
		// Only the drawn copy loses its newlines; TextView's own text keeps the original string.
		text = displayText.replaceAll("\n", " ");
		setText(displayText);
	}

	public final void setPaintColor(int color) {
		paint.setColor(color);
	}

	public final void setPaintTextSize(float size) {
		// Unlike the constructor's stepped scaling, this multiplies by density directly.
		paint.setTextSize(density * size);
	}

	public void setMaxLine(int line) {
		maxLine = line;
	}

	public final void setCenterGravity() {
		gravity = Gravity.CENTER;
	}
}
