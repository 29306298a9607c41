// Stand-in for ExoPlayer's DefaultDataSourceFactory: the User-Agent MediaPlayer opens the URI with.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory
{
    public final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent)
    {
        this.userAgent = userAgent;
    }
}
