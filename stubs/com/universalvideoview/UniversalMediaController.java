// Stand-in for com.universalvideoview.UniversalMediaController (UniversalVideoView library): a
// bar along the bottom of the video with a play/pause button, the title and a fullscreen toggle.
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Has no seek bar, time display or loading indicator, and stays visible all the time, while the
 * library's controller also shows progress and hides itself after a few seconds without touch.
 */
public class UniversalMediaController extends FrameLayout {
    private UniversalVideoView player;
    private final TextView play;
    private final TextView title;
    private final TextView scale;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        play = button(context, "▶");
        title = button(context, "");
        title.setSingleLine();
        scale = button(context, "⛶");
        bar.addView(play);
        bar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(scale);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });
        scale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setFullscreen(!player.isFullscreen());
                }
            }
        });
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setPadding(12, 0, 12, 0);
        return view;
    }

    public void setMediaPlayer(UniversalVideoView player) {
        this.player = player;
        update();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Shows the play state of the player. */
    void update() {
        play.setText(player != null && player.isPlaying() ? "❚❚" : "▶");
    }
}
