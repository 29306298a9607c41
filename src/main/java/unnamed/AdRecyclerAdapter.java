/*
 * Fills a RecyclerView with PromoLink entries, using one of three card layouts chosen once at
 * construction. Link ids -1, -2 and -3 are built-in tools shown with local icons and labels.
 * Tapping one starts BaseFragmentActivity with a video_opt of 1, 2 or 3. Every other id is a
 * promotion: its logo and banner load into the holder as bitmaps, and a tap opens its URL. Holders
 * are reused across entries, so each bind first restores the padding captured when the holder was
 * created, then applies the entry's own look.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;
import com.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;

public final class AdRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private ArrayList<PromoLink> ads = new ArrayList<>();
	private ImageLoader imageLoader;
	private Activity activity;
	/**
	 * Selects the card layout in onCreateViewHolder: 1 is the horizontal slider, 2 the marketing
	 * card, 3 the share-screen card. Any other value makes onCreateViewHolder return null.
	 */
	private int layoutType = 1;

	public AdRecyclerAdapter( Activity activity, ArrayList<PromoLink> advLists, ImageLoader imageLoader, int layoutType )
	{
		ads.addAll( advLists );
		this.imageLoader = imageLoader;
		this.activity = activity;
		this.layoutType = layoutType;
		new StringBuilder( "advLists Size :" ).append( advLists.size() );
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType )
	{
		View view;

		switch ( layoutType )
		{
			case 1:
				// With a null parent the layout root's params are not resolved against the
				// RecyclerView.
				view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.card_horizontal_ad_slider, null );
				return new AdViewHolder( view );
			case 2:
				view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.card_marketing, null );
				return new AdViewHolder( view );
			case 3:
				view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.card_share_screen_ad, null );
				return new AdViewHolder( view );
			default:
				return null;
		}
	}

	/**
	 * Holds one card's views. An id missing from the chosen layout leaves its field null, which is
	 * why appDetail and bannerImage are checked before the reset.
	 */
	final class AdViewHolder extends RecyclerView.ViewHolder
	{
		private TextView adLabel;
		private TextView installButton;
		private ProgressBar bannerProgress;
		private ImageView bannerImage;
		private ImageView appIcon;
		private ProgressBar progressBar;
		private TextView appName;
		private TextView appDetail;
		private int[] iconPadding;

		AdViewHolder( View itemView )
		{
			super( itemView );
			adLabel = itemView.findViewById( R.id.adLabel );
			installButton = (Button) itemView.findViewById( R.id.btnInstall );
			bannerProgress = itemView.findViewById( R.id.progressBarBanner );
			bannerImage = itemView.findViewById( R.id.imgBanner );
			progressBar = itemView.findViewById( R.id.progressBar );
			appIcon = itemView.findViewById( R.id.curveAppImageView );
			appName = itemView.findViewById( R.id.txtAppName );
			appDetail = itemView.findViewById( R.id.txtAppSubDetail );
			// Padding as inflated, saved once so every bind can undo the 10-pixel padding of the
			// GIF case. It is null when the layout has no app icon.
			iconPadding = appIcon == null ? null : new int[]{ appIcon.getPaddingLeft(), appIcon.getPaddingTop(), appIcon.getPaddingRight(), appIcon.getPaddingBottom() };

		}
	}

	@Override
	public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position )
	{
		// Any Throwable thrown while binding is printed and swallowed, leaving the card as far as
		// binding got.
		try
		{
			final PromoLink promoLink = ads.get( position );

			if ( holder instanceof AdViewHolder )
			{
				final AdViewHolder viewHolder = (AdViewHolder) holder;

				// A recycled holder first loses what an earlier entry left on it: the GIF
				// icon's padding, the Compress icon's gray circle, a promotion's text and banner.
				viewHolder.appIcon.setPadding( viewHolder.iconPadding[0], viewHolder.iconPadding[1], viewHolder.iconPadding[2], viewHolder.iconPadding[3] );
				// Color 0 is fully transparent, which clears the gray circle set by the Compress
				// case.
				viewHolder.appIcon.setBackgroundColor( 0 );
				if ( viewHolder.appDetail != null ) viewHolder.appDetail.setText( "" );
				if ( viewHolder.bannerImage != null ) viewHolder.bannerImage.setImageDrawable( null );
				// Each of the three tool ids gets a fixed label and drawable; for example, -3
				// shows "Compress" on a gray circle. Any other id, including 0 and positive ids,
				// takes the promotion branch.
				switch ( promoLink.getLinkId() )
				{
					case -1:
						viewHolder.appName.setText( "GIF" );
						viewHolder.appIcon.setImageResource( R.drawable.ic_home_gif );
						// Holders are recycled, and only this case sets padding. The padding is
						// restored before the switch when the holder is bound to another entry.
						viewHolder.appIcon.setPadding( 10, 10, 10, 10 );
						viewHolder.progressBar.setVisibility( View.GONE );
						viewHolder.adLabel.setVisibility( View.GONE );
						break;

					case -2:
						viewHolder.appName.setText( "Trim" );
						viewHolder.appIcon.setImageResource( R.drawable.ic_home_trim );
						viewHolder.progressBar.setVisibility( View.GONE );
						viewHolder.adLabel.setVisibility( View.GONE );
						break;

					case -3:
						viewHolder.appName.setText( "Compress" );
						viewHolder.appIcon.setImageResource( R.drawable.ic_home_compress );
						viewHolder.appIcon.setBackgroundResource( R.drawable.bg_circular_gray );
						viewHolder.progressBar.setVisibility( View.GONE );
						viewHolder.adLabel.setVisibility( View.GONE );
						break;

					default:
						viewHolder.appName.setText( promoLink.getName() );
						viewHolder.appDetail.setText( promoLink.getAppDescription() );

						// The tool cases hide the label and spinner, so the promotion branch must
						// show both again on a reused holder.
						viewHolder.progressBar.setVisibility( View.VISIBLE );
						viewHolder.adLabel.setVisibility( View.VISIBLE );

						// The listener hides the spinner whether the logo loads or fails. The
						// target puts the bitmap into the icon, and a failed cast is printed
						// rather than thrown.
						imageLoader.loadBitmap( promoLink.getAppLogoThumbnailImg(), new ImageLoadListener()
						{
							@Override
							public boolean onLoadFailed( @Nullable LoadException e )
							{
								viewHolder.progressBar.setVisibility( View.GONE );
								return false;
							}

							@Override
							public boolean onResourceReady( Object resource )
							{
								viewHolder.progressBar.setVisibility( View.GONE );
								return false;
							}
						}, new ImageTarget()
						{
							@Override
							public void onResourceReady( @NonNull Object bitmap, DataSource dataSource )
							{
								try
								{
									viewHolder.appIcon.setImageBitmap( (Bitmap) bitmap );
								} catch ( Throwable t )
								{
									t.printStackTrace();
								}
							}
						} );

						// The banner has its own spinner and loads from the compressed image path,
						// handled the same way as the logo.
						viewHolder.bannerProgress.setVisibility( View.VISIBLE );
						imageLoader.loadBitmap( promoLink.getCompressedImg(), new ImageLoadListener()
						{
							@Override
							public boolean onLoadFailed( @Nullable LoadException e )
							{
								viewHolder.bannerProgress.setVisibility( View.GONE );
								return false;
							}

							@Override
							public boolean onResourceReady( Object resource )
							{
								viewHolder.bannerProgress.setVisibility( View.GONE );
								return false;
							}
						}, new ImageTarget()
						{
							@Override
							public void onResourceReady( @NonNull Object bitmap, DataSource dataSource )
							{
								try
								{
									viewHolder.bannerImage.setImageBitmap( (Bitmap) bitmap );
								} catch ( Throwable t )
								{
									t.printStackTrace();
								}
							}
						} );
						break;
				}

				( (AdViewHolder) holder ).itemView.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{

						switch ( promoLink.getLinkId() )
						{
							case -1:
								// Each tool case starts only when AppUtils reports the activity
								// valid. The three cases differ only in the video_opt value put in
								// the bundle.
								if ( AppUtils.isActivityValid( activity ) )
								{

									Intent intent = new Intent( activity, BaseFragmentActivity.class );
									Bundle bundle = new Bundle();
									bundle.putInt( "video_opt", 1 );
									intent.putExtra( "bundle", bundle );
									intent.putExtra( "EXTRA_FRAGMENT_SIGNUP", new VideoEditFragment() );
									activity.startActivity( intent );

								}
								break;
							case -2:
								if ( AppUtils.isActivityValid( activity ) )
								{
									Intent intent = new Intent( activity, BaseFragmentActivity.class );
									Bundle bundle = new Bundle();
									bundle.putInt( "video_opt", 2 );
									intent.putExtra( "bundle", bundle );
									intent.putExtra( "EXTRA_FRAGMENT_SIGNUP", new VideoEditFragment() );
									activity.startActivity( intent );
								}
								break;
							case -3:
								if ( AppUtils.isActivityValid( activity ) )
								{
									Intent intent = new Intent( activity, BaseFragmentActivity.class );
									Bundle bundle = new Bundle();
									bundle.putInt( "video_opt", 3 );
									intent.putExtra( "bundle", bundle );
									intent.putExtra( "EXTRA_FRAGMENT_SIGNUP", new VideoEditFragment() );
									activity.startActivity( intent );
								}
								break;


							default:
								// A promotion with a null or empty URL does nothing when tapped.
								if ( promoLink.getUrl() != null && promoLink.getUrl().length() > 0 )
									AppUtils.openUrl( activity, promoLink.getUrl() );
								break;
						}

					}
				} );
			}
		} catch ( Throwable t )
		{
			t.printStackTrace();
		}
	}

	@Override
	public int getItemCount()
	{
		// The count covers tool entries and promotions alike.
		return ads.size();
	}

}
