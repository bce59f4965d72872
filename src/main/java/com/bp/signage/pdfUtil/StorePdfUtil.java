/*
 * Builds an A4 quotation or invoice PDF from a Quote with iText and then opens it in
 * StorePdfActivity. generateCloudPdf is the entry point: it checks storage permission, opens the
 * document with a TableHeader page event, and runs generated() on a worker thread. generated()
 * adds the sender and address block, the item table and one page per reference image, then the
 * worker closes the document. The header, logo and footer of every page are drawn by
 * TableHeader.onEndPage, and the totals footer from returnBottomTable and addFooter appears only
 * on page 1. When the worker finishes, a Handler posts updateChildPDFResultsInUI, which dismisses
 * the progress dialog, stores the new path in the database and on the quote, and starts the
 * viewer.
 */
package com.bp.signage.pdfUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.StorePdfActivity;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.model.QuoteImage;
import com.bp.signage.util.CommonInstance;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.RiskProgressDialog;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Holds one quote and one output document per run; the fonts are loaded in both constructors, so
 * every build method can assume they exist.
 */
public class StorePdfUtil {
    /**
     * Fixed 30-point inset used as left and top padding for the title, number and date cells that
     * TableHeader draws.
     */
    private final int docMargin = 30;
    private Quote quote;
    private boolean isOrder;
    /**
     * Left and right page margins in points, passed to setMargins when the document is opened and
     * again at the end of each page.
     */
    private int marginLeft = 30;
    private int marginRight = 30;
    /**
     * The document and writer are created in generateCloudPdf and then used from the worker thread
     * and from the page event, so every add method needs generateCloudPdf to have set them first.
     */
    private Document document;
    private PdfWriter writer;

    private Context context;

    private String myFILE;


    /**
     * Progress dialog shown on the calling thread before the worker starts and dismissed in
     * updateChildPDFResultsInUI.
     */
    private RiskProgressDialog pb;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object and
     * needs that thread to have one, so the posted runnable later runs on the constructing thread
     * rather than on the worker.
     */
    final Handler mHandler = new Handler();
    final Runnable mUpdateChildPDFResults = new Runnable() {
        @Override
        public void run() {
            updateChildPDFResultsInUI();
        }
    };

    /**
     * Regular and bold embedded fonts loaded from assets; of the fonts below, only fontFooterText
     * is built on base and every other one on boldBase.
     */
    private BaseFont base = null;
    private BaseFont boldBase = null;
    private Font fontBoldMed,
            fontBoldHigh,
            fontBoldLow,
            fontNormalLow,
            fontFooter,
            fontFooterText,
            fontFooterGray;

    /**
     * Logo image rebuilt from the asset at every page end and used within that same call.
     */
    private Image imagePathLogo;
    /**
     * Static, so every constructor call replaces this path for all instances; the worker, the UI
     * callback and the database update all read this same field.
     */
    public static  File FILE;
    /**
     * Loads fonts first, then stores the context and quote; isOrder stays false with this
     * constructor. nextInt(50) + 1 yields 1 to 50, so the output is one of fifty names in the
     * app's private files directory, for example store_Safety_Sign_App_17.pdf, and a later run can
     * get the same name and overwrite that file.
     */
    public StorePdfUtil(Context context, Quote quote) {
        initializePdfFont();
        this.context = context;
        this.quote = quote;
        int random = new Random().nextInt(50) + 1;
        FILE = new File(context.getFilesDir(), "/store_Safety_Sign_App_" + random + ".pdf");
    }

    /**
     * Same as the two-argument constructor but records isOrder, which this class only passes on to
     * StorePdfActivity as an intent extra.
     */
    public StorePdfUtil(Context context, Quote quote, boolean isOrder) {
        initializePdfFont();
        this.context = context;
        this.isOrder = isOrder;
        this.quote = quote;
        int random = new Random().nextInt(50) + 1;
        FILE = new File(context.getFilesDir(), "/store_Safety_Sign_App_" + random + ".pdf");
    }

