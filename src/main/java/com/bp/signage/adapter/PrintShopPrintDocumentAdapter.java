/*
 * Streams an existing file to the Android print framework and reports the job's outcome through a
 * PrintINterface. The framework calls onLayout first, which describes the document under the
 * file's name, then onWrite, which copies the file's bytes unchanged into the print destination.
 * When the framework calls onFinish, the adapter finds this app's print jobs whose label equals
 * the stored job name and reports each one as either cancelled or complete.
 */
package com.bp.signage.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import com.bp.signage.interfaces.PrintINterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

public class PrintShopPrintDocumentAdapter extends PrintDocumentAdapter
{
    Context context;

    private File printFile;

    /**
     * Receives printCancel or printComplete from onFinish once per matching print job.
     */
    private PrintINterface printINterface;
    /**
     * Must equal the label the print job was started with, or onFinish matches no job and never
     * calls back.
     */
    private String printJobName;

    public PrintShopPrintDocumentAdapter(Context context, File file, PrintINterface printINterface,String printJobName)
    {
        this.context = context;
        this.printJobName = printJobName;
        this.printFile = file;
        this.printINterface = printINterface;

        this.printINterface = printINterface;
    }

    @Override
    public void onFinish() {
        super.onFinish();

        // Print jobs are matched by label, so two jobs started with the same name each trigger a
        // callback here.
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        List<PrintJob> printJobs = printManager.getPrintJobs();
        if(printJobs != null){
            if(printJobs.size() != 0){
                Iterator<PrintJob> iterator = printJobs.iterator();
                while(iterator.hasNext()) {
                    PrintJob printJob = iterator.next();
                    if(printJob.getInfo().getLabel().equals(this.printJobName)) {
                        if(printJob.isCancelled()) {
                            this.printINterface.printCancel();
                        } else {
                            this.printINterface.printComplete();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle metadata)
    {
        // A cancelled layout must be reported through onLayoutCancelled so the framework stops the
        // job instead of waiting for a layout result.
        if (cancellationSignal.isCanceled()){
            callback.onLayoutCancelled();
            return;
        }
        else{
            // No page count is set, so the framework treats it as unknown; the true flag tells it
            // the layout changed and content must be written again.
            callback.onLayoutFinished(new PrintDocumentInfo.Builder(printFile.getName())
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build(), true);
        }
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback)
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            in = new FileInputStream(printFile);
            out = new FileOutputStream(destination.getFileDescriptor());

            byte[] buf = new byte[1024];
            int bytesRead;

            // read returns -1 at end of file, which ends the loop; a 2500-byte file is copied in
            // three chunks of 1024, 1024 and 452 bytes.
            while ((bytesRead = in.read(buf)) > 0) {
                out.write(buf, 0, bytesRead);
            }

            // Reports every page as written whatever pageRanges asked for, since the whole file
            // was copied.
            callback.onWriteFinished(new PageRange[]{ PageRange.ALL_PAGES });
        }
        catch (FileNotFoundException ee) {
            callback.onWriteFailed(ee.getMessage());
        }
        catch (Exception e) {
            // Any other failure, such as an IOException during the copy, also fails the write with
            // its message; the cancellation signal is not checked while copying.
            callback.onWriteFailed(e.getMessage());
        }
        finally {
            // Both streams are closed here so the file and the destination descriptor are released
            // on success and on failure alike.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
