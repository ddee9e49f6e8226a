package cn.com.talromex.homes.enlargeimg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Shows a gif from an address: the file is downloaded on a background thread into the cache
 * directory (and reused from there next time), the progress wheel and the percentage show while
 * it loads, then the gif plays in the GifImageView.
 */
public class AlxGifHelper {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Loads the gif at url into gifView, scaled to displayWidth pixels wide. progressWheel and
     * tvProgress show the download and are hidden once the gif is shown.
     */
    public static void displayImage(final String url, final GifImageView gifView,
                                    final ProgressWheel progressWheel, final TextView tvProgress,
                                    final int displayWidth) {
        // The view remembers which address it waits for, so a late download for an earlier
        // address is not shown in it.
        gifView.setTag(url);
        File dir = new File(gifView.getContext().getCacheDir(), "gif");
        dir.mkdirs();
        final File file = new File(dir, md5(url) + ".gif");
        if (file.exists()) {
            showGif(url, file, gifView, progressWheel, tvProgress, displayWidth);
            return;
        }
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.spin();
        tvProgress.setVisibility(View.VISIBLE);
        tvProgress.setText("0%");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File temp = new File(file.getPath() + ".tmp");
                boolean done = download(url, temp, tvProgress);
                if (done) {
                    done = temp.renameTo(file);
                }
                if (!done) {
                    temp.delete();
                }
                final boolean loaded = done;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(gifView.getTag())) {
                            return;
                        }
                        if (loaded) {
                            showGif(url, file, gifView, progressWheel, tvProgress, displayWidth);
                        } else {
                            progressWheel.stopSpinning();
                            progressWheel.setVisibility(View.GONE);
                            tvProgress.setText("加载失败");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads url into file, posting the percentage to tvProgress. Returns false on any error.
     */
    private static boolean download(String url, File file, final TextView tvProgress) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            int total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            long loaded = 0;
            int lastPercent = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                loaded += read;
                // Without a known length only the loaded size can be shown.
                final String text;
                if (total > 0) {
                    int percent = (int) (loaded * 100 / total);
                    if (percent == lastPercent) {
                        continue;
                    }
                    lastPercent = percent;
                    text = percent + "%";
                } else {
                    text = (loaded / 1024) + "KB";
                }
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvProgress.setText(text);
                    }
                });
            }
            return true;
        } catch (IOException e) {
            Log.e("AlxGifHelper", "download failed: " + e.getMessage());
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e("AlxGifHelper", "close failed: " + e.getMessage());
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Plays the cached gif in gifView, sized to displayWidth with its own aspect ratio, and hides
     * the progress views. A file that is no readable gif is deleted so the next try downloads it
     * again.
     */
    private static void showGif(String url, File file, GifImageView gifView,
                                ProgressWheel progressWheel, TextView tvProgress, int displayWidth) {
        progressWheel.stopSpinning();
        progressWheel.setVisibility(View.GONE);
        try {
            GifDrawable drawable = new GifDrawable(file);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            ViewGroup.LayoutParams params = gifView.getLayoutParams();
            if (params != null && width > 0) {
                params.width = displayWidth;
                params.height = displayWidth * height / width;
                gifView.setLayoutParams(params);
            }
            gifView.setImageDrawable(drawable);
            tvProgress.setVisibility(View.GONE);
        } catch (IOException e) {
            Log.e("AlxGifHelper", "not a gif: " + url);
            file.delete();
            tvProgress.setVisibility(View.VISIBLE);
            tvProgress.setText("加载失败");
        }
    }

    /**
     * Cache file name for an address.
     */
    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
