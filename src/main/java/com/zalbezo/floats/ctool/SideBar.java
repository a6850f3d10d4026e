/*
 * Draws a vertical column of index labels and turns vertical touches into a selected label. The
 * touch height picks an entry of LETTERS. When that entry changes, the listener is told, the
 * optional hint view shows the label, and the column is redrawn with that entry highlighted.
 * Lifting or cancelling the touch clears the selection and hides the hint.
 */
package com.zalbezo.floats.ctool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {
	private OnTouchingLetterChangedListener listener; // 触摸事件

	public static String[] LETTERS = { "*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
		"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" }; // 26个字母及 * 和 #

    /**
     * -1 means no entry is highlighted. It is restored on lift or cancel.
     */
    private int selectedIndex = -1; // 选中
	private Paint paint = new Paint();
	private TextView hintView; // 提示框
	
	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setTextView(TextView hintView){
		this.hintView = hintView;
	}

	/**
	 * 重写onDraw方法
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int height = getHeight(); // 获取宽高
		int width = getWidth();
		// Each label gets an equal vertical slot, for example 560 px / 28 entries = 20 px per
		// slot.
		float itemHeight = height * 1.0f / LETTERS.length; // 获取每一个激活字母高度

        // 获取对应的字母
		for(int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.rgb(23, 122, 126));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);// 设置抗锯齿
			paint.setTextSize(20);
			// 选中的状态
			if(i == selectedIndex) {
				paint.setColor(Color.BLUE);
				paint.setFakeBoldText(true);
			}
			// x坐标等于中间-字符宽度的一半
			float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom of slot i, so slot 0 draws at y = itemHeight rather
			// than at 0.
			float y = i * itemHeight + itemHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
			// The reset keeps the highlight colour and fake bold from carrying over to the next
			// label. The loop re-applies the base settings each time.
			paint.reset();// 重置画笔
		}
	}

	/**
	 * 重写dispatchTouchEvent方法
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		float y = event.getY();// 点击y坐标
		int oldSelectedIndex = selectedIndex;
		
		OnTouchingLetterChangedListener listener = this.listener;
		// The touch height is scaled to an index. For example, y = 100 on a 560 px view gives 100
		// / 560 * 28 = 5, which is "E". Indices outside 0..27 are filtered out further down.
		int selectedIndex = (int) (y / getHeight() * LETTERS.length);// 点击y坐标所占总高度的比例*LETTERS.length就是点击字母的位置
		switch(action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: // 抬起
            setBackgroundColor(Color.WHITE);
            this.selectedIndex = -1;
			invalidate();
			if(hintView != null) {
				hintView.setVisibility(View.INVISIBLE);
			}
			break;
		default: // 其他
			// This fires only when the touched entry changes, so dragging within one slot does not
			// repeat the callback.
			if(oldSelectedIndex != selectedIndex && selectedIndex >= 0 && selectedIndex < LETTERS.length) {
				if(listener != null) {
					listener.onTouchingLetterChanged(LETTERS[selectedIndex]);
				}
				if(hintView != null) {
					hintView.setText(LETTERS[selectedIndex]);
					hintView.setVisibility(View.VISIBLE);
				}
                this.selectedIndex = selectedIndex;
				invalidate();
			}
			break;
		}
		// Every event is consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * 向外公开本区域触摸事件
	 */
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 触摸本区域接口
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
