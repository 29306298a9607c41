// Stand-in for ExoPlayer's ExtractorMediaSource: a URI and the data source factory to open it with.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public class ExtractorMediaSource implements MediaSource
{
    public final DataSource.Factory dataSourceFactory;
    public final Uri uri;

    ExtractorMediaSource(DataSource.Factory dataSourceFactory, Uri uri)
    {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    public static class Factory
    {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory)
        {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri)
        {
            // Only stores both; ExoPlayer's real source extracts media from the URI once prepared.
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }
}
