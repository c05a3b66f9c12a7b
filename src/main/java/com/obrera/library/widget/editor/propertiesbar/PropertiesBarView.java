/*
 * A floating bar of up to three round buttons placed around an anchor point: rotate around Y,
 * rotate around X, and move up/down. showForItem decides which buttons fit the item and places the
 * bar. The helper classes drive the gestures through package methods that forward to the
 * HelperEditor when one is set. While a gesture runs, only its button is shown. setBarXY places
 * every button at a fixed offset from the anchor, and onMeasure clamps the anchor so the buttons
 * stay inside the view.
 */
package com.obrera.library.widget.editor.propertiesbar;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obrera.library.R;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemUnknown;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.widget.drawable.CircleWithBorderDrawable;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.helper.HelperEditor;

public class PropertiesBarView extends FrameLayout {

    private final View buttonRotateAroundY, buttonRotateAroundX, buttonMoveUpDown;
    /**
     * Holds the same three buttons in Y-rotate, X-rotate, move order, so bulk operations such as
     * hideButtons cover all of them.
     */
    private final View[] buttons;
    private final RotationHelper helperRotationY, helperRotationX;
    private final MoveUpDownHelper helperMoveUpDown;
    private Item item = null;
    private boolean for3D = false;
    private HelperEditor helper = null;
    private final PointF position = new PointF();
    /**
     * Offsets of each button's top-left from the anchor, in half-button units set in the
     * constructor.
     */
    private final PointF positionRotateY = new PointF(), positionRotateX = new PointF(), positionMoveUpDown = new PointF();

    public PropertiesBarView(Context context) {
        this(context, null);
    }

