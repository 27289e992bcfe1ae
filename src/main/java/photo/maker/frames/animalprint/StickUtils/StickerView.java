/*
 * Base overlay for photos, images and text in the editor. The constructor stacks the main view, a
 * border, the opacity button and the size handle in a FrameLayout, then hides all the controls.
 * onTouchEvent drags the overlay by raw-screen deltas, turns a short touch into a click and shows
 * the controls again. The drag and the size handle share lastX and lastY. Subclasses place
 * themselves with centre and may override setOpacity.
 */
package photo.maker.frames.animalprint.StickUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import photo.maker.frames.animalprint.R;

/**
 * An overlay in the editor that can be dragged and, with its size handle, resized. A tap reaches
 * its click listener. While touched it shows its controls: a border, the opacity control and the
 * size handle. The opacity control shows opacityLayout in place of the editor's menus and binds
 * its SeekBar (0 to 255) to the overlay's opacity.
 */
public class StickerView extends FrameLayout {
    /**
     * Pixels of raw movement, in each axis, below which a finished touch counts as a tap.
     */
    private static final int TAP_SLOP = 10;
    private static final int MIN_SIZE = 60;
    private static final int CONTROL_COLOR = 0xCC1565C0;
    protected View mainView;
    /**
     * The order is fixed: border, opacity button, size handle. The resize code relies on index 2.
     */
    private View[] controls;
    private float lastX, lastY, downX, downY;

    public StickerView(Context context, View mainView, boolean resizable, final SeekBar opacitySeekBar, final LinearLayout opacityLayout, final LinearLayout... menus) {
        super(context);
        this.mainView = mainView;
        // Added first, so the border and the controls added after it draw on top of it.
        addView(mainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View border = new View(context);
        GradientDrawable stroke = new GradientDrawable();
        stroke.setColor(Color.TRANSPARENT);
        stroke.setStroke(3, CONTROL_COLOR);
        border.setBackground(stroke);
        addView(border, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView opacity = control(context, R.id.sticker_opacity, "Opacity", Gravity.TOP | Gravity.LEFT);
        opacity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                opacityLayout.setVisibility(VISIBLE);
                // Every view in menus is hidden, so the opacity bar takes their place; nothing in
                // this class shows them again.
                for (LinearLayout menu : menus) {
                    menu.setVisibility(GONE);
                }
                // Each tap replaces the shared SeekBar's listener, so the bar drives only the
                // overlay whose Opacity button was tapped last.
                opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        setOpacity(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
        });
        // The size handle is always created and kept in controls. For a fixed-size overlay it is
        // only detached from the layout, so showing or hiding it later has no visible effect.
        controls = new View[]{border, opacity, control(context, R.id.sticker_resize, "Size", Gravity.BOTTOM | Gravity.RIGHT)};
        if (resizable) {
            controls[2].setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        ViewGroup.LayoutParams params = getLayoutParams();
                        // The size grows by the raw pointer travel since the last event. For
                        // example, a width of 200 dragged 30 pixels right becomes 230, while a
                        // drag of 200 pixels left stops at MIN_SIZE. The width must already be a
                        // pixel size, as centre sets it.
                        params.width = Math.max(MIN_SIZE, params.width + (int) (event.getRawX() - lastX));
                        params.height = Math.max(MIN_SIZE, params.height + (int) (event.getRawY() - lastY));
                        setLayoutParams(params);
                    }
                    // These update on every event, DOWN included, so the first MOVE measures from
                    // the touch-down point.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // Consuming the events keeps them from reaching onTouchEvent, so the handle
                    // resizes the overlay without dragging it.
                    return true;
                }
            });
        } else {
            removeView(controls[2]);
        }
        hideControls();
    }

    private TextView control(Context context, int id, String word, int gravity) {
        TextView control = new TextView(context);
        control.setId(id);
        control.setText(word);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(CONTROL_COLOR);
        control.setPadding(8, 4, 8, 4);
        addView(control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return control;
    }

    /**
     * Lays the overlay out at the given size in the centre of the editor's RelativeLayout.
     */
    protected void centre(int width, int height) {
        // The parent must be a RelativeLayout, since these params carry the CENTER_IN_PARENT rule.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    /**
     * The alpha (0 to 255) of the main view's background.
     */
    protected void setOpacity(int alpha) {
        // Needs a background on mainView; a subclass whose main view has none overrides this
        // method.
        mainView.getBackground().setAlpha(alpha);
        mainView.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates do not move with the view, so the delta is the real finger
                // travel. With lastX at 100 and rawX at 130, the overlay shifts 30 pixels right.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
            case MotionEvent.ACTION_UP:
                // A touch that moved less than TAP_SLOP in both axes is a tap: 6 pixels counts,
                // but 12 pixels in either axis does not.
                if (Math.abs(event.getRawX() - downX) < TAP_SLOP && Math.abs(event.getRawY() - downY) < TAP_SLOP) {
                    performClick();
                }
                break;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Shown after the click, whose listener hides the controls of every overlay.
        for (View control : controls) {
            control.setVisibility(VISIBLE);
        }
        // Consuming every event keeps the gesture's MOVE and UP events coming here.
        return true;
    }

    public void hideControls() {
        for (View control : controls) {
            control.setVisibility(GONE);
        }
    }

    public void setControlItemsHidden() {
        hideControls();
    }
}
