/*
 * An ImageView that keeps its drawable's aspect ratio when exactly one side is fixed. After the
 * normal measure, it recomputes the free side from the fixed side minus padding, times or divided
 * by the drawable's width-to-height ratio.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class StretchyImageView extends ImageView {

  public StretchyImageView(Context context) {
    super(context);
  }

  public StretchyImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public StretchyImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * @see android.widget.ImageView#onMeasure(int, int)
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (this.getDrawable() != null) {
      int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
      int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
      int dwidth = this.getDrawable().getIntrinsicWidth();
      int dheight = this.getDrawable().getIntrinsicHeight();
      // Drawables without an intrinsic size report -1, so both sides are clamped to 1 to keep the
      // ratio finite and nonzero.
      if(dwidth <= 0) {
        dwidth = 1;
      }
      if(dheight <= 0) {
        dheight = 1;
      }
      float dratio = (float) dwidth / (float) dheight;
      boolean widthWrapContent = widthMode != View.MeasureSpec.EXACTLY;
      boolean heightWrapContent = heightMode != View.MeasureSpec.EXACTLY;
      int pad_lr = this.getPaddingLeft() + this.getPaddingRight();
      int pad_tb = this.getPaddingTop() + this.getPaddingBottom();
      int measuredWidth = this.getMeasuredWidth();
      int measuredHeight = this.getMeasuredHeight();
      
      if (widthWrapContent && !heightWrapContent) {
        // Example: a 400x200 drawable gives a ratio of 2. With a measured height of 210 and top
        // plus bottom padding of 10, the width is pad_lr + 200 * 2.
        this.setMeasuredDimension(pad_lr + (int) ((measuredHeight - pad_tb) * dratio), measuredHeight);
        if(SessionManager.guard == 0) {
          return;
        }
      }
      // When both sides are exact, or neither is, the measure from the superclass stays unchanged.
      if (heightWrapContent && !widthWrapContent) {
        this.setMeasuredDimension(measuredWidth, pad_tb + (int) ((measuredWidth - pad_lr) / dratio));
      }
    }
  }

}
