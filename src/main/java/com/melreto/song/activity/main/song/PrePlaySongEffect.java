/*
 * Plays a one-shot animation centred on a point before a song starts, then reports back once the
 * animation reaches its last frame. start shows the item_song_over overlay inside the
 * constructor's second view and shows a touch-blocking layer. It then sizes and positions the
 * animation view from its first frame, attaches a CallbackAnimationFinish wrapper to the drawable,
 * restarts the animation and plays the sound effect. When the wrapper sees the final frame, it
 * hides the overlay and calls the Listener.
 */
package com.melreto.song.activity.main.song;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.sound.BgmAndSePlayer;
import com.melreto.song.sound.SoundNames;
import com.melreto.song.util.Dev;

public class PrePlaySongEffect {

    private Activity m_Activity;

    private View m_ViewForShake;

    public PrePlaySongEffect(Activity activity, View viewForShake) {
        m_Activity = activity;
        m_ViewForShake = viewForShake;
    }

    /**
     * fX and fY are the centre of the animation in the parent FrameLayout's coordinates. The
     * popup_ani_view needs an AnimationDrawable background and FrameLayout params, or the casts
     * below throw.
     */
    public void start(float fX, float fY, final Listener listener) {

        new AQuery(m_ViewForShake).id(R.id.item_song_over).visible();

        AQuery aq = new AQuery(m_Activity);
        aq.id(R.id.block_touch_screen).visible();

        final ImageView aniView = (ImageView) aq.id(R.id.popup_ani_view).getView();

        final AnimationDrawable ani = (AnimationDrawable) aniView.getBackground();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) aniView.getLayoutParams();

        int nAniWidth = getWidth(ani);
        int nImgHeight = getHeight(ani);

        // The resource holds a percentage, and casting to double before dividing by 100 keeps the
        // fraction. For example, 150 gives 1.5, so a 200x100 first frame becomes 300x150.
        double aniScaleRate = (double) m_Activity.getResources().getInteger(R.integer.preplaysong_ani_scale_rate) / 100;
        params.width = (int) (nAniWidth * aniScaleRate);
        params.height = (int) (nImgHeight * aniScaleRate);

        // Subtracting half the size centres the view on the point: a 300x150 view at (500, 400)
        // gets a left margin of 350 and a top margin of 325.
        params.leftMargin = (int) fX - (params.width / 2);
        params.topMargin = (int) fY - (params.height / 2);
        params.gravity = Gravity.TOP;

        aniView.setLayoutParams(params);

        Drawable.Callback callback = new CallbackAnimationFinish(ani, aniView) {
            @Override
            public void onAnimationComplete() {
                new AQuery(m_ViewForShake).id(R.id.item_song_over).gone();
                listener.onFinish();
            }
        };
        ani.setCallback(callback);
        // A drawable holds its callback weakly: the view keeps it, or a garbage collection
        // during the animation would stop it and the song would never play.
        aniView.setTag(R.id.popup_ani_view, callback);

        // AnimationDrawable.start has no effect while the animation is running, so stopping first
        // makes a repeated call restart it.
        ani.stop();
        ani.start();

        playSound();
    }

    /**
     * The size comes from the first frame, which must be a BitmapDrawable or the cast throws.
     */
    private int getHeight(AnimationDrawable ani) {
        BitmapDrawable img = (BitmapDrawable) ani.getFrame(0);
        return img.getBitmap().getHeight();
    }

    /**
     * Same as getHeight, but for width, and it has the same BitmapDrawable requirement.
     */
    private int getWidth(AnimationDrawable ani) {
        BitmapDrawable img = (BitmapDrawable) ani.getFrame(0);
        return img.getBitmap().getWidth();
    }

    private void playSound() {
        BgmAndSePlayer player = Global.get(m_Activity).getBgmSePlayer();
        player.play(SoundNames.PRE_PLAY_SONG_ANIMATION);
    }

    // Forwards drawable callbacks and reports once the last frame is reached after the animation has started.
    private abstract class CallbackAnimationFinish implements Drawable.Callback {
        private AnimationDrawable m_Parent;
        private Drawable m_DrawableLastFrame;
        private Drawable.Callback m_Callback;

        private boolean m_bFinished;
        private boolean m_bStarted;

        public CallbackAnimationFinish(AnimationDrawable parent, Drawable.Callback callback) {
            m_Parent = parent;
            // The last frame is captured once here and later compared with the drawable's current
            // frame.
            m_DrawableLastFrame = m_Parent.getFrame(m_Parent.getNumberOfFrames() - 1);
            m_Callback = callback;
        }

        /**
         * Frames other than the last are forwarded to the view and mark the animation as started.
         * The last frame is forwarded only before that, which covers a drawable still showing its
         * final frame from an earlier run. Once the last frame is seen after the start, it is not
         * forwarded and the completion fires once. Every later invalidation is ignored.
         */
        public void invalidateDrawable(Drawable who) {
            if (!m_bFinished) {
                if (!m_DrawableLastFrame.equals(who.getCurrent())) {
                    m_bStarted = true;
                    m_Callback.invalidateDrawable(who);
                } else if (!m_bStarted) {
                    m_Callback.invalidateDrawable(who);
                } else {
                    onAnimationComplete();
                    m_bFinished = true;

                    Dev.log("ani finished!");
                }
            }
        }

        public abstract void onAnimationComplete();

        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            m_Callback.scheduleDrawable(who, what, when);
        }

        public void unscheduleDrawable(Drawable who, Runnable what) {
            m_Callback.unscheduleDrawable(who, what);
        }
    }

    public interface Listener {
        void onFinish();
    }

}
