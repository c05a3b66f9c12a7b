/*
 * Dialog that lists the catalog items of the project passed in by show. The items are read once
 * from BuiltInDataManager into an array that the inner adapter uses for every row. Each row shows
 * a title, count, SKU, an optional shop link and an icon, loaded into a target registered with a
 * manager that is destroyed with the view. When the list isn't empty, the save button becomes the
 * PDF export, which builds the document, writes it through HelperExportToFile, and reports the
 * saved path or the error through MessageManager.
 */
package com.obrera.library.activity.fragment.dialog.wishlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.builtin.ItemWishList;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.pdf.WishListPdf;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.OpenLink;
import com.obrera.library.widget.drawable.DrawableUtils;

import java.io.File;

import javax.inject.Inject;

/**
 * The catalog items a project holds, with their counts and shop links; the list can be written
 * to a PDF file (WishListPdf).
 */
public class WishList extends Dialog<Void> {

    @Inject
    protected BuiltInDataManager builtInDataManager;
    @Inject
    protected ItemManager itemManager;
    @Inject
    protected Formatter formatter;
    @Inject
    protected HelperExportToFile helperExportToFile;
    @Inject
    protected ApplicationConfiguration configuration;
    @Inject
    protected MessageManager messageManager;

    /**
     * Holds the icon load targets of the rows so they can all be destroyed together with the view.
     */
    private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();
    /**
     * An empty array rather than null, so the adapter counts zero rows until createContentView
     * replaces it.
     */
    private ItemWishList[] list = new ItemWishList[0];

    public static void show(DialogLauncher dialogLauncher, ItemProject itemProject) {
        // The project travels as the dialog's custom data, which createContentView reads back.
        dialogLauncher.create(WishList.class).setData(itemProject).launch();
    }

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_layout_large;
    }

    @Override
    protected View createContentView(@NonNull ViewGroup container, Bundle savedInstanceState) {
        final ItemProject itemProject = getCustomData();
        // Without a project the dialog closes itself and returns no view.
        if (itemProject == null) {
            dismiss();
            return null;
        }
        list = builtInDataManager.getWishList(itemProject);
        setTitle(R.string.wish_list, null, null);
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_wish_list, container, false);
        ((ListView) view.findViewById(R.id.list)).setAdapter(new ItemsAdapter());
        // The empty text shows only for an empty list. The save button becomes the export button
        // only when there is something to export; otherwise it is hidden.
        view.findViewById(R.id.empty).setVisibility(list.length == 0 ? View.VISIBLE : View.GONE);
        if (list.length > 0) {
            setButton(ButtonId.Save, R.string.wish_list_pdf, v -> exportPdf());
        } else {
            container.findViewById(R.id.button_save).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds the PDF and writes it to a file in Downloads.
     */
    private void exportPdf() {
        // The application context is used for the export chain, which can finish after the dialog
        // is gone.
        final Context context = requireContext().getApplicationContext();
        // The button stays disabled until the chain completes or fails, which keeps a second
        // export from starting in the meantime.
        setButtonEnabled(ButtonId.Save, false);
        setProgress(getString(R.string.wish_list_pdf_creating));
        new WishListPdf(context, configuration, DrawableUtils.INSTANCE.vector(context, R.drawable.icon_link, 0xFF1E88E5), itemManager, formatter, list)
                .build()
                .flatMap(pdf -> helperExportToFile.export(context, context.getString(R.string.wish_list_file_name) + ".pdf", stream -> {
                    try {
                        pdf.writeTo(stream);
                    } finally {
                        pdf.close();
                    }
                }))
                .subscribe(new RxSubscriberSafe<File>() {
                    @Override
                    public void onNext(File file) {
                        // The saved file's absolute path is queued with the success message.
                        messageManager.queue(R.string.wish_list_pdf_saved, file.getAbsolutePath());
                    }

                    @Override
                    public void onCompleted() {
                        // The dialog's view may already be gone when the export ends, so the
                        // progress and the button are only touched while it exists. Messages are
                        // queued either way.
                        if (getView() != null) {
                            hideProgress();
                            setButtonEnabled(ButtonId.Save, true);
                        }
                    }

                    @Override
                    public void onErrorSafe(Throwable e) {
                        messageManager.queue(e);
                        if (getView() != null) {
                            hideProgress();
                            setButtonEnabled(ButtonId.Save, true);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Releases every row's icon target before the base view teardown.
        bitmapTargetManager.destroy();
        super.onDestroyView();
    }

    private class ItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public ItemWishList getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows come back with the previous item's texts, listener, image and tag, so
            // every one of them is set again below.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_wish_list, parent, false);
            }
            final ItemWishList item = getItem(position);
            ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.count)).setText(formatter.number(item.getCount()));
            ((TextView) view.findViewById(R.id.sku)).setText(item.getSku());
            final View link = view.findViewById(R.id.link);
            // The link hides for a null or empty URL. The click listener is set either way, but a
            // hidden view gets no clicks.
            link.setVisibility(item.getUrl() == null || item.getUrl().isEmpty() ? View.GONE : View.VISIBLE);
            link.setOnClickListener(v -> OpenLink.INSTANCE.open(getActivity(), item.getUrl()));
            final ImageView image = view.findViewById(R.id.image);
            // Cleared first so a recycled row doesn't show the previous item's icon while the new
            // one loads.
            image.setImageBitmap(null);
            final BitmapTarget target = new BitmapTarget() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    // The tag is the row's newest target, so a late result for an item the row
                    // showed earlier is dropped. For example, a row bound to item A and then to
                    // item B has B's target as its tag and ignores A's icon.
                    if (image.getTag() == this) {
                        image.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadFailed(Throwable e) {
                    if (image.getTag() == this) {
                        image.setImageBitmap(null);
                    }
                }
            };
            image.setTag(target);
            // The target is registered with the manager as the icon is requested, so destroying
            // the manager on view teardown covers it.
            itemManager.getIcon(item.getItemId(), bitmapTargetManager.register(target));
            return view;
        }
    }
}
