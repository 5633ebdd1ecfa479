/*
 * Full-screen, untitled dialog showing the stored recommendation's title and description, with
 * download and close buttons. The icon is fetched on a separate thread and posted back to its
 * view.
 */
package com.melverio.api.promptclient.prompt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melverio.api.ServerConfig;
import com.xvly.cutfruit.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class RecommendActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        setContentView(R.layout.r_dlg);
        
        // Reads from RecommendStore rather than the Intent, so it shows whatever info was saved
        // last.
        PromptInfo info = RecommendStore.load(this);

        TextView title = (TextView)findViewById(R.id.r_dlg_title);
        TextView desc = (TextView)findViewById(R.id.r_dlg_desc);
        ImageView icon = (ImageView)findViewById(R.id.r_dlg_icon);
        ImageView getBtn = (ImageView)findViewById(R.id.r_dlg_download);
        ImageView cancel = (ImageView)findViewById(R.id.r_dlg_cancel);
        
        title.setText(info.title);
        desc.setText(info.desc);

        getBtn.setOnClickListener(new DownloadClickListener(this, info));
        cancel.setOnClickListener(new FinishClickListener(this));
        
        // The text is already set when this starts; the icon stays empty until the bitmap arrives,
        // and stays empty if the download fails.
        new ImageFetchThread(this, info, icon).start();
    }

    /**
     * Runs on a worker thread. The icon path is appended to ServerConfig.baseUrl, the response is
     * decoded straight from the stream, and only a non-null bitmap is posted.
     */
    static void loadIcon(String iconUrl, ImageView icon) {
        URL url;
        HttpURLConnection urlConn = null;
        DataInputStream dis = null;
        Bitmap bm = null;
        try {
            
            url = new URL(ServerConfig.baseUrl + iconUrl);
            urlConn = (HttpURLConnection)url.openConnection();
            urlConn.setConnectTimeout(5000);
            dis = new DataInputStream(new BufferedInputStream(urlConn.getInputStream()));
            bm = BitmapFactory.decodeStream(dis);
        
            if (bm != null) {
                // post passes the update to the view's UI thread, since the view must not be
                // changed from this worker thread.
                icon.post(new BitmapSetter(icon, bm));
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleanup follows the catch, so the stream and connection are released after an
        // IOException as well as on success.
        PromptManager.closeQuietly(dis);
        if (urlConn != null) urlConn.disconnect();
    }
    
}