    /**
     * Loads both TrueType assets with Identity-H encoding and embedding, then builds the fixed
     * fonts. A DocumentException or IOException is only printed, after which the fonts are still
     * built from whatever the BaseFont fields hold, which is null if loading failed.
     */
    private void initializePdfFont() {
        try {
            base = BaseFont.createFont("assets/MuseoSansRounded-300.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            boldBase = BaseFont.createFont("assets/MuseoSansRounded-700.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sizes are in points; every font here is black except fontFooterGray.
        fontBoldMed = new Font(boldBase, 16, Font.BOLD, WebColors.getRGBColor("#000000"));
        fontBoldHigh = new Font(boldBase, 20, Font.BOLD, WebColors.getRGBColor("#000000"));
        fontBoldLow = new Font(boldBase, 10, Font.BOLD, WebColors.getRGBColor("#000000"));
        fontNormalLow = new Font(boldBase, 8, Font.NORMAL, WebColors.getRGBColor("#000000"));
        fontFooter = new Font(boldBase, 14, Font.BOLD, WebColors.getRGBColor("#000000"));
        fontFooterText = new Font(base, 10, Font.BOLDITALIC, WebColors.getRGBColor("#000000"));
        fontFooterGray = new Font(boldBase, 11, Font.NORMAL, WebColors.getRGBColor("#939598"));
    }

    /**
     * Must be called with an Activity as context because of the casts for the permission request
     * and the progress dialog. It returns without writing anything when it requests permission,
     * and otherwise returns right after starting the worker thread, so the PDF is not yet complete
     * when this method returns.
     */
    public void generateCloudPdf() {

        try {
            // versionNumber is the app's own versionCode read from PackageInfo; if the package
            // lookup throws, the error is printed and generation continues.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionNumber = pinfo.versionCode;

            // request storage and camera permissions when write access is not granted
            if (versionNumber > 22 && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Requests three permissions under request code 5 and stops; nothing is generated
                // in this call, so generation has to be started again after the user answers.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 5);
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Sets the calling thread's StrictMode policy to permit everything, which covers the file
        // stream opened below on this same thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // A4 is 595 by 842 points; the 120-point top and 130-point bottom margins leave room for
        // the header and for the page-1 totals footer, which TableHeader draws outside the flowing
        // content.
        document = new Document(PageSize.A4);
        document.setMargins(marginLeft, marginRight, 120, 130);
        try {
            // Opening the FileOutputStream creates or truncates FILE. The page event is registered
            // before document.open() so TableHeader handles every page, the first included.
            writer = PdfWriter.getInstance(document, new FileOutputStream(FILE.getAbsoluteFile()));
            writer.setViewerPreferences(33024);
            TableHeader event = new TableHeader();
            writer.setPageEvent(event);
            document.open();
            // The header text is set to empty, so the top row that onEndPage draws holds no
            // visible text.
            event.setHeader("");
            pb = new RiskProgressDialog((Activity) context, context.getString(R.string.genrating_pdf));
            pb.show();
            // The worker builds all content and then closes the document; closing ends the last
            // page and fires its onEndPage. The UI callback is posted only after close returns, so
            // the viewer is started with the finished file. If a runtime exception escapes
            // generated() or close(), the thread ends without posting and the dialog stays on
            // screen.
            Thread thread = new Thread() {
                public void run() {
                    generated();
                    document.close();
                    mHandler.post(mUpdateChildPDFResults);
                }
            };
            thread.start();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread and adds content in page order: the address block, the item table,
     * then the image pages, which are skipped when the image list is null or empty. Only
     * DocumentException is caught here, so a runtime error, for example a price string that
     * Float.parseFloat rejects, leaves this method and ends the worker.
     */
    private void generated() {
        try {
            addFrom();
            addItemdetails();
            if (quote.getImages() == null || quote.getImages().size() == 0)
                return;
            addReferenceImages();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-column table with widths 2:8, that is 20% and 80% of the text width, listing
     * each product's cell position and title for one screenshot. The header row is added first,
     * then one row per item in the order getItems returns them; an empty list gives a table with
     * only the header row.
     */
    private void addProductReference(QuoteImage quoteImage) throws DocumentException {
        PdfPTable partCodes = new PdfPTable(2);
        partCodes.setWidths(new float[]{2f, 8f});
        partCodes.getDefaultCell().setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        partCodes.setSpacingBefore(15);
        partCodes.setWidthPercentage(100);

        PdfPCell cellNo = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.cell_numer), fontBoldLow)));
        cellNo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellNo.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        cellNo.setPadding(10);
        partCodes.addCell(cellNo);

        PdfPCell cellName = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.product_name), fontBoldLow)));
        cellName.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellName.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        cellName.setPadding(10);
        partCodes.addCell(cellName);

        for (Product product : quoteImage.getItems()) {
            // The displayed number is whatever CommonUtil.getCellPosition returns for the
            // product's stored cell position.
            PdfPCell pCellNO = new PdfPCell(new Phrase(new Chunk(String.valueOf(CommonUtil.getCellPosition(product.getCellPosition())), fontNormalLow)));
            pCellNO.setPadding(10);
            pCellNO.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
            pCellNO.setHorizontalAlignment(Element.ALIGN_LEFT);
            partCodes.addCell(pCellNO);

            PdfPCell pCellProduct = new PdfPCell(new Phrase(new Chunk(product.getTitle(), fontNormalLow)));
            pCellProduct.setPadding(10);
            pCellProduct.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
            pCellProduct.setHorizontalAlignment(Element.ALIGN_LEFT);
            partCodes.addCell(pCellProduct);
        }
        document.add(partCodes);
    }


