/*
 * Backs a ViewPager with one page per PromoLink. Each page shows the entry's compressed banner
 * image, with a spinner that stays up until the load ends, and opens the entry's URL when the page
 * or its install button is tapped. The constructor copies the entries into the adapter's own list,
 * which sets the page count. instantiateItem adds the inflated view to the container and returns
 * that same view as the page key. isViewFromObject matches keys by identity, and destroyItem
 * removes them.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

public final class AdPagerAdapter extends PagerAdapter
{
	private ArrayList<PromoLink> ads = new ArrayList<>();
	private ImageLoader imageLoader;
	private Activity activity;

	public AdPagerAdapter( Activity activity, ArrayList<PromoLink> advLists, ImageLoader imageLoader )
	{
		this.ads.addAll( advLists );
		this.imageLoader = imageLoader;
		this.activity = activity;
		new StringBuilder( "advLists Size :" ).append( advLists.size() );
	}

	@Override
	public final int getCount()
	{
		return ads.size();
	}

	@Override
	public final boolean isViewFromObject( View view, Object object )
	{
		// The key returned by instantiateItem is the page view itself, so identity is the whole
		// match.
		return view == object;
	}

	@Override
	public final Object instantiateItem( final ViewGroup container, final int position )
	{

		final PromoLink appModel = ads.get( position );
		// A null entry gets no page: nothing is added to the container and null is returned as its
		// key.
		if ( appModel != null )
		{
			final View view = LayoutInflater.from( container.getContext() ).inflate( R.layout.card_pager_adv, container, false );

			final PromoLink promoLink = ads.get( position );

			final ImageView bannerImage = view.findViewById( R.id.imageView );

			final ProgressBar progressBar = view.findViewById( R.id.progressBar );

			String imagePath = null;
			// Only a non-empty compressed image path is used. Otherwise imagePath stays null and
			// is passed to the loader unchanged.
			if ( promoLink.getCompressedImg() != null && promoLink.getCompressedImg().length() > 0 )
			{
				imagePath = promoLink.getCompressedImg();
				promoLink.getCompressedImg();
			}

			// Both load callbacks hide the spinner, so it ends hidden after a success or a
			// failure.
			progressBar.setVisibility( View.VISIBLE );


			imageLoader.loadPath( bannerImage, imagePath, new ImageLoadListener()
			{
				@Override
				public boolean onLoadFailed( @Nullable LoadException e )
				{
					progressBar.setVisibility( View.GONE );
					return false;
				}

				@Override
				public boolean onResourceReady( Object resource )
				{
					progressBar.setVisibility( View.GONE );
					return false;
				}
			} );

			// The PagerAdapter contract requires instantiateItem to add its view to the container
			// itself before returning it.
			container.addView( view );

			view.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					if ( ads != null && ( ads == null || ads.size() != 0 ) && ads.get( position ) != null )
					{
						// The URL must be longer than one character, so a one-character URL does
						// nothing on a page tap.
						if ( ads.get( position ).getUrl() != null && ads.get( position ).getUrl().length() > 1 )
							AppUtils.openUrl( activity, ads.get( position ).getUrl() );
					}
				}
			} );

			Button btnInstall = view.findViewById( R.id.btnInstall );
			btnInstall.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// The install button opens the URL without the null and length checks used by
					// the page tap.
					AppUtils.openUrl( activity, ads.get( position ).getUrl() );
				}
			} );


			return view;
		} else
		{
			return null;
		}

	}

	@Override
	public final void destroyItem( ViewGroup container, int position, Object object )
	{
		// object is the view that instantiateItem returned for this position.
		container.removeView( (View) object );
	}
}
