package cn.com.talromex.globals.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Gives the video rows of a list a thumbnail taken from the video itself. urls holds one
 * video address per list position ("" for rows without a video). On a background thread the
 * first frame of each video is read; it is shown in the thumbnail of the row's video player
 * when that thumbnail has no picture yet (a thumbnail picture sent by the server wins).
 */
public class VideoFrameImageLoader {

    /**
     * Longest side, in pixels, of the frames kept as thumbnails.
     */
    private static final int MAX_SIDE = 480;

    private final Context mContext;
    private final ListView mListView;
    private final ArrayList<String> mUrls;

    public VideoFrameImageLoader(Context context, ListView listView, ArrayList<String> urls) {
        mContext = context.getApplicationContext();
        mListView = listView;
        mUrls = new ArrayList<>(urls);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFrames();
            }
        }).start();
    }

    private void loadFrames() {
        HashMap<String, Boolean> done = new HashMap<>();
        for (final String url : mUrls) {
            if (TextUtils.isEmpty(url) || done.containsKey(url)) {
                continue;
            }
            done.put(url, true);
            final Bitmap frame = getFrame(url);
            if (frame != null) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        showFrame(url, frame);
                    }
                });
            }
        }
    }

    /**
     * The video's first frame, scaled down to MAX_SIDE; null if it cannot be read.
     */
    private Bitmap getFrame(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(mContext, Uri.parse(url));
            }
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            int longest = Math.max(frame.getWidth(), frame.getHeight());
            if (longest > MAX_SIDE) {
                Bitmap scaled = Bitmap.createScaledBitmap(frame, frame.getWidth() * MAX_SIDE / longest,
                        frame.getHeight() * MAX_SIDE / longest, true);
                frame.recycle();
                frame = scaled;
            }
            return frame;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the frame into the rows now on screen whose video is url.
     */
    private void showFrame(String url, Bitmap frame) {
        int first = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            int position = first + i;
            if (position < 0 || position >= mUrls.size() || !url.equals(mUrls.get(position))) {
                continue;
            }
            ImageView thumb = findThumb(mListView.getChildAt(i));
            if (thumb != null && thumb.getDrawable() == null) {
                thumb.setImageBitmap(frame);
            }
        }
    }

    private ImageView findThumb(View view) {
        if (view instanceof JCVideoPlayerStandard) {
            return ((JCVideoPlayerStandard) view).ivThumb;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView thumb = findThumb(group.getChildAt(i));
                if (thumb != null) {
                    return thumb;
                }
            }
        }
        return null;
    }
}