    /**
     * Each QuoteImage starts on a new page with a one-column table of label, image name and
     * screenshot, followed by its product reference table. Any exception while loading or adding
     * the screenshot is swallowed, so that image's table and products are left out while the loop
     * goes on to the next image; the page break for it has already been requested.
     */
    private void addReferenceImages() {
        Image image = null;
        if (quote.getImages() == null || quote.getImages().size() == 0)
            return;
        for (QuoteImage quoteImages : quote.getImages()) {
            document.newPage();
            PdfPTable imageTable = new PdfPTable(1);
            imageTable.setWidthPercentage(100);
            imageTable.setHorizontalAlignment(Element.ALIGN_LEFT);
            imageTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            // setCellPadding takes left, right, top and bottom in that order, so this default cell
            // gets 4 points on the left only.
            setCellPadding(imageTable.getDefaultCell(), 4, 0, 0, 0);
            imageTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
            // Keep-together moves the whole table to the next page instead of splitting the label
            // and name from the screenshot.
            imageTable.setKeepTogether(true);

            PdfPCell imageText = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.image_name), fontBoldLow)));
            setCellPadding(imageText, 4, 0, 5, 0);
            imageText.setBorder(PdfPCell.NO_BORDER);
            imageTable.addCell(imageText);
            PdfPCell name = new PdfPCell(new Phrase(new Chunk(quoteImages.getImageName(), fontNormalLow)));
            setCellPadding(name, 4, 0, 2, 0);
            name.setBorder(PdfPCell.NO_BORDER);
            imageTable.addCell(name);
            try {
                image = CommonInstance.GetScreenShot((Activity) context, quoteImages.getScreenShotPath());
                PdfPCell image2 = new PdfPCell();
                image2.addElement(image);
                image2.setPaddingLeft(20);
                image2.setPaddingTop(20);
                // The cell height follows the image height up to a 400-point cap: a screenshot 300
                // points high gets a 300-point cell, and a 900-point one gets 400.
                if (image.getHeight() < 400) {
                    image2.setFixedHeight(image.getHeight());
                } else {
                    image2.setFixedHeight(400f);
                }
                image2.setPaddingRight(20);
                image2.setBorder(PdfPCell.NO_BORDER);
                image2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                image2.setHorizontalAlignment(Element.ALIGN_LEFT);

                imageTable.addCell(image2);
                document.add(imageTable);
                // Added after the image table, so the product list flows below the screenshot, on
                // the same page when it fits.
                addProductReference(quoteImages);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sets all four paddings of one cell; the argument order is left, right, top, bottom, which
     * differs from the usual CSS order of top, right, bottom, left.
     */
    private void setCellPadding(PdfPCell cell, float left, float right, float top, float bottom) {
        cell.setPaddingLeft(left);
        cell.setPaddingRight(right);
        cell.setPaddingBottom(bottom);
        cell.setPaddingTop(top);
    }

    /**
     * Builds the totals block for page 1: an outer 7:3 table whose left cell is empty, which
     * pushes the nested label and value table into the right 30% of the width. The nested table
     * has 6:4 columns and five rows: shipping, net, VAT, total, and a last row with an empty label
     * and the gbp string as value.
     */
    private PdfPTable addFooter() throws DocumentException {

        PdfPTable table = new PdfPTable(2);
        table.setWidths(new float[]{7f, 3f});

        table.setWidthPercentage(100);
        table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        table.addCell("");

        PdfPTable nestedTable1 = new PdfPTable(2);
        nestedTable1.setWidths(new float[]{6f, 4f});
        nestedTable1.setWidthPercentage(100);

        PdfPCell shipCost = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.shipping_Cost), fontBoldLow)));
        shipCost.setBorder(Rectangle.NO_BORDER);
        shipCost.setPaddingTop(5f);
        shipCost.setHorizontalAlignment(Element.ALIGN_RIGHT);
        nestedTable1.addCell(shipCost);

        // Amounts use "%.2f" after a pound sign, so 12.5 becomes £12.50; String.format without a
        // Locale uses the device's default locale, so the decimal separator follows that locale.
        PdfPCell shipCostValue = new PdfPCell(new Phrase(new Chunk("£" + String.format("%.2f", quote.getShipCharges()), fontNormalLow)));
        shipCostValue.setBorder(Rectangle.NO_BORDER);
        shipCostValue.setPaddingTop(5f);
        shipCostValue.setHorizontalAlignment(Element.ALIGN_RIGHT);
        nestedTable1.addCell(shipCostValue);

        PdfPCell netCost = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.net_Cost), fontBoldLow)));
        netCost.setBorder(Rectangle.NO_BORDER);
        netCost.setHorizontalAlignment(Element.ALIGN_RIGHT);
        nestedTable1.addCell(netCost);

        PdfPCell netCostValue = new PdfPCell(new Phrase(new Chunk("£" + String.format("%.2f", quote.getNetCost()), fontNormalLow)));
        netCostValue.setBorder(Rectangle.NO_BORDER);
        netCostValue.setHorizontalAlignment(Element.ALIGN_RIGHT);
        netCostValue.setPaddingTop(2);
        nestedTable1.addCell(netCostValue);

        PdfPCell vat = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.vats), fontBoldLow)));
        vat.setBorder(Rectangle.NO_BORDER);
        vat.setPaddingTop(5f);
        vat.setHorizontalAlignment(Element.ALIGN_RIGHT);
        nestedTable1.addCell(vat);

        PdfPCell vatValue = new PdfPCell(new Phrase(new Chunk("£" + String.format("%.2f", quote.getVat()), fontNormalLow)));
        vatValue.setBorder(Rectangle.NO_BORDER);
        vatValue.setPaddingTop(5f);
        vatValue.setHorizontalAlignment(Element.ALIGN_RIGHT);
        nestedTable1.addCell(vatValue);

        PdfPCell totalCost = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.total_Cost), fontBoldLow)));
        totalCost.setBorder(Rectangle.NO_BORDER);
        totalCost.setPaddingTop(5f);
        totalCost.setHorizontalAlignment(Element.ALIGN_RIGHT);
        nestedTable1.addCell(totalCost);

        PdfPCell totalCostValue = new PdfPCell(new Phrase(new Chunk("£" + String.format("%.2f", quote.getTotalCost()), fontNormalLow)));
        totalCostValue.setBorder(Rectangle.NO_BORDER);
        totalCostValue.setPaddingTop(5f);
        totalCostValue.setHorizontalAlignment(Element.ALIGN_RIGHT);
        nestedTable1.addCell(totalCostValue);

        PdfPCell gbp = new PdfPCell(new Phrase(new Chunk("", fontBoldLow)));
        gbp.setBorder(Rectangle.NO_BORDER);
        gbp.setPaddingTop(5f);
        gbp.setHorizontalAlignment(Element.ALIGN_RIGHT);
        nestedTable1.addCell(gbp);

        PdfPCell gbpValue = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.gbp), fontNormalLow)));
        gbpValue.setBorder(Rectangle.NO_BORDER);
        gbpValue.setPaddingTop(5f);
        gbpValue.setHorizontalAlignment(Element.ALIGN_RIGHT);
        nestedTable1.addCell(gbpValue);
        table.addCell(nestedTable1);


        // If the writer's current vertical position is below 140 points, a new page is requested
        // before the table is returned.
        if (writer.getVerticalPosition(true) < 140) {
            document.newPage();
        }
        // document.right(margin) takes the right margin and the given margin off the page's right
        // edge; with A4 and 30-point margins that is 595 - 60 = 535 points.
        table.setTotalWidth(document.right(document.rightMargin()));
        return table;
    }

    /**
     * Builds the five-column item table with widths 2:3.5:1.5:1.5:1.5, that is 20%, 35%, 15%, 15%
     * and 15%: a header row, one row per product, then service rows chosen from the quote's
     * commissioning, wall-hang and fire-blanket values. Each row adds exactly five cells, which
     * keeps every following cell in its column; a row with fewer cells would shift the rest of the
     * table.
     */
    private void addItemdetails() throws DocumentException {

        PdfPTable partCodes = new PdfPTable(5);
        partCodes.setWidths(new float[]{2f, 3.5f, 1.5f, 1.5f, 1.5f});
        partCodes.getDefaultCell().setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        partCodes.setSpacingBefore(15);
        partCodes.setWidthPercentage(100);

        PdfPCell cellNo = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.product_no), fontBoldLow)));
        cellNo.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellNo.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        cellNo.setPadding(10);
        partCodes.addCell(cellNo);

        PdfPCell cellName = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.product_name), fontBoldLow)));
        cellName.setPadding(10);
        cellName.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        cellName.setHorizontalAlignment(Element.ALIGN_LEFT);
        partCodes.addCell(cellName);

        PdfPCell cellQty = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.qtys), fontBoldLow)));
        cellQty.setPadding(10);
        cellQty.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        cellQty.setHorizontalAlignment(Element.ALIGN_CENTER);
        partCodes.addCell(cellQty);

        PdfPCell cellUnitCost = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.unit_cost) + "£)", fontBoldLow)));
        cellUnitCost.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellUnitCost.setPadding(10);
        cellUnitCost.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        partCodes.addCell(cellUnitCost);

        PdfPCell cellTotalCost = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.total_bre) + "£)", fontBoldLow)));
        cellTotalCost.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTotalCost.setPadding(10);
        cellTotalCost.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        partCodes.addCell(cellTotalCost);

        // A null or empty item list only skips the product rows; the service rows below still call
        // getItem().size() and need a non-null list.
        if (quote.getItem() != null && quote.getItem().size() != 0) {
            for (Product product : quote.getItem()) {
                // The row number comes from indexOf, which finds the first equal element, so
                // products that are equal under equals() show the same number; with distinct
                // products the numbers run from 1 to n.
                PdfPCell pCellNO = new PdfPCell(new Phrase(new Chunk(String.valueOf(quote.getItem().indexOf(product) + 1), fontNormalLow)));
                pCellNO.setPadding(10);
                pCellNO.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellNO.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellNO);

                String title = product.getTitle();
                // When a variant exists, its SKU is shown two lines below the title, and its price
                // string replaces the product price in both the unit and the total column.
                if (product.getProductVariant() != null) {
                    title = title + "\n\n" + product.getProductVariant().getSku();
                }
                PdfPCell pCellProduct = new PdfPCell(new Phrase(new Chunk(title, fontNormalLow)));
                pCellProduct.setPadding(10);
                pCellProduct.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellProduct.setHorizontalAlignment(Element.ALIGN_LEFT);
                partCodes.addCell(pCellProduct);

                // The displayed quantity is quantity plus additional count, so 2 + 1 shows 3; the
                // same sum drives the line total.
                PdfPCell pCellQty = new PdfPCell(new Phrase(new Chunk(String.valueOf(product.getQuantity() + product.getAdditionalCount()), fontNormalLow)));
                pCellQty.setPadding(10);
                pCellQty.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellQty.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellQty);

                PdfPCell pCellUnitPrice;
                if (product.getProductVariant() != null) {
                    // The variant price string is parsed with Float.parseFloat, which throws
                    // NumberFormatException for non-numeric text and NullPointerException for
                    // null; neither is caught anywhere in the PDF build.
                    pCellUnitPrice = new PdfPCell(new Phrase(new Chunk(String.format("%.2f", Float.parseFloat(product.getProductVariant().getPrice())), fontNormalLow)));
                } else {
                    pCellUnitPrice = new PdfPCell(new Phrase(new Chunk(String.format("%.2f", product.getPrice()), fontNormalLow)));
                }

                pCellUnitPrice.setPadding(10);
                pCellUnitPrice.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellUnitPrice.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellUnitPrice);


                PdfPCell pCellTotal;
                if (product.getProductVariant() != null) {
                    // The line total is the summed quantity times the unit price, formatted to two
                    // decimals: quantity 3 at price "4.5" gives 13.50.
                    pCellTotal = new PdfPCell(new Phrase(new Chunk(String.format("%.2f", ((product.getQuantity() + product.getAdditionalCount()) * Float.parseFloat(product.getProductVariant().getPrice()))), fontNormalLow)));
                } else {
                    pCellTotal = new PdfPCell(new Phrase(new Chunk(String.format("%.2f", ((product.getQuantity() + product.getAdditionalCount()) * product.getPrice())), fontNormalLow)));
                }

                pCellTotal.setPadding(10);
                pCellTotal.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellTotal);

            }
        }
        // When neither the commissioning cost nor the wall-hang cost is positive, extra rows
        // appear only if the fire-blanket commissioning count is positive; otherwise the else
        // branch always adds the row numbered size + 1 and then one row for each positive count.
        if (!(quote.getCommissioningCost() > 0) && !(quote.getWallHangCost() > 0)) {
            if (quote.getNoOfFireblanketCommission() > 0) {
                // Numbered one past the products: with 4 products this row is 5 and the
                // fire-blanket row passed below is 6.
                PdfPCell pCellNO = new PdfPCell(new Phrase(new Chunk(String.valueOf(quote.getItem().size() + 1), fontNormalLow)));
                pCellNO.setPadding(10);
                pCellNO.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellNO.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellNO);

                PdfPCell pCellProduct = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.cell_out_price), fontNormalLow)));
                pCellProduct.setPadding(10);
                pCellProduct.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellProduct.setHorizontalAlignment(Element.ALIGN_LEFT);
                partCodes.addCell(pCellProduct);

                PdfPCell pCellQty = new PdfPCell(new Phrase(new Chunk(String.valueOf(1), fontNormalLow)));
                pCellQty.setPadding(10);
                pCellQty.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellQty.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellQty);

                // The unit and total columns of this row hold resource strings, not computed
                // amounts.
                PdfPCell pCellUnitPrice = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.thirtyeight), fontNormalLow)));
                pCellUnitPrice.setPadding(10);
                pCellUnitPrice.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellUnitPrice.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellUnitPrice);

                PdfPCell pCellTotal = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.risk_assessment_form), fontNormalLow)));
                pCellTotal.setPadding(10);
                pCellTotal.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellTotal);

                addFireBlanket(partCodes, quote.getItem().size() + 2);
            }
        } else {
            // Added whenever either cost is positive, before the rows that depend on the
            // individual counts.
            PdfPCell pCellNO = new PdfPCell(new Phrase(new Chunk(String.valueOf(quote.getItem().size() + 1), fontNormalLow)));
            pCellNO.setPadding(10);
            pCellNO.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
            pCellNO.setHorizontalAlignment(Element.ALIGN_CENTER);
            partCodes.addCell(pCellNO);

            PdfPCell pCellProduct = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.cell_out_price), fontNormalLow)));
            pCellProduct.setPadding(10);
            pCellProduct.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
            pCellProduct.setHorizontalAlignment(Element.ALIGN_LEFT);
            partCodes.addCell(pCellProduct);

            PdfPCell pCellQty = new PdfPCell(new Phrase(new Chunk(String.valueOf(1), fontNormalLow)));
            pCellQty.setPadding(10);
            pCellQty.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
            pCellQty.setHorizontalAlignment(Element.ALIGN_CENTER);
            partCodes.addCell(pCellQty);

            PdfPCell pCellUnitPrice = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.risk_assessment_form), fontNormalLow)));
            pCellUnitPrice.setPadding(10);
            pCellUnitPrice.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
            pCellUnitPrice.setHorizontalAlignment(Element.ALIGN_CENTER);
            partCodes.addCell(pCellUnitPrice);

            PdfPCell pCellTotal = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.risk_assessment_form), fontNormalLow)));
            pCellTotal.setPadding(10);
            pCellTotal.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
            pCellTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
            partCodes.addCell(pCellTotal);


            if (quote.getNoOfCommissioning() > 0) {
                PdfPCell pCellNO1 = new PdfPCell(new Phrase(new Chunk(String.valueOf(quote.getItem().size() + 2), fontNormalLow)));
                pCellNO1.setPadding(10);
                pCellNO1.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellNO1.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellNO1);

                String productCommissioning = context.getString(R.string.product_for_commissioning);
                PdfPCell pCell2iProduct = new PdfPCell(new Phrase(new Chunk(productCommissioning, fontNormalLow)));
                pCell2iProduct.setPadding(10);
                pCell2iProduct.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCell2iProduct.setHorizontalAlignment(Element.ALIGN_LEFT);
                partCodes.addCell(pCell2iProduct);

                PdfPCell pCell2iQty = new PdfPCell(new Phrase(new Chunk(String.valueOf(quote.getNoOfCommissioning()), fontNormalLow)));
                pCell2iQty.setPadding(10);
                pCell2iQty.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCell2iQty.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCell2iQty);

                // The unit price is 7.50 per commissioning. String.valueOf prints floats without
                // fixed decimals, so a count of 3 shows "7.5" and "22.5" rather than the
                // two-decimal form used in the product rows.
                PdfPCell pCellUnitPrice1 = new PdfPCell(new Phrase(new Chunk(String.valueOf(7.50f), fontNormalLow)));
                pCellUnitPrice1.setPadding(10);
                pCellUnitPrice1.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellUnitPrice1.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellUnitPrice1);

                PdfPCell pCellTotal1 = new PdfPCell(new Phrase(new Chunk(String.valueOf(quote.getNoOfCommissioning() * 7.50f), fontNormalLow)));
                pCellTotal1.setPadding(10);
                pCellTotal1.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellTotal1.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellTotal1);
            }
            if (quote.getNoOfWallhang() > 0) {
                PdfPCell pCellNO1 = new PdfPCell(new Phrase(new Chunk(String.valueOf(quote.getItem().size() + 2), fontNormalLow)));
                pCellNO1.setPadding(10);
                pCellNO1.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellNO1.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellNO1);

                String productWallAccess = context.getString(R.string.commissioning_with_wall);
                PdfPCell pCell2iProduct = new PdfPCell(new Phrase(new Chunk(productWallAccess, fontNormalLow)));
                pCell2iProduct.setPadding(10);
                pCell2iProduct.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCell2iProduct.setHorizontalAlignment(Element.ALIGN_LEFT);
                partCodes.addCell(pCell2iProduct);

                PdfPCell pCell2iQty = new PdfPCell(new Phrase(new Chunk(String.valueOf(quote.getNoOfWallhang()), fontNormalLow)));
                pCell2iQty.setPadding(10);
                pCell2iQty.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCell2iQty.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCell2iQty);

                // The unit price is 13.50 per wall hang, so a count of 2 shows a total of "27.0".
                PdfPCell pCellUnitPrice1 = new PdfPCell(new Phrase(new Chunk(String.valueOf(13.50f), fontNormalLow)));
                pCellUnitPrice1.setPadding(10);
                pCellUnitPrice1.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellUnitPrice1.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellUnitPrice1);

                PdfPCell pCellTotal1 = new PdfPCell(new Phrase(new Chunk(String.valueOf(quote.getNoOfWallhang() * 13.50f), fontNormalLow)));
                pCellTotal1.setPadding(10);
                pCellTotal1.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
                pCellTotal1.setHorizontalAlignment(Element.ALIGN_CENTER);
                partCodes.addCell(pCellTotal1);

            }


            // In this branch the fire-blanket row comes last and is numbered size + 3.
            if (quote.getNoOfFireblanketCommission() > 0) {
                addFireBlanket(partCodes, quote.getItem().size() + 3);
            }
        }
        // The table is added only once, after all its rows, so an exception above leaves none of
        // it in the document.
        document.add(partCodes);


    }

    /**
     * Appends one fire-blanket row under the given row number. The unit price of 6 prints as
     * "6.0", and 2 blankets give "12.0". Both branches of addItemdetails call this, each passing
     * its own row number.
     */
    private void addFireBlanket(PdfPTable partCodes, int no) {
        PdfPCell pCellNO2 = new PdfPCell(new Phrase(new Chunk(String.valueOf(no), fontNormalLow)));
        pCellNO2.setPadding(10);
        pCellNO2.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        pCellNO2.setHorizontalAlignment(Element.ALIGN_CENTER);
        partCodes.addCell(pCellNO2);

        String productWallAccess = context.getString(R.string.fire_blankets_for_commissioning);
        PdfPCell pCell2iProduct2 = new PdfPCell(new Phrase(new Chunk(productWallAccess, fontNormalLow)));
        pCell2iProduct2.setPadding(10);
        pCell2iProduct2.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        pCell2iProduct2.setHorizontalAlignment(Element.ALIGN_LEFT);
        partCodes.addCell(pCell2iProduct2);

        PdfPCell pCell2iQty2 = new PdfPCell(new Phrase(new Chunk(String.valueOf(quote.getNoOfFireblanketCommission()), fontNormalLow)));
        pCell2iQty2.setPadding(10);
        pCell2iQty2.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        pCell2iQty2.setHorizontalAlignment(Element.ALIGN_CENTER);
        partCodes.addCell(pCell2iQty2);

        PdfPCell pCellUnitPrice2 = new PdfPCell(new Phrase(new Chunk(String.valueOf(6f), fontNormalLow)));
        pCellUnitPrice2.setPadding(10);
        pCellUnitPrice2.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        pCellUnitPrice2.setHorizontalAlignment(Element.ALIGN_CENTER);
        partCodes.addCell(pCellUnitPrice2);

        PdfPCell pCellTotal2 = new PdfPCell(new Phrase(new Chunk(String.valueOf(quote.getNoOfFireblanketCommission() * 6f), fontNormalLow)));
        pCellTotal2.setPadding(10);
        pCellTotal2.setBorderColor(WebColors.getRGBColor("#C9C9C9"));
        pCellTotal2.setHorizontalAlignment(Element.ALIGN_CENTER);
        partCodes.addCell(pCellTotal2);
    }

    /**
     * Builds the first block of page 1 inside a one-column outer table. Its first row holds the
     * sender details on the left and the document number and date on the right. Its second row
     * holds the billing and shipping addresses, and four empty spacer rows follow. Both two-column
     * tables use the same 6:4 widths, so the left and right blocks line up. A DocumentException is
     * only printed, and the block is then missing from the document.
     */
    private void addFrom() {
        try {
            PdfPTable frmByTbl = new PdfPTable(1);
            float[] columnWidthsfrmBy = new float[]{6f, 4f};
            frmByTbl.setWidthPercentage(100);
            frmByTbl.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            PdfPTable fromBy = new PdfPTable(2);
            // Rows are kept whole rather than split between pages, so each side-by-side pair stays
            // together.
            fromBy.setSplitRows(false);
            fromBy.setWidthPercentage(100);
            fromBy.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            fromBy.setWidths(columnWidthsfrmBy);


            PdfPTable fromTblNested = new PdfPTable(1);
            fromTblNested.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            fromTblNested.setWidthPercentage(100);

            PdfPCell lblFrom = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.from), fontBoldLow)));
            lblFrom.setBorder(Rectangle.NO_BORDER);
            fromTblNested.addCell(lblFrom);
            // The empty default cell, which has no border, adds a blank line under the label.
            fromTblNested.addCell("");

            PdfPCell companyName = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.bigprinting_txt), fontNormalLow)));
            companyName.setBorder(Rectangle.NO_BORDER);
            fromTblNested.addCell(companyName);

            PdfPCell unitHoughton = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.unit_2_houghton_hill), fontNormalLow)));
            unitHoughton.setBorder(Rectangle.NO_BORDER);
            fromTblNested.addCell(unitHoughton);

            PdfPCell houghtonFram = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.houghton_hill_farm), fontNormalLow)));
            houghtonFram.setBorder(Rectangle.NO_BORDER);
            fromTblNested.addCell(houghtonFram);

            PdfPCell houghtonCam = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.houghton_cambs), fontNormalLow)));
            houghtonCam.setBorder(Rectangle.NO_BORDER);
            fromTblNested.addCell(houghtonCam);

            PdfPCell uk = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.united_kingdom), fontNormalLow)));
            uk.setBorder(Rectangle.NO_BORDER);
            fromTblNested.addCell(uk);

            PdfPCell vatnumber = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.vat_number), fontNormalLow)));
            vatnumber.setBorder(Rectangle.NO_BORDER);
            fromTblNested.addCell(vatnumber);

            PdfPCell companyReg = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.company_reg), fontNormalLow)));
            companyReg.setBorder(Rectangle.NO_BORDER);
            fromTblNested.addCell(companyReg);

            PdfPTable invoiceTblNested = new PdfPTable(1);
            invoiceTblNested.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            invoiceTblNested.setWidthPercentage(100);

            // The label switches from quotation number to invoice number when customerOrderCode is
            // non-null and non-empty; the page header uses orderCode, a different field, for the
            // same kind of choice.
            String invoiceText = context.getString(R.string.quotation_no);
            if (quote.getCustomerOrderCode() != null && quote.getCustomerOrderCode().length() != 0) {
                invoiceText = context.getString(R.string.invoice_no);
            }
            PdfPCell invoiceNo = new PdfPCell(new Phrase(new Chunk(invoiceText, fontBoldLow)));
            invoiceNo.setBorder(Rectangle.NO_BORDER);
            invoiceTblNested.addCell(invoiceNo);

            // Shows invoiceNo when it is set, and the quote name otherwise.
            if (quote.getInvoiceNo() != null && quote.getInvoiceNo().length() != 0) {
                invoiceTblNested.addCell(new Phrase(new Chunk(quote.getInvoiceNo(), fontNormalLow)));
            } else {
                invoiceTblNested.addCell(new Phrase(new Chunk(quote.getName(), fontNormalLow)));
            }

            invoiceTblNested.addCell("\n\n");

            PdfPCell dateLable = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.date), fontBoldLow)));
            dateLable.setBorder(Rectangle.NO_BORDER);
            invoiceTblNested.addCell(dateLable);

            invoiceTblNested.addCell(new Phrase(new Chunk(quote.getCreatedOn(), fontNormalLow)));


            fromBy.addCell(fromTblNested);
            fromBy.addCell(invoiceTblNested);
            frmByTbl.addCell(fromBy);


            PdfPTable billShipBy = new PdfPTable(2);
            billShipBy.setSplitRows(false);
            billShipBy.setWidthPercentage(100);
            billShipBy.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            billShipBy.setWidths(columnWidthsfrmBy);

            PdfPTable billingTblNested = new PdfPTable(1);
            billingTblNested.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            billingTblNested.setWidthPercentage(100);

            PdfPCell billingAddressLabel = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.billing_address), fontBoldLow)));
            billingAddressLabel.setBorder(Rectangle.NO_BORDER);
            billingTblNested.addCell(billingAddressLabel);
            billingTblNested.addCell("");

            // Billing lines appear only when the address and its name are non-null; the name
            // itself is not printed, and the lines start at the company name.
            if (quote.getBillingAddress() != null && quote.getBillingAddress().getName() != null) {
                PdfPCell billingAddressCompanyName = new PdfPCell(new Phrase(new Chunk(quote.getBillingAddress().getCompanyName(), fontNormalLow)));
                billingAddressCompanyName.setBorder(Rectangle.NO_BORDER);
                billingTblNested.addCell(billingAddressCompanyName);

                PdfPCell billingAddressLine1 = new PdfPCell(new Phrase(new Chunk(quote.getBillingAddress().getAddress1(), fontNormalLow)));
                billingAddressLine1.setBorder(Rectangle.NO_BORDER);
                billingTblNested.addCell(billingAddressLine1);

                PdfPCell billingAddressLine2 = new PdfPCell(new Phrase(new Chunk(quote.getBillingAddress().getAddress2(), fontNormalLow)));
                billingAddressLine2.setBorder(Rectangle.NO_BORDER);
                billingTblNested.addCell(billingAddressLine2);

                PdfPCell billingAddressCounty = new PdfPCell(new Phrase(new Chunk(quote.getBillingAddress().getCounty(), fontNormalLow)));
                billingAddressCounty.setBorder(Rectangle.NO_BORDER);
                billingTblNested.addCell(billingAddressCounty);

                PdfPCell billingAddressPostCode = new PdfPCell(new Phrase(new Chunk(quote.getBillingAddress().getZipCode(), fontNormalLow)));
                billingAddressPostCode.setBorder(Rectangle.NO_BORDER);
                billingTblNested.addCell(billingAddressPostCode);

                PdfPCell billingAddressPhoneNo = new PdfPCell(new Phrase(new Chunk(quote.getBillingAddress().getPhoneNo(), fontNormalLow)));
                billingAddressPhoneNo.setBorder(Rectangle.NO_BORDER);
                billingTblNested.addCell(billingAddressPhoneNo);
            }


            PdfPTable shippingTblNested = new PdfPTable(1);
            shippingTblNested.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            shippingTblNested.setWidthPercentage(100);

            PdfPCell shippingAddressLabel = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.shipping_address), fontBoldLow)));
            shippingAddressLabel.setBorder(Rectangle.NO_BORDER);
            // The padding is reset to zero, then set to 50 points at the bottom when there is no
            // delivery address, so the label alone still takes up height in the right column.
            setCellPadding(shippingAddressLabel, 0, 0, 0, 0);
            if (quote.getDeliveryAddress() == null || quote.getDeliveryAddress().getName() == null) {
                setCellPadding(shippingAddressLabel, 0, 0, 0, 50);
            }
            shippingTblNested.addCell(shippingAddressLabel);
            shippingTblNested.addCell("");

            if (quote.getDeliveryAddress() != null && quote.getDeliveryAddress().getName() != null) {
                PdfPCell shippingAddressCompanyName = new PdfPCell(new Phrase(new Chunk(quote.getDeliveryAddress().getCompanyName(), fontNormalLow)));
                shippingAddressCompanyName.setBorder(Rectangle.NO_BORDER);
                shippingTblNested.addCell(shippingAddressCompanyName);

                PdfPCell shippingAddressLine1 = new PdfPCell(new Phrase(new Chunk(quote.getDeliveryAddress().getAddress1(), fontNormalLow)));
                shippingAddressLine1.setBorder(Rectangle.NO_BORDER);
                shippingTblNested.addCell(shippingAddressLine1);

                PdfPCell shippingAddressLine2 = new PdfPCell(new Phrase(new Chunk(quote.getDeliveryAddress().getAddress2(), fontNormalLow)));
                shippingAddressLine2.setBorder(Rectangle.NO_BORDER);
                shippingTblNested.addCell(shippingAddressLine2);

                PdfPCell shippingAddressCounty = new PdfPCell(new Phrase(new Chunk(quote.getDeliveryAddress().getCounty(), fontNormalLow)));
                shippingAddressCounty.setBorder(Rectangle.NO_BORDER);
                shippingTblNested.addCell(shippingAddressCounty);

                PdfPCell shippingAddressPostCode = new PdfPCell(new Phrase(new Chunk(quote.getDeliveryAddress().getZipCode(), fontNormalLow)));
                shippingAddressPostCode.setBorder(Rectangle.NO_BORDER);
                shippingTblNested.addCell(shippingAddressPostCode);

                // A null or empty delivery phone falls back to the billing phone, which needs a
                // non-null billing address at this point.
                if (quote.getDeliveryAddress().getPhoneNo() != null && quote.getDeliveryAddress().getPhoneNo().length() != 0) {
                    PdfPCell shippingAddressPhoneNo = new PdfPCell(new Phrase(new Chunk(quote.getDeliveryAddress().getPhoneNo(), fontNormalLow)));
                    shippingAddressPhoneNo.setBorder(Rectangle.NO_BORDER);
                    shippingTblNested.addCell(shippingAddressPhoneNo);
                } else {
                    PdfPCell shippingAddressPhoneNo = new PdfPCell(new Phrase(new Chunk(quote.getBillingAddress().getPhoneNo(), fontNormalLow)));
                    shippingAddressPhoneNo.setBorder(Rectangle.NO_BORDER);
                    shippingTblNested.addCell(shippingAddressPhoneNo);
                }
            }

            billShipBy.addCell(billingTblNested);
            billShipBy.addCell(shippingTblNested);
            frmByTbl.addCell(billShipBy);
            // Four empty cells add blank spacing rows between this block and the item table.
            frmByTbl.addCell("");
            frmByTbl.addCell("");
            frmByTbl.addCell("");
            frmByTbl.addCell("");
            document.add(frmByTbl);

        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Handler's thread after the document is closed. The previously stored PDF is
     * deleted only when its path differs from the new one, because the random name can repeat and
     * the same path may have just been rewritten. The new path is then saved to the database and
     * set on the quote, and StorePdfActivity is started with the quote attached.
     */
    private void updateChildPDFResultsInUI() {
        if (pb != null) {
            pb.dismiss();
        }
        // remove the previous PDF unless it is the file just written
        if (quote.getPdfPath() != null && !quote.getPdfPath().equals(FILE.getAbsolutePath())) {
            File file = new File(quote.getPdfPath());
            if (file.exists()) {
                file.delete();
            }
        }
        new DbHandler(context).updateStorePdfPath(this.quote.getQuoteId(), FILE.getAbsolutePath());
        // Uri.parse on a bare absolute path gives a URI with no scheme; it reaches
        // StorePdfActivity as the intent data along with the extras.
        Uri path = Uri.parse(FILE.getAbsolutePath());
        Intent pdfOpenIntent = new Intent(context, StorePdfActivity.class);
        quote.setPdfPath(FILE.getAbsolutePath());
        pdfOpenIntent.setAction(Intent.ACTION_VIEW);
        pdfOpenIntent.putExtra("i", 0);
        pdfOpenIntent.putExtra("isOrder", isOrder);
        pdfOpenIntent.putExtra("emailAss", false);
        // The quote is added as an extra after setPdfPath, so the receiving activity gets the new
        // path with it.
        pdfOpenIntent.putExtra("quote", quote);
        pdfOpenIntent.setData(path);
        context.startActivity(pdfOpenIntent);
    }

    /**
     * Builds the one-column footer for one page. On page 1 only, the totals table from addFooter
     * comes first. Every page then gets a centred strip at 70% width whose middle three of five
     * columns form one empty cell with a bottom border that draws a rule, followed by the page
     * number and the generated-by line.
     */
    private PdfPTable returnBottomTable(int pageNo) {
        float[] columnWidths6 = new float[]{1f};
        PdfPTable bottomTable = new PdfPTable(columnWidths6);
        bottomTable.setWidthPercentage(100f);
        bottomTable.setSpacingBefore(10f);
        bottomTable.setSpacingAfter(20f);
        bottomTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        bottomTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_BOTTOM);

        if (pageNo == 1) {
            PdfPTable footerTable = null;
            try {
                footerTable = addFooter();
                PdfPCell addFooterTable = new PdfPCell(footerTable);
                addFooterTable.setPaddingRight(30f);
                addFooterTable.setBorder(Rectangle.NO_BORDER);
                bottomTable.addCell(addFooterTable);
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }

        PdfPTable imgTbl = new PdfPTable(5);
        imgTbl.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        PdfPCell imgTxt = new PdfPCell(new Phrase("", fontFooterGray));
        imgTxt.setHorizontalAlignment(Element.ALIGN_CENTER);
        imgTxt.setBorder(Rectangle.BOTTOM);

        imgTbl.addCell("");
        imgTxt.setColspan(3);
        imgTbl.addCell(imgTxt);
        imgTbl.addCell("");

        imgTbl.setWidthPercentage(70);

        bottomTable.addCell(imgTbl);

        // The page label is the resource string followed directly by the number, so page 2 shows
        // that prefix and then 2.
        PdfPCell addPageNo = new PdfPCell(new Phrase(context.getString(R.string.page_no) + pageNo, fontFooterGray));
        addPageNo.setHorizontalAlignment(Element.ALIGN_CENTER);
        addPageNo.setBorder(Rectangle.NO_BORDER);
        bottomTable.addCell(addPageNo);

        PdfPCell reportGenratedBy = new PdfPCell(new Phrase(context.getString(R.string.reported_genrated_by), fontFooterText));
        reportGenratedBy.setVerticalAlignment(Element.ALIGN_TOP);
        reportGenratedBy.setHorizontalAlignment(Element.ALIGN_CENTER);
        reportGenratedBy.setBorder(Rectangle.NO_BORDER);

        bottomTable.addCell(reportGenratedBy);
        return bottomTable;
    }

    /**
     * Page event that, at the end of every page, draws the header and footer straight onto that
     * page's direct content, outside the document's flowing content and its margins.
     */
    class TableHeader extends PdfPageEventHelper {

        private String header;

        /**
         * Text for the top row of the header; generateCloudPdf sets it to empty right after
         * opening the document.
         */
        public void setHeader(String header) {
            this.header = header;
        }

        @Override
        public void onStartPage(PdfWriter writer, Document document) {
            super.onStartPage(writer, document);
        }

        /**
         * Rebuilds the logo, the header table and the footer table for each page. The header is
         * written into the top margin above document.top(), and the footer is written with its top
         * edge at document.bottom(). Any exception is rethrown as ExceptionConverter, an unchecked
         * wrapper, so it comes out of the document call that ended the page (add, newPage or
         * close) on the worker thread.
         */
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            PdfPTable table = new PdfPTable(1);
            table.setTotalWidth(600f);
            table.setLockedWidth(true);

            try {
                // The asset is decoded to a Bitmap and re-encoded as PNG so iText gets PNG bytes;
                // the quality value is ignored for PNG, and this decoding runs again on every
                // page.
                Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open("pdf_logo.png"));
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                imagePathLogo = Image.getInstance(stream.toByteArray());

                //Header
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                PdfPCell headerCell = new PdfPCell(new Phrase(header, fontFooter));
                headerCell.setBackgroundColor(WebColors.getRGBColor("#ffffff"));
                headerCell.setFixedHeight(15);
                headerCell.setPaddingLeft(30);

                headerCell.setBorder(Rectangle.NO_BORDER);
                headerCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(headerCell);


                float[] columnWidths6Header = new float[]{7f, 3f};
                PdfPTable headerTable = new PdfPTable(columnWidths6Header);
                headerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // The true flag scales the logo to fit its cell, and the fixed 110-point height
                // with a negative top padding sets its box in the right 30% column.
                PdfPCell logoImage = new PdfPCell(imagePathLogo, true);
                logoImage.setPaddingRight(30f);
                logoImage.setPaddingTop(-10);
                logoImage.setPaddingBottom(5f);
                logoImage.setFixedHeight(110f);
                logoImage.setBorder(Rectangle.NO_BORDER);
                logoImage.setHorizontalAlignment(Element.ALIGN_RIGHT);
                logoImage.setVerticalAlignment(Element.ALIGN_MIDDLE);


                // Pages after the first show the title, number and date next to the logo; page 1
                // shows only the title, and its number and date come from the addFrom block in the
                // body.
                if (document.getPageNumber() != 1) {
                    PdfPTable nestedTable = new PdfPTable(1);
                    nestedTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    nestedTable.getDefaultCell().setPaddingLeft(docMargin);
                    String rams_invoice_text = context.getString(R.string.quotation);
                    // The title switches from quotation to invoice when orderCode is non-null and
                    // non-empty.
                    if (quote.getOrderCode() != null && quote.getOrderCode().length() != 0) {
                        rams_invoice_text = context.getString(R.string.invoice);
                    }
                    PdfPCell titleLevel = new PdfPCell(new Phrase(new Chunk(rams_invoice_text, fontBoldHigh)));
                    titleLevel.setVerticalAlignment(Element.ALIGN_TOP);
                    titleLevel.setPaddingLeft(docMargin);
                    titleLevel.setPaddingTop(docMargin);
                    titleLevel.setBorder(Rectangle.NO_BORDER);
                    nestedTable.addCell(titleLevel);
                    nestedTable.addCell("");
                    nestedTable.addCell("");

                    String invoiceText = context.getString(R.string.quotation_no);
                    if (quote.getOrderCode() != null && quote.getOrderCode().length() != 0) {
                        invoiceText = context.getString(R.string.invoice_no);
                    }
                    PdfPCell invoiceNo = new PdfPCell(new Phrase(new Chunk(invoiceText, fontBoldLow)));
                    invoiceNo.setBorder(Rectangle.NO_BORDER);
                    invoiceNo.setPaddingLeft(docMargin);
                    nestedTable.addCell(invoiceNo);
                    if (quote.getInvoiceNo() != null && quote.getInvoiceNo().length() != 0) {
                        nestedTable.addCell(new Phrase(new Chunk(quote.getInvoiceNo(), fontNormalLow)));
                    } else {
                        nestedTable.addCell(new Phrase(new Chunk(quote.getName(), fontNormalLow)));
                    }
                    nestedTable.addCell("");
                    nestedTable.addCell("");

                    PdfPCell dateLable = new PdfPCell(new Phrase(new Chunk(context.getString(R.string.date), fontBoldLow)));
                    dateLable.setBorder(Rectangle.NO_BORDER);
                    dateLable.setPaddingLeft(docMargin);
                    nestedTable.addCell(dateLable);

                    nestedTable.addCell(new Phrase(new Chunk(quote.getCreatedOn(), fontNormalLow)));

                    headerTable.addCell(nestedTable);
                } else {
                    String rams_invoice_text = context.getString(R.string.quotation);
                    if (quote.getOrderCode() != null && quote.getOrderCode().length() != 0) {
                        rams_invoice_text = context.getString(R.string.invoice);
                    }
                    PdfPCell titleLevel = new PdfPCell(new Phrase(new Chunk(rams_invoice_text, fontBoldHigh)));
                    titleLevel.setVerticalAlignment(Element.ALIGN_TOP);
                    titleLevel.setPaddingLeft(docMargin);
                    titleLevel.setPaddingTop(docMargin);

                    titleLevel.setBorder(Rectangle.NO_BORDER);
                    headerTable.addCell(titleLevel);
                }

                headerTable.addCell(logoImage);
                table.addCell(headerTable);


                // Empty cells add blank rows below the logo row before the table is written.
                table.addCell("");
                table.addCell("");
                table.addCell("");
                table.addCell("");


                // write the table to the output
                table.addCell("");
                // With A4 and a 120-point top margin, top() is 842 - 120 = 722, and the header's
                // top edge is placed at 722 + (120 + table height) / 2; a table 100 points high is
                // therefore written from y = 832 downward.
                float height = document.top();
                table.writeSelectedRows(-10, -1, 0, height + (document.topMargin() + table.getTotalHeight()) / 2, writer.getDirectContent());

                // Footer

                PdfPTable tblFooter = returnBottomTable(writer.getPageNumber());
                tblFooter.setTotalWidth(600f);
                tblFooter.setWidthPercentage(100f);
                // The footer's top edge sits at document.bottom(), which equals the bottom margin:
                // 130 points on the first page and 40 on later pages once the margins below have
                // been changed.
                tblFooter.writeSelectedRows(0, -1, 0, document.bottom(), writer.getDirectContent());

                // The new margins take effect from the next page on: the top stays at 120 for the
                // header, and the bottom drops from 130 to 40 because only page 1 carries the
                // totals footer.
                document.setMargins(marginLeft, marginRight, 120, 40);

            } catch (Exception ex) {
                throw new ExceptionConverter(ex);
            }
        }
    }
}
