// Stand-in for pdfviewpager's RemotePDFViewPager, which no registry serves: a ViewPager that downloads the PDF at a URL into the cache as soon as it is made and reports to the listener; its pages come from a PDFPagerAdapter.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import java.io.File;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;

public class RemotePDFViewPager extends ViewPager {

    public RemotePDFViewPager(Context context, String pdfUrl, DownloadFile.Listener listener) {
        super(context);
        String name = Uri.parse(pdfUrl).getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = "download.pdf";
        }
        File destination = new File(context.getCacheDir(), name);
        new DownloadFile(listener).download(pdfUrl, destination.getAbsolutePath());
    }
}
