// Stand-in for ExoPlayer's DefaultRenderersFactory: carries the Context the player uses.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory
{
    final Context context;

    public DefaultRenderersFactory(Context context)
    {
        this.context = context;
    }
}
