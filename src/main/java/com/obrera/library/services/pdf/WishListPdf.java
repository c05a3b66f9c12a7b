/*
 * Renders an array of wish list items into a PdfDocument of 595 by 841 point pages, working on a
 * background thread. The constructor resolves strings, draws the logo and link icon into bitmaps,
 * and registers named text paints. build runs buildInternal twice: first with no document to count
 * the pages, then with a real document and that total, so every footer can show the page count.
 * Each page gets a logo and date header, a table header and rows with shading on every other row.
 * Scratch rects are shared between the drawing methods, so one instance must not draw two
 * documents at once.
 */
package com.obrera.library.services.pdf;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.builtin.ItemWishList;
import com.obrera.library.services.Fonts;
import com.obrera.library.services.image.Image;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.rx.RxUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

import rx.Observable;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class WishListPdf {

    /**
     * Drawn once at 758 by 256 pixels, then scaled down into a 96 by 32 box on each page.
     */
    private final Bitmap logo;
    private final Bitmap iconLink;
    /**
     * Size in points on the page; the bitmap behind it is drawn at twice this size, 28 pixels.
     */
    private final int iconLinkSize = 14;

    private final Point page = new Point(595, 841);
    /**
     * The page inset by 26 on each side, so it is 543 wide and 789 high; drawing code places
     * everything between 0 and this width and height.
     */
    private final Rect boundsContent;

    /**
     * Scratch rects that drawBitmap, createPageHeader and createTableRow each overwrite, so their
     * contents only hold until the next of those calls.
     */
    private final Rect rectTemp = new Rect(), rectTemp2 = new Rect();
    private final float paddingRight = 12, tableColumns[];
    private final String textFooterPaging, textHeader, textPageLastLine, website, tableColumnTitles[];

    private final ItemWishList list[];
    private final ItemManager itemManager;
    private final Formatter formatter;
    private final PaintHelper helper;

    public WishListPdf(@NonNull Context context, @NonNull ApplicationConfiguration configuration, @Nullable Drawable iconLink, @NonNull ItemManager itemManager, @NonNull Formatter formatter, @NonNull ItemWishList list[]) {
        tableColumnTitles = new String[]
                {
                        context.getString(R.string.pdf_wishlist_table_column_0),
                        context.getString(R.string.pdf_wishlist_table_column_1),
                        context.getString(R.string.pdf_wishlist_table_column_2),
                };
        website = context.getString(R.string.pdf_wishlist_link);

        String title = context.getString(R.string.pdf_wishlist_title);

        // An empty title or website gives empty text, and the format string is then never used.
        textHeader = title.isEmpty() ? "" : context.getString(R.string.pdf_wishlist_header, title);
        textPageLastLine = website.isEmpty() ? "" : context.getString(R.string.pdf_wishlist_page_last_line, website);
        textFooterPaging = context.getString(R.string.pdf_wishlist_footer_paging);
        boundsContent = new Rect(0, 0, page.x, page.y);
        boundsContent.inset(26, 26);
        // Widths of the name, count and SKU columns; the name column takes what is left: 543 - 12
        // - 30 - 102 = 399, so columns span 0 to 399, 399 to 429 and 429 to 531.
        tableColumns = new float[] {boundsContent.width() - paddingRight - 30 - 102, 30, 102};
        this.itemManager = itemManager;
        this.formatter = formatter;
        this.list = list;

        logo = Image.INSTANCE.createBitmap(758, 256, Bitmap.Config.ARGB_8888);
        drawOntoBitmap(logo, ContextCompat.getDrawable(context, R.drawable.logo_pdf));

        // Without a drawable, or with links turned off in the configuration, iconLink stays null
        // and rows show the name alone.
        if (iconLink != null && configuration.enableWishlistPdfLinks()) {
            this.iconLink = Image.INSTANCE.createBitmap(iconLinkSize * 2, iconLinkSize * 2, Bitmap.Config.ARGB_8888);
            drawOntoBitmap(this.iconLink, iconLink);
        } else {
            this.iconLink = null;
        }

        // Paints are looked up by these keys; add throws if a key is registered twice.
        helper = new PaintHelper(context)
                .addTextPaint("text_header", "Roboto-Medium.ttf", 10)
                .addTextPaint("text_footer", "Roboto-Regular.ttf", 9)
                .addTextPaint("text_table_header", "Roboto-Light.ttf", 12)
                .addTextPaint("text", "Roboto-Regular.ttf", 11)
                .addTextPaint("text_page_last_line", "Roboto-Medium.ttf", 8)
        ;
    }

    /**
     * Restores the drawable's own bounds after drawing, so the caller's drawable is left as it
     * was.
     */
    private void drawOntoBitmap(@NonNull Bitmap bitmap, @NonNull Drawable drawable) {
        Rect rect = drawable.copyBounds();

        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(rect);
    }

    /**
     * Any exception from either pass is sent to onError instead of a document.
     */
    public Observable<PdfDocument> build() {
        return RxUtils.background(subscriber -> {
            try {
                PdfDocument document = new PdfDocument();
                // The inner call passes no document and only counts pages; its total becomes the
                // page count printed in every footer.
                buildInternal(document, buildInternal(null, 0));

                subscriber.onNext(document);
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * If document is null, only counts the pages without drawing anything.
     */
    private int buildInternal(@Nullable PdfDocument document, int pages) throws Throwable {
        // Formatted once, so every page shows the same print date.
        final String datePrinted = formatter.date(new Date());

        int pageHeader = 130, pageHeight = boundsContent.height(), rowHeight = 62, pageFooter = 36;
        int y = 0, pageNumber = 1; // page number starts with 1
        Canvas canvas = null;
        PdfDocument.Page page = null;

        for (int i = 0, l = list.length; i < l; i++) {
            // A new page starts when y > 655, since y + 62 + 36 must not exceed 789 - 36. Rows
            // start at y 130, so y reaches 688 after nine rows: nine rows fit on a page, and 20
            // items need 3 pages.
            if (i == 0 || (y + rowHeight + pageFooter) > pageHeight - pageFooter) {
                if (document == null) {
                    pages++;
                } else {
                    // On the first page there is no previous page yet, and finishPage skips the
                    // null.
                    finishPage(document, page);
                    page = createPage(document, pageNumber);
                    canvas = page.getCanvas();
                    createPageHeader(canvas, datePrinted);
                    // The header row spans y 96 to 130, so its separator sits exactly at
                    // pageHeader, where the first row begins.
                    createTableHeader(canvas, 96, 34);
                    pageNumber++;
                }
                y = pageHeader;
            }

            if (document != null)
                createTableRow(canvas, i, y, rowHeight, list[i]);

            y += rowHeight;

            // The footer goes on the last row of each page. This test must stay the same as the
            // page-break test above, or footers and page breaks fall on different rows.
            if (document != null && (i == l - 1 || (y + rowHeight + pageFooter) > pageHeight - pageFooter)) {
                helper.drawTextLine(canvas, "text_page_last_line", 0, y + 10, boundsContent.width(), 0, PaintHelper.ALIGN_LEFT_TOP, textPageLastLine);
                helper.drawTextLine(canvas, "text_footer", 0, 0, boundsContent.width(), boundsContent.height() - 4, PaintHelper.ALIGN_LEFT_BOTTOM, website);
                // pages is the total from the counting pass, and getPageNumber is the number
                // passed to createPage.
                helper.drawTextLine(canvas, "text_footer", 0, 0, boundsContent.width(), boundsContent.height() - 4, PaintHelper.ALIGN_RIGHT_BOTTOM, String.format(Locale.getDefault(), textFooterPaging, page.getInfo().getPageNumber(), pages));
            }
        }

        // An empty list never opens a page, so counting returns 0 and the document stays empty.
        finishPage(document, page);

        return pages;
    }

    private PdfDocument.Page createPage(@NonNull PdfDocument document, int pageNumber) {
        return document.startPage(new PdfDocument.PageInfo.Builder(page.x, page.y, pageNumber)
                .setContentRect(boundsContent)
                .create());
    }

    private void createPageHeader(@NonNull Canvas canvas, @NonNull String datePrinted) {
        rectTemp2.set(0, 0, logo.getWidth(), logo.getHeight());
        rectTemp.set(0, 1, 96, 33);
        canvas.drawBitmap(logo, rectTemp2, rectTemp, null);
        // The date is right-aligned 12 points from the edge, with its baseline level with the
        // bottom of the logo at 33.
        helper.drawTextLine(canvas, "text_header", 0, 0, boundsContent.width() - paddingRight, 33, PaintHelper.ALIGN_RIGHT_BOTTOM, datePrinted);
        drawSeparator(canvas, 49.7f, 0.5f);
        helper.drawTextLine(canvas, "text_header", 0, 56.25f, boundsContent.width(), 0, PaintHelper.ALIGN_LEFT_TOP, textHeader);
    }

    private void createTableHeader(@NonNull Canvas canvas, int pageHeaderHeight, int rowHeight) {
        // With 96 and 34 the baseline is 121.4, 8.6 points above the separator drawn at 130.
        float offset = pageHeaderHeight + rowHeight - 8.6f;
        helper.drawTextLine(canvas, "text_table_header", 0, 0, tableColumns[0], offset, PaintHelper.ALIGN_LEFT_BOTTOM, tableColumnTitles[0]);
        helper.drawTextLine(canvas, "text_table_header", 0, 0, tableColumns[0] + tableColumns[1], offset, PaintHelper.ALIGN_RIGHT_BOTTOM, tableColumnTitles[1]);
        // The SKU title is right-aligned within 429 to 531; the count title is right-aligned at
        // 429 across a box that starts at 0.
        helper.drawTextLine(canvas, "text_table_header", tableColumns[0] + tableColumns[1], 0, tableColumns[0] + tableColumns[1] + tableColumns[2], offset, PaintHelper.ALIGN_RIGHT_BOTTOM, tableColumnTitles[2]);
        drawSeparator(canvas, pageHeaderHeight + rowHeight, 0.4f);
    }

    /**
     * Blocks the calling thread until the loader reports success or failure. The barrier needs two
     * parties, so the callback must arrive on a different thread from this one. Exceptions from
     * await are ignored, and the bitmap is read later through the target's getBitmap.
     */
    private BitmapTarget loadItemIcon(@NonNull ItemWishList item, int size) {
        CyclicBarrier barrier = new CyclicBarrier(2);
        BitmapTarget target = new BitmapTarget() {
            @Override
            public void onLoadSuccess(@Nullable Bitmap bitmap) {
                try {
                    barrier.await();
                } catch (Exception ignore) {}
            }

            @Override
            public void onLoadFailed(@Nullable Throwable exception) {
                // Failure meets the same barrier, so the waiting thread is released and the row is
                // drawn without an icon.
                onLoadSuccess(null);
            }
        };

        itemManager.getIcon(item.getItemId(), target, size);

        try {
            barrier.await();
        } catch (Exception ignore) {}

        return target;
    }

    private void createTableRow(@NonNull Canvas canvas, int index, int y, int height, @NonNull ItemWishList item) {
        String name = item.getTitle();
        String count = String.valueOf(item.getCount());
        String sku = item.getSku();

        Rect rect = new Rect(0, y, boundsContent.width(), y + height);
        // 62 - 32 = 30 points on the page, requested at 60 pixels for sharper scaling.
        int iconSize = rect.height() - 32;
        BitmapTarget bitmapTarget = loadItemIcon(item, iconSize * 2);

        // Only odd-indexed rows get the light grey band, so shading alternates down the table.
        if (index % 2 == 1) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffebebeb);
            canvas.drawRect(rect, paint);
        }

        // A null bitmap is skipped inside drawBitmap; the target is disposed only after its bitmap
        // has been drawn.
        drawBitmap(canvas, bitmapTarget.getBitmap(), 8, rect.centerY() - iconSize / 2, iconSize);
        bitmapTarget.dispose();

        int iconLeftOffset = 16;
        // 62 - 30 + 16 = 48: the name starts 48 points from the left edge, clear of the icon at 8
        // to 38.
        float pivotX = rect.height() - iconSize + iconLeftOffset;

        helper.drawTextLine(canvas, "text", tableColumns[0], rect.top, tableColumns[0] + tableColumns[1], rect.bottom, PaintHelper.ALIGN_RIGHT_MIDDLE, count);
        helper.drawTextLine(canvas, "text", tableColumns[0] + tableColumns[1] + 8, rect.top, tableColumns[0] + tableColumns[1] + tableColumns[2], rect.bottom, PaintHelper.ALIGN_RIGHT_MIDDLE, sku);

        String link = item.getUrl();

        // Two-line layout: the name sits just above the row centre, and the link icon and link
        // text sit below it.
        if (iconLink != null && link != null) {
            int padding = 4, linkLeftOffset = iconLinkSize + padding;

            // 48 + 14 + 4 = 66, so the link text starts just right of its icon.
            float pivotX2 = pivotX + linkLeftOffset;
            Paint paint = helper.get("text");
            TextPaint textPaint = (TextPaint) paint;
            // Both strings are cut with an ellipsis to end at the name column's edge, 399; the
            // link gets 333 points.
            String linkText = TextUtils.ellipsize(link, textPaint, tableColumns[0] - pivotX2, TextUtils.TruncateAt.END).toString();
            name = TextUtils.ellipsize(name, textPaint, tableColumns[0] - pivotX, TextUtils.TruncateAt.END).toString();

            // Measures the full link, not the shortened text, to get the line height used below.
            paint.getTextBounds(link, 0, link.length(), rectTemp);

            // Baseline of the link line: 4 points below the centre plus one text height.
            int pivotY = rect.centerY() + padding + rectTemp.height();
            // The arguments are read from rectTemp before drawBitmap overwrites it; the icon's
            // bottom lines up with the lowest point of the link text.
            drawBitmap(canvas, iconLink, (int) pivotX, rectTemp.bottom + pivotY - iconLinkSize, iconLinkSize);
            canvas.drawText(name, pivotX, rect.centerY() - padding, paint);
            canvas.drawText(linkText, pivotX2, pivotY, paint);
        } else {
            // Without a link, the name is centred vertically between x 48 and the column edge at
            // 399.
            helper.drawTextLine(canvas, "text", pivotX, rect.top, tableColumns[0], rect.bottom, PaintHelper.ALIGN_MIDDLE, name);
        }
    }

    private void drawSeparator(@NonNull Canvas canvas, float y, float width) {
        Paint paint = new Paint();
        paint.setStrokeWidth(width);
        paint.setColor(0xff000000);
        canvas.drawLine(0, y, boundsContent.width(), y, paint);
    }

    /**
     * Does nothing during the counting pass or before the first page exists.
     */
    private void finishPage(@Nullable PdfDocument document, @Nullable PdfDocument.Page page) {
        if (document != null && page != null)
            document.finishPage(page);
    }

    /**
     * Scales the whole bitmap into a size-by-size square at x, y; drawing it at all depends only
     * on a non-null bitmap.
     */
    private void drawBitmap(@NonNull Canvas canvas, @Nullable Bitmap bitmap, int x, int y, int size) {
        if (bitmap != null) {
            rectTemp.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            rectTemp2.set(x, y, x + size, y + size);
            canvas.drawBitmap(bitmap, rectTemp, rectTemp2, null);
        }
    }

    /**
     * Holds named paints and draws one line of text inside a box, shortened with an ellipsis and
     * placed by alignment flags.
     */
    private static class PaintHelper {
        @Retention(RetentionPolicy.SOURCE)
        @IntDef(flag = true, value = {
                ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT, ALIGN_TOP, ALIGN_MIDDLE, ALIGN_BOTTOM, ALIGN_LEFT_TOP, ALIGN_LEFT_BOTTOM, ALIGN_RIGHT_MIDDLE, ALIGN_RIGHT_BOTTOM
        })
        private @interface TextAlignment {}

        /**
         * Bit flags combined with OR. Horizontally, CENTER wins over RIGHT, and anything else
         * means left; vertically, BOTTOM wins over MIDDLE, and anything else means top.
         */
        private static final int
                ALIGN_LEFT = 0x1,
                ALIGN_CENTER = 0x2,
                ALIGN_RIGHT = 0x4,
                ALIGN_TOP = 0x8,
                ALIGN_MIDDLE = 0x10,
                ALIGN_BOTTOM = 0x20,
                ALIGN_LEFT_TOP = ALIGN_LEFT | ALIGN_TOP,
                ALIGN_LEFT_BOTTOM = ALIGN_LEFT | ALIGN_BOTTOM,
                ALIGN_RIGHT_MIDDLE = ALIGN_RIGHT | ALIGN_MIDDLE,
                ALIGN_RIGHT_BOTTOM = ALIGN_RIGHT | ALIGN_BOTTOM
                ;

        private final Context context;
        private final Map<String, Paint> map = new HashMap<>();
        private final Rect tempRect = new Rect();
        private final PointF tempPoint = new PointF();
        private final RectF tempRect2 = new RectF();

        private PaintHelper(@NonNull Context context) {
            this.context = context;
        }

        private PaintHelper addTextPaint(@NonNull String name, @NonNull String font, float size) {
            TextPaint textPaint = new TextPaint();
            textPaint.setTypeface(Fonts.get(context, font));
            textPaint.setTextSize(size);
            textPaint.setColor(0xff000000);
            return add(name, textPaint);
        }

        public PaintHelper add(@NonNull String name, @NonNull Paint paint) {
            if (map.containsKey(name))
                throw new RuntimeException("Paint already exists: " + name);

            map.put(name, paint);

            return this;
        }

        public Paint get(@NonNull String name) {
            return map.get(name);
        }

        /**
         * Reuses tempRect2 on every call, so a call must not be made while another is still
         * running.
         */
        private PaintHelper drawTextLine(@NonNull Canvas canvas, @NonNull String name, float left, float top, float right, float bottom, @TextAlignment int flags, @NonNull String text) {
            tempRect2.set(left, top, right, bottom);
            return drawTextLine(canvas, name, tempRect2, flags, text);
        }

        private PaintHelper drawTextLine(@NonNull Canvas canvas, @NonNull String name, @NonNull RectF rect, @TextAlignment int flags, @NonNull String text) {
            Paint paint = get(name);

            if (paint instanceof TextPaint) {
                TextPaint textPaint = (TextPaint) paint;
                // Every paint added through addTextPaint is a TextPaint, so text added that way is
                // shortened to fit the box width.
                text = TextUtils.ellipsize(text, textPaint, rect.width(), TextUtils.TruncateAt.END).toString();
            }

            // Measured after shortening, so the alignment matches the text that is actually drawn.
            paint.getTextBounds(text, 0, text.length(), tempRect);
            // Drawn left-aligned because the x position is worked out by hand below.
            paint.setTextAlign(Paint.Align.LEFT);
            if ((flags & ALIGN_CENTER) == ALIGN_CENTER) {
                tempPoint.x = rect.centerX() - tempRect.centerX();
            } else if ((flags & ALIGN_RIGHT) == ALIGN_RIGHT) {
                // Example: the SKU column ends at 531, so a 40-point-wide text starts at 491.
                tempPoint.x = rect.right - tempRect.width();
            } else {
                tempPoint.x = rect.left;
            }

            if ((flags & ALIGN_BOTTOM) == ALIGN_BOTTOM) {
                // The baseline sits on the box's bottom edge, so descenders fall below it.
                tempPoint.y = rect.bottom;
            } else if ((flags & ALIGN_MIDDLE) == ALIGN_MIDDLE) {
                // Example: a row from 130 to 192 with text 8 high has its baseline at 161 + 4 =
                // 165; the height is halved with integer division.
                tempPoint.y = rect.centerY() + tempRect.height() / 2;
            } else {
                // The baseline sits one text height below the top, so the tallest glyph reaches
                // the top edge.
                tempPoint.y = rect.top + tempRect.height();
            }

            canvas.drawText(text, tempPoint.x, tempPoint.y, paint);

            return this;
        }
    }
}