    public PropertiesBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropertiesBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_properties_bar, this);

        // Each assignment also fills the array, so the fields and the array refer to the same
        // views.
        buttons = new View[]{
                buttonRotateAroundY = setupPropertiesButton(R.id.button_rotate_around_y, R.drawable.icon_rotate_around_y),
                buttonRotateAroundX = setupPropertiesButton(R.id.button_rotate_around_x, R.drawable.icon_rotate_around_x),
                buttonMoveUpDown = setupPropertiesButton(R.id.button_move_up_down, R.drawable.icon_up_down)
        };
        for(View button : buttons) {
            button.setBackground(new CircleWithBorderDrawable(0xff98a0ab, (int) getResources().getDimension(R.dimen.drawer_border_size)));
        }

        buttonRotateAroundX.setOnClickListener(null);
        buttonRotateAroundY.setOnClickListener(null);
        buttonMoveUpDown.setOnClickListener(null);

        helperRotationY = new RotationHelper(buttonRotateAroundY, this, true);
        helperRotationX = new RotationHelper(buttonRotateAroundX, this, false);
        helperMoveUpDown = new MoveUpDownHelper(buttonMoveUpDown, this);

        float buttonHalfSize = getResources().getDimension(R.dimen.properties_button) / 2;
        // With h as half a button, Y-rotate sits at (3h, -h), X-rotate at (2h, h) and move at
        // (-5h, -h) from the anchor. For a 48 px button, h = 24, so Y-rotate is 72 px right of and
        // 24 px above the anchor.
        positionRotateY.set(buttonHalfSize * 3, -buttonHalfSize);
        positionRotateX.set(buttonHalfSize * 2, buttonHalfSize);
        positionMoveUpDown.set(-buttonHalfSize * 5, -buttonHalfSize);

        // Stays invisible until showForItem shows it.
        setVisibility(INVISIBLE);
    }

    private void hideButtons() {
        for(View button : buttons)
            button.setVisibility(GONE);
    }

    private boolean isRotateAroundXVisible() {
        return for3D && item instanceof ItemPr;
    }

    private void resetButtons() {
        // Windows are left out even though they are ItemNs items, while ItemPr and ItemUnknown
        // always count.
        boolean visibleRotations = (item instanceof ItemNs && !(item instanceof ItemWindow)) || item instanceof ItemPr || item instanceof ItemUnknown;

        // Moving up or down also needs 3D mode, so in 2D only Y rotation can show.
        buttonMoveUpDown.setVisibility(for3D && visibleRotations ? VISIBLE : GONE);
        buttonRotateAroundY.setVisibility(visibleRotations ? VISIBLE : GONE);
        buttonRotateAroundX.setVisibility(isRotateAroundXVisible() ? VISIBLE : GONE);
        requestLayout();
    }

    private View setupPropertiesButton(int id, int resId) {
        PropertiesButtonView button = (PropertiesButtonView) findViewById(id);
        if(resId > 0) {
            button.setImageDrawable(DrawableUtils.INSTANCE.vector(getContext(), resId, null));
        }
        return button;
    }

    PointF getBarPosition(PointF point) {
        point.set(position);
        return point;
    }

    public void hide() {
        // Acts only while an item is shown. It uses GONE rather than the INVISIBLE set at
        // construction, and isHidden treats both as hidden.
        if(item != null) {
            setVisibility(GONE);
            item = null;
        }
    }

    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    void moveUpDown(float y) {
        if(helper != null) helper.moveUpDown(y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the move button's left edge at or past 0 and the Y-rotate button inside the right
        // edge. For example, with h = 24, width 1000 and a 48 px button, x is clamped to the range
        // [120, 1000-48-72 = 880].
        int x = (int) Math.max(-positionMoveUpDown.x, Math.min(position.x, MeasureSpec.getSize(widthMeasureSpec) - buttonRotateAroundY.getMeasuredWidth() - positionRotateY.x));
        // The lower bound h keeps the Y-rotate button's top on screen. The upper bound height-h,
        // reduced by a further 2h when the X-rotate button shows, keeps the lowest visible button
        // inside.
        int y = (int) Math.max(-positionRotateY.y, Math.min(position.y, MeasureSpec.getSize(heightMeasureSpec) - (getResources().getDimension(R.dimen.properties_button) / 2) - (isRotateAroundXVisible() ? getResources().getDimension(R.dimen.properties_button) : 0)));
        // Repositions only when clamping changed the anchor. Because x and y are truncated to
        // ints, a fractional anchor also counts as changed and is snapped to whole pixels.
        if(x != position.x || y != position.y) {
            setBarXY(x, y);
        }
    }

    void rotate(float degrees, boolean aroundY) {
        if(helper != null) helper.rotate(degrees, aroundY);
    }

    /**
     * Stores the anchor and moves each button to its offset. It is called when showing the bar,
     * after clamping, during move drags and when a rotation ends.
     */
    void setBarXY(float x, float y) {
        position.set(x, y);
        buttonRotateAroundY.setX(positionRotateY.x + x);
        buttonRotateAroundY.setY(positionRotateY.y + y);
        buttonRotateAroundX.setX(positionRotateX.x + x);
        buttonRotateAroundX.setY(positionRotateX.y + y);
        buttonMoveUpDown.setX(positionMoveUpDown.x + x);
        buttonMoveUpDown.setY(positionMoveUpDown.y + y);
    }

    public void setFor3D(boolean for3D) {
        this.for3D = for3D;
    }

    public void setHelper(HelperEditor helper) {
        this.helper = helper;
    }

    void setMovingUpDown(boolean start) {
        // Hiding all buttons first means that, while dragging, the move button is the only one
        // made visible again.
        hideButtons();
        if(helper != null) {
            if(start) {
                helper.moveStart(false);
                buttonMoveUpDown.setVisibility(VISIBLE);
            } else {
                helper.moveEnd();
            }
        }
    }

    /**
     * Tri-state: true means Y rotation started, false means X rotation started, and null means the
     * rotation ended.
     */
    void setRotating(Boolean start) {
        hideButtons();
        if(start != null) {
            (start ? buttonRotateAroundY : buttonRotateAroundX).setVisibility(VISIBLE);
            if(helper != null) helper.rotateStart(start);
        } else {
            if(helper != null) helper.rotateEnd();
            // Puts the dragged button back at its offset, because RotationHelper moves it with the
            // finger during the drag.
            setBarXY(position.x, position.y);
            resetButtons();
        }
    }

    public void showForItem(Item item, PointF position) {
        // Shows only in 3D mode, and not for points or for walls whose parent is not a room. A
        // null item passes, which shows the bar with every button gone.
        if((for3D) && (item == null || !(item instanceof ItemPoint) && (!(item instanceof ItemWall) || item.getParentItem() instanceof ItemRoom))) {
            this.item = item;
            resetButtons();
            setBarXY(position.x, position.y);
            setVisibility(VISIBLE);
        } else {
            hide();
        }
    }
}
