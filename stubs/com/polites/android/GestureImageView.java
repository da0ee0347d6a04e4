// Stand-in for com.polites.android.GestureImageView (Jason Polites' gesture-imageview): an ImageView
// that zooms and pans by itself (pinch, drag, double-tap), usable from layout XML. The gestures are
// those of the PhotoView stand-in (uk.co.senab.photoview.PhotoViewAttacher), attached to this view.
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class GestureImageView extends ImageView {

    public GestureImageView(Context context) {
        super(context);
        new PhotoViewAttacher(this);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PhotoViewAttacher(this);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new PhotoViewAttacher(this);
    }
}
