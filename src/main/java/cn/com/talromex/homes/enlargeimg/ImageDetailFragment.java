/*
 * Shows one image from a URL inside a fragment. The URL travels through the argument bundle into
 * onCreate. onCreateView then binds the views and sends a message to a handler, which picks the
 * display path. URLs ending in "gif" or "GIF" play in an animated view with a progress wheel and
 * percent text. Any other URL loads into a zoomable photo view through Glide.
 */
package cn.com.talromex.homes.enlargeimg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;

import com.bumptech.glide.Glide;
import com.pnikosis.materialishprogress.ProgressWheel;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;

public class ImageDetailFragment extends Fragment {
	/**
	 * Stays empty unless the arguments carry a "url" string.
	 */
	private String imageurl = "";
	private PhotoView image;
	private RelativeLayout relay;
	private GifImageView mGifImageView;
	private ProgressWheel mProgressWheel;
	private TextView tvprogres;
	private View showView;

	/**
	 * Putting the URL in the arguments lets it come back when the system re-creates the fragment
	 * through the no-arg constructor.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	public ImageDetailFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			imageurl = getArguments().getString("url");

		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		showView = inflater.inflate(R.layout.fragment_imagedetail, container,
				false);
		image = (PhotoView) showView.findViewById(R.id.imageShowview);
		relay = (RelativeLayout) showView.findViewById(R.id.gifRelayshow);
		mGifImageView = (GifImageView) showView
				.findViewById(R.id.gif_photo_view);
		mProgressWheel = (ProgressWheel) showView
				.findViewById(R.id.progress_wheel);
		tvprogres = (TextView) showView.findViewById(R.id.gifLoadpercent);

		// The handler runs this after onCreateView returns, when every view field is already
		// bound.
		handle.sendEmptyMessage(1);

		return showView;
	}

	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == 1) {
				// GIFs go to the animated view, everything else to the zoomable photo view
				String ss = imageurl.substring(imageurl.length() - 3,
						imageurl.length());
				// Only the exact lowercase or uppercase suffix matches, so "photo.Gif" takes the
				// Glide path.
				if (ss.equals("gif") || ss.equals("GIF")) {
					relay.setVisibility(View.VISIBLE);
					image.setVisibility(View.GONE);
					AlxGifHelper.displayImage(imageurl, mGifImageView,
							mProgressWheel, tvprogres, Entity.wideScreen - 20);
				} else {
					// Each branch hides the other container, so only one view is ever visible.
					relay.setVisibility(View.GONE);
					image.setVisibility(View.VISIBLE);
					Glide.with(getContext()).load(imageurl).into(image);
				}
			}
		}

	};
}
