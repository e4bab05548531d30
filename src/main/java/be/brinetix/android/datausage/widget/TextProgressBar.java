/*
 * Progress bar that paints one line of bold, antialiased text, white by default, centred over the
 * drawn bar. The text, its size and its colour can be changed at runtime, and each change triggers
 * a redraw.
 */
package be.brinetix.android.datausage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import be.brinetix.android.datausage.R;

public class TextProgressBar extends ProgressBar {

	private String _text = "--";
	private float _textSize;
	private Paint _textPaint;
	
	public TextProgressBar(Context context) {
		super(context);
		// The default size comes from a string resource parsed with Integer.valueOf, so that
		// string must hold a plain whole number or construction throws NumberFormatException.
		_textSize = Integer.valueOf(context.getString(R.string.usageTextSausageSize));
		_textPaint = new Paint();
		_textPaint.setColor(Color.WHITE);
	}
	
	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		_textSize = Integer.valueOf(context.getString(R.string.usageTextSausageSize));
		_textPaint = new Paint();
		_textPaint.setColor(Color.WHITE);
	}
	
	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_textSize = Integer.valueOf(context.getString(R.string.usageTextSausageSize));
		_textPaint = new Paint();
		_textPaint.setColor(Color.WHITE);
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {		
		
		super.onDraw(canvas);
		
		Rect bounds = new Rect();
		_textPaint.setTextSize(_textSize);
		_textPaint.setAntiAlias(true);
		_textPaint.setFakeBoldText(true);
		_textPaint.getTextBounds(_text, 0, _text.length(), bounds);
		// getTextBounds measures relative to a baseline at the origin, so subtracting the bounds'
		// centre moves the text's centre onto the view's centre. For example, width 200, height 40
		// and bounds (0,-20)-(60,0) give x = 100-30 = 70 and baseline y = 20-(-10) = 30.
		int x = getWidth() / 2 - bounds.centerX();
		int y = getHeight() / 2 - bounds.centerY();
		
		canvas.drawText(_text, x, y, _textPaint);
	}
	
	/**
	 * Text must not be null, because onDraw measures its length.
	 */
	public void setText(String text) {
		_text = text;
		invalidate();
	}
	
	public void setTextSize(float textSize) {
		_textSize = textSize;
		invalidate();
	}
	
	public void setTextColor(int color) {
		_textPaint.setColor(color);
		invalidate();
	}
}
