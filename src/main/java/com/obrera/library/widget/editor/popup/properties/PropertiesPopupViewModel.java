/*
 * Backs the editor's item properties popup. It exposes textures, favorite textures, color groups
 * and texture-upload progress as LiveData for the view to observe, and turns the view's clicks
 * into manager calls. The constructor injects collaborators through the application component,
 * takes the texture and color managers from it, and snapshots the edited item so dispose can
 * report the change. Adding a texture runs picker, resize and size check, then uploadTexture, with
 * textureAddState carrying each step. A picked color is only held in memory until
 * consumeLastUsedColor or dispose records it as used and reloads the colors.
 */
package com.obrera.library.widget.editor.popup.properties;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationDialog;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationDialogState;
import com.obrera.library.activity.helper.HelperImageChooser;
import com.obrera.library.application.Application;
import com.obrera.library.model.Color;
import com.obrera.library.model.ColorGroup;
import com.obrera.library.model.Message;
import com.obrera.library.model.Texture;
import com.obrera.library.model.TextureGroup;
import com.obrera.library.model.editorcollection.EditorCollectionLive;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.builder.ItemCloner;
import com.obrera.library.model.manager.ColorManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.image.Image;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.TextValue;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialListBuilder;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialListItem;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialsBaseAdapter;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

public class PropertiesPopupViewModel extends ViewModel {

    /**
     * Required width and height in pixels of a new texture; picked images are resized to this
     * square, then rejected if either side is still shorter.
     */
    private static final int TEXTURE_SIZE = 512;

    @Inject
    protected HelperImageChooser helperImageChooser;
    @Inject
    protected MessageManager messageManager;
    @Inject
    protected DialogLauncher dialogLauncher;
    @Inject
    protected UserManager userManager;

    public final MutableLiveData<TextureGroup> insideTextureGroup = new MutableLiveData<>();
    public final MutableLiveData<Texture> texture = new MutableLiveData<>();
    /**
     * Starts null, meaning no texture is being added; TextureAddState describes the other states.
     */
    public final MutableLiveData<TextureAddState> textureAddState = new MutableLiveData<>(null);
    public final MutableLiveData<List<Pair<ColorGroup, List<Color>>>> colors = new MutableLiveData<>();
    public final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();

    public final ItemProject itemProject;

    private final HelperEditor helperEditor;
    private final TextureManager textureManager;
    private final ColorManager colorManager;
    /**
     * Live favorites list from the texture manager; toggleFavoriteTexture changes it and observers
     * of favoriteTextures see the result.
     */
    private final EditorCollectionLive<? super Texture> texturesFavorite;

    private final Item item;
    /**
     * Copy of the item taken at construction, before any edits, so dispose can hand both the old
     * and the edited item to statistics.
     */
    private final Item itemOld;
    /**
     * Last picked color not yet recorded as used; null when nothing is pending.
     */
    private Integer color = null;

    PropertiesPopupViewModel(HelperEditor helperEditor, ItemProject itemProject, Item item) {
        Application.getComponent().inject(this);

        this.itemProject = itemProject;
        this.item = item;

        this.helperEditor = helperEditor;
        this.textureManager = Application.getComponent().getTextureManager();
        this.colorManager = Application.getComponent().getColorManager();
        this.texturesFavorite = textureManager.createFavoriteTexturesLive();
        this.itemOld = ItemCloner.clone(item, null, null);
    }

    /**
     * Action of the download button in textureErrorButtonClicked: redraws the list and has the
     * editor refresh its fallback textures, returning Unit as the button action type requires.
     */
    private Unit refreshAdapterAndFallbacks(MaterialsBaseAdapter adapter) {
        adapter.notifyDataSetChanged();
        helperEditor.refreshFallbackTextures();

        return null;
    }

    private void showImageChooser() {
        // Loading and resizing run on the thread pool and results arrive on the main thread, so
        // onNext can use setValue.
        helperImageChooser.request()
                .map(bitmap -> Image.INSTANCE.resizeBitmap(bitmap, TEXTURE_SIZE, TEXTURE_SIZE, Image.ResizeType.CenterFit))
                .subscribeOn(RxSchedulers.threadPool)
                .observeOn(RxSchedulers.mainThread)
                .subscribe(new RxSubscriberSafe<Bitmap>() {
                    @Override
                    public void onErrorSafe(Throwable e) {
                        // Any error just ends the request, with no message shown and no state
                        // change.
                        onCompleted();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Too small in either dimension: queue an error naming the minimum size
                        // and leave textureAddState unchanged.
                        if (bitmap.getWidth() < TEXTURE_SIZE || bitmap.getHeight() < TEXTURE_SIZE) {
                            messageManager.queue(new Message(Message.Type.Error, new TextValue(R.string.error_texture_min, TEXTURE_SIZE, TEXTURE_SIZE)));
                        } else {
                            // Preview ready but not uploading; uploadTexture starts the upload of
                            // this bitmap.
                            textureAddState.setValue(new TextureAddState(bitmap, false));
                        }
                    }
                });
    }

    public void consumeLastUsedColor() {
        // Records the pending color once, reloads the color groups so the used colors include it,
        // then clears it so repeated calls do nothing.
        if (this.color != null) {
            this.colorManager.addUsed(new Color(this.color));
            this.getColors();

            this.color = null;
        }
    }

