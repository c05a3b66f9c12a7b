/*
 * Builds a material cell in code and shows a material in it. The constructor stacks a square frame
 * above a one-line title. The frame holds the image plus three controls that start hidden:
 * favourite at the top end, error info in the centre and a check box at the bottom end.
 * setMaterial resets the cell through setEmpty, shows the main colour, and for a texture registers
 * a target that swaps in the loaded bitmap or reveals the info button. The current target is the
 * state shared between these calls.
 */
package com.obrera.library.widget.editor.popup.properties.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.MaterialInfo;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.TextView;

/**
 * One material cell: a square picture (the texture, or the colour), an optional title, and
 * optional buttons (favourite, retry info when the texture failed to load, a check box).
 */
public class MaterialView extends LinearLayout {

    private final boolean hasTitle;
    private final BitmapTargetManager bitmapTargetManager;
    private final FrameLayout frame;
    private final ImageView viewImage;
    private final TextView viewTitle;
    private final ImageButton buttonFavourite;
    private final ImageButton buttonErrorInfo;
    private final CheckBox checkBox;
    /**
     * Target of the texture load now in progress; null when nothing is registered.
     */
    private BitmapTarget target = null;

    public MaterialView(final Context context, final boolean hasTitle, @DimenRes final int imageSize,
                        final Formatter formatter, final BitmapTargetManager bitmapTargetManager) {
        super(context);
        this.hasTitle = hasTitle;
        this.bitmapTargetManager = bitmapTargetManager;

        setOrientation(VERTICAL);
        // imageSize is a dimension resource id. It is converted to pixels and used for both the
        // frame and the title width, so the title is never wider than the picture.
        final int size = getResources().getDimensionPixelSize(imageSize);
        final int padding = getResources().getDimensionPixelSize(R.dimen.material_padding);
        setPadding(padding, padding, padding, padding);

        frame = new FrameLayout(context);
        addView(frame, new LayoutParams(size, size));

        viewImage = new ImageView(context);
        viewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(viewImage, new FrameLayout.LayoutParams(size, size));

        final int buttonSize = getResources().getDimensionPixelSize(R.dimen.material_button_size);
        buttonFavourite = new ImageButton(context);
        buttonFavourite.setBackgroundColor(0);
        buttonFavourite.setVisibility(GONE);
        frame.addView(buttonFavourite, new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.TOP | Gravity.END));

        buttonErrorInfo = new ImageButton(context);
        buttonErrorInfo.setImageResource(R.drawable.icon_info);
        buttonErrorInfo.setBackgroundColor(0);
        buttonErrorInfo.setVisibility(GONE);
        frame.addView(buttonErrorInfo, new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.CENTER));

        checkBox = new CheckBox(context);
        checkBox.setVisibility(GONE);
        frame.addView(checkBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        viewTitle = new TextView(context);
        viewTitle.setMaxLines(1);
        viewTitle.setTextColor(ContextCompat.getColor(context, R.color.item_properties_label));
        // INVISIBLE keeps the title line's space reserved before any title is set; without a title
        // the view is GONE and takes no space.
        viewTitle.setVisibility(hasTitle ? INVISIBLE : GONE);
        addView(viewTitle, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
    }

    public void setEmpty() {
        // Unregisters the earlier load target, if any, before dropping the reference, so a cell
        // reused for another material does not keep the old target registered.
        if (target != null && bitmapTargetManager != null) {
            bitmapTargetManager.unregister(target);
        }
        target = null;
        viewImage.setImageDrawable(null);
        // The title text is cleared, but its visibility is left as it was set before.
        viewTitle.setText(null);
        buttonFavourite.setVisibility(GONE);
        buttonErrorInfo.setVisibility(GONE);
        checkBox.setVisibility(GONE);
        setSelected(false);
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        // Selection is shown by the frame's background in the theme colour; zero clears it.
        frame.setBackgroundColor(selected ? ContextCompat.getColor(getContext(), R.color.main_theme_color) : 0);
    }

    public void setOnCheckedChangedListener(final CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
        // A null listener hides the check box; any other listener leaves its visibility unchanged.
        checkBox.setVisibility(listener == null ? GONE : checkBox.getVisibility());
    }

    public void setFavouriteImageButton(final Drawable icon, final View.OnClickListener listener) {
        buttonFavourite.setImageDrawable(icon);
        buttonFavourite.setOnClickListener(listener);
        buttonFavourite.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setErrorInfoButtonListener(final View.OnClickListener listener) {
        // Only the listener is set here. The button is shown only by a failed texture load in
        // setMaterial and hidden again by setEmpty.
        buttonErrorInfo.setOnClickListener(listener);
    }

    /**
     * Shows the material: its texture picture when it has one (the info button appears when the
     * picture can't be loaded), else its colour.
     */
    public MaterialView setMaterial(final ItemMaterial material, final String title, final ItemProject project) {
        // Resetting first removes any earlier target, picture and buttons, so a reused cell keeps
        // nothing of its previous material.
        setEmpty();
        if (hasTitle) {
            viewTitle.setText(title);
            // A null title keeps the line's space but shows nothing.
            viewTitle.setVisibility(title == null ? INVISIBLE : VISIBLE);
        }
        if (material == null) {
            return this;
        }
        // The main colour is drawn at once and stays as the picture until a bitmap arrives. If the
        // load fails, it remains, with the info button above it.
        viewImage.setImageDrawable(new ColorDrawable(material.getColorMain()));
        if (material.texture != null && bitmapTargetManager != null) {
            target = bitmapTargetManager.register(new BitmapTarget() {
                @Override
                public void onLoadSuccess(final Bitmap bitmap) {
                    viewImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                }

                @Override
                public void onLoadFailed(final Throwable error) {
                    buttonErrorInfo.setVisibility(VISIBLE);
                }
            });
            // The target is stored before the load is requested, so a later setEmpty can
            // unregister it; the diffuse map is the one asked for.
            Application.getComponent().getTextureManager().getBitmap(material.texture, MaterialInfo.Field.diffuse, target);
        }
        return this;
    }
}
