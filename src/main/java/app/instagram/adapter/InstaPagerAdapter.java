/*
 * Supplies ViewPager pages for a list of media: images are loaded with Picasso, and videos play in
 * a VideoView with a play/pause button that hides itself after five seconds. The static videoView
 * and playButton point to one page's views at a time: instantiateItem sets them to the newest page
 * it builds, setPrimaryItem moves them to the page being shown, and detaching a page clears them
 * if they still point at it. On each page change, setPrimaryItem pauses the previous page's video
 * and starts the new one when its file exists.
 */
package app.instagram.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import app.media.AppLog;

import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;
import com.squareup.picasso.Picasso;

import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class InstaPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    /**
     * Point to one page's video and button, and become null once that page leaves the window.
     */
    public static VideoView videoView;
    public static ImageView playButton;

    public ArrayList<ModelMedia> mediaItems;
    public LayoutInflater inflater;

    public ImageView imageView;

    /**
     * The page last passed to setPrimaryItem, kept to detect page changes and to pause the video
     * that is leaving the screen.
     */
    private View primaryItem;


    public InstaPagerAdapter(Context context, ArrayList<ModelMedia> mediaItems) {
        this.mediaItems = mediaItems;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public int getCount() {
        return mediaItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own root view, so identity is enough.
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View myImageLayout = inflater.inflate(R.layout.adapter_insta, view, false);

        imageView = myImageLayout.findViewById(R.id.ivPreviewMedia);
        playButton = myImageLayout.findViewById(R.id.ivVideo);
        LinearLayout failedLayout = myImageLayout.findViewById(R.id.lltMediaFailed);
        videoView = myImageLayout.findViewById(R.id.vvPreviewMedia);
        // Local copies let this page's listeners keep acting on its own views after the static
        // fields move to another page.
        final VideoView pageVideoView = videoView;
        final ImageView pagePlayButton = playButton;

        // Video pages hide the image view; the video path and play button are set only when the
        // video file exists.
        if (mediaItems.get( position ).isVideo()) {
            String url = mediaItems.get( position ).getThumbnailPath();
            AppLog.logError("Videourltrrrrr", ">>>" + mediaItems.get( position ).isVideo());
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            if (new File( mediaItems.get( position ).getFilePath() ).exists()) {
                AppLog.logError( "Videourl", ">>>" + Uri.parse( mediaItems.get( position ).getFilePath() ) );
                File file = new File( mediaItems.get( position ).getFilePath() );
                videoView.setVideoPath( String.valueOf( file ) );
                videoView.setDrawingCacheEnabled(true);
                playButton.setVisibility( View.VISIBLE );
                playButton.setImageResource( R.drawable.vdo_play );

            }

        } else {
            String path = mediaItems.get( position ).getFilePath();
            playButton.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // An image is loaded only when its file exists; otherwise the image view stays empty.
            if (new File( path ).exists()) {
                Picasso.get().load( new File( path ) ).into(imageView);
                 }
        }

        // When playback ends, the button shows the play icon again.
        videoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(pagePlayButton!=null) {
                    pagePlayButton.setVisibility(View.VISIBLE);
                    pagePlayButton.setImageResource(R.drawable.vdo_play);
                }
            }
        } );
        videoView.setOnTouchListener( new View.OnTouchListener() {
            @SuppressLint ( "ClickableViewAccessibility" )
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Each touch toggles the button and posts its own five-second hide; earlier hides
                // still run, and returning false lets the touch carry on to the view.
                if (pagePlayButton.getVisibility()==View.GONE){
                    pagePlayButton.setVisibility( View.VISIBLE );
                }
                else {
                    pagePlayButton.setVisibility( View.GONE );
                }
                Handler handler = new Handler();
                handler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        pagePlayButton.setVisibility( View.GONE );
                    }
                },5000 );
                return false;
            }
        } );
        playButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between pause and play and swaps the icon to match, then hides the
                // button after five seconds.
                if (pageVideoView.isPlaying()){
                    AppLog.logError( "WhatIsIt","Image" );
                    pageVideoView.pause();
                    pagePlayButton.setImageResource( R.drawable.vdo_play );
                }
                else {
                    AppLog.logError( "WhatIsIt","start" );
                    pageVideoView.start();
                    pagePlayButton.setImageResource( R.drawable.vdo_pause );
                }
                Handler handler = new Handler();
                handler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        pagePlayButton.setVisibility( View.GONE );
                    }
                },5000 );
            }
        } );
        // The button starts hidden five seconds after the page is built.
        Handler handler = new Handler();
        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                pagePlayButton.setVisibility( View.GONE );
            }
        },5000 );
        myImageLayout.addOnAttachStateChangeListener( new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // the page leaves the window with its screen: the static fields let go of its views
                if (videoView == pageVideoView) {
                    videoView = null;
                    playButton = null;
                }
            }
        } );
        view.addView(myImageLayout);

        return myImageLayout;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly for the same page, so the work below runs only when the
        // page changes.
        if (object == primaryItem) {
            return;
        }
        // Pauses the page that is leaving and resets its icon to play.
        if (primaryItem != null) {
            VideoView previousVideo = primaryItem.findViewById(R.id.vvPreviewMedia);
            if (previousVideo.isPlaying()) {
                previousVideo.pause();
                ((ImageView) primaryItem.findViewById(R.id.ivVideo)).setImageResource(R.drawable.vdo_play);
            }
        }
        primaryItem = (View) object;
        videoView = primaryItem.findViewById(R.id.vvPreviewMedia);
        playButton = primaryItem.findViewById(R.id.ivVideo);
        // Starts playback automatically only for a video whose file exists.
        if (mediaItems.get( position ).isVideo() && new File( mediaItems.get( position ).getFilePath() ).exists()) {
            videoView.start();
            playButton.setImageResource(R.drawable.vdo_pause);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page's view from the pager.
        container.removeView(((View) object));
    }



}
