/*
 * A Runnable that VideoListAdapter posts on the upload icon, so that start() on the uploading
 * AnimationDrawable runs later on the UI thread and not during binding.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter
    implements Runnable
{

    AnimationStarter(VideoListAdapter videolistadapter, AnimationDrawable animationdrawable)
    {
        adapter = videolistadapter;
        animation = animationdrawable;
    }

    @Override
    public final void run()
    {
        animation.start();
    }

    final VideoListAdapter adapter;
    final AnimationDrawable animation;
}