    public void dispose() {
        // Records any pending color first, then releases bitmap targets, then reports the edit by
        // comparing the item with its snapshot.
        consumeLastUsedColor();

        bitmapTargetManager.destroy();

        this.helperEditor.helperStatistics.editorItemFinished(this.item, this.itemOld);
    }

    @SuppressWarnings("unchecked")
    public LiveData<List<Texture>> favoriteTextures() {
        // The favorites collection is typed with a wildcard, so the cast passes through the raw
        // LiveData type to reach List<Texture>.
        return (LiveData<List<Texture>>) (LiveData) texturesFavorite;
    }

    public LiveData<List<Pair<ColorGroup, List<Color>>>> getColors() {
        // Clears the value first so observers see a pending null until the groups arrive.
        colors.setValue(null);
        colorManager.getGroupsWithColors(itemProject).subscribe(new RxSubscriberSafe<List<Pair<ColorGroup, List<Color>>>>() {
            @Override
            public void onErrorSafe(Throwable e) {
                // On failure observers get an empty list rather than staying at null; postValue
                // may be called from any thread.
                PropertiesPopupViewModel.this.colors.postValue(new LinkedList<>());
            }

            @Override
            public void onNext(List<Pair<ColorGroup, List<Color>>> pairs) {
                PropertiesPopupViewModel.this.colors.postValue(pairs);
            }
        });

        return colors;
    }

    public TextureGroup[] getTextureGroups(boolean advanced) {
        // Advanced mode lists the user's own texture groups, otherwise the standard groups.
        return advanced
                ? textureManager.getTextureGroupsMy()
                : textureManager.getTextureGroups(false);
    }

    public Observable<List<MaterialListItem<Texture>>> getTextureList(Context context, @NonNull TextureGroup textureGroup) {
        // Builds one list: the first part of the pair with no heading, then the second part under
        // the localized legacy heading.
        return textureManager.getTexturesGroupedByLegacy(textureGroup, itemProject)
                .map(textureListPair -> new MaterialListBuilder<Texture>()
                        .add(textureListPair.first)
                        .add(context.getString(R.string.legacy), textureListPair.second)
                        .build()
                );
    }

    public void handleLink(String url) {
        // Only this link, compared ignoring case, is handled; any other URL does nothing.
        if ("p5d://login".equalsIgnoreCase(url)) {
            dialogLauncher.create(AuthenticationDialog.class)
                    .setArguments(new BundleBuilder()
                            .set(Key.argWelcomeState, AuthenticationDialogState.sign_in.name())
                            .set(Key.argWelcomeCreateAccountVisible, true)
                            .build()
                    )
                    .launch();
            // Logs that sign-in was opened from the texture chooser.
            StatisticsEventAuthentication.INSTANCE.authentication(
                    StatisticsEventAuthentication.Form.sign_in,
                    StatisticsEventAuthentication.Source.texture_chooser
            );
        }
    }

    public void onAddTextureButtonClicked() {
        // Without a free texture slot, posts a purchase request for a texture product instead of
        // opening the picker.
        if (userManager.hasAvailableTextureSlot()) {
            showImageChooser();
        } else {
            Events.purchase.postValue(new Events.Purchase(ProductSkuType.TYPE_TEXTURE, null));
        }
    }

    public void setLastUsedColor(Integer color) {
        this.color = color;
    }

    public void textureErrorButtonClicked(MaterialsBaseAdapter adapter) {
        // Error message with a download button that redraws the adapter and refreshes fallback
        // textures, and a close button that does nothing.
        messageManager.queue(new Message(Message.Type.Error,
                new TextValue(R.string.error_texture),
                new Message.Button(new TextValue(R.string.download), () -> refreshAdapterAndFallbacks(adapter)),
                new Message.Button(Message.ButtonClose, () -> null)
        ));
    }

    public void toggleFavoriteTexture(Texture texture) {
        texturesFavorite.toggle(texture);
    }

    public void uploadTexture(final Bitmap bitmap) {
        // Marks this bitmap as uploading so observers can show progress.
        textureAddState.setValue(new TextureAddState(bitmap, true));

        textureManager.uploadTexture(bitmap).subscribe(new RxSubscriberSafe<Boolean>() {
            @Override
            public void onCompleted() {
                messageManager.queue(R.string.texture_uploaded);
                // Refreshes the logged-in user's paid data with an empty subscriber, so its result
                // and errors are not handled here.
                userManager.refreshPaid(userManager.getLoggedIn()).subscribe(new RxSubscriberSafe<>());

                // Finished state, which carries no preview.
                textureAddState.setValue(new TextureAddState());
            }

            @Override
            public void onErrorSafe(@Nullable Throwable e) {
                // Back to not uploading, keeping the same preview.
                textureAddState.setValue(new TextureAddState(bitmap, false));
                // A null error is replaced by a generic error message.
                messageManager.queue(e == null ? new ErrorMessageException(R.string.error_generic) : e);
            }
        });
    }

    public void usedTexture(Texture texture) {
        textureManager.addUsedTexture(texture);
    }

    /**
     * One step of adding a texture: a preview with uploading false means picked or failed,
     * uploading true means in progress, and the no-argument form marks completion.
     */
    public static class TextureAddState {
        public final Bitmap preview;
        public final boolean uploading;
        public final boolean finished;

        public TextureAddState(Bitmap preview, boolean uploading) {
            this.preview = preview;
            this.uploading = uploading;
            this.finished = false;
        }

        public TextureAddState() {
            this.preview = null;
            this.uploading = false;
            this.finished = true;
        }
    }
}
