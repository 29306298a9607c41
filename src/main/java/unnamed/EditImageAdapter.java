/*
 * Shows a list of image file paths as thumbnails, each with delete, edit and drag-handle controls.
 * Drag moves and removals reported through ItemMoveListener are applied to that list. The adapter
 * keeps the caller's list object itself, so its reorders and removals change the caller's list
 * too. Taps go to itemClickListener with the holder's position at tap time. A press on the layer
 * thumbnail asks dragStartListener to start a drag. Both listeners are public fields the caller
 * sets and may leave null.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;
import java.util.Collections;

public final class EditImageAdapter extends RecyclerView.Adapter implements ItemMoveListener
{

    private final String logTag = "EditImageAdapter";
    /**
     * The empty list is replaced in the constructor by the list the caller passes.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ImageLoader imageLoader;
    private Context context;

    public ItemClickListener2 itemClickListener;
    public OnStartDragListener dragStartListener;

    public static final class EditImageViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView deleteButton;
        private ImageView editButton;
        ProgressBar progressBar;
        private ImageView thumbnail;
        private ImageView layerThumbnail;

        public EditImageViewHolder( View itemView )
        {
            super( itemView );
            deleteButton = itemView.findViewById( R.id.btnDel );
            editButton = itemView.findViewById( R.id.btnEdit );
            progressBar = itemView.findViewById( R.id.progressBar );
            thumbnail = itemView.findViewById( R.id.imageView );
            layerThumbnail = itemView.findViewById( R.id.btnLayerThumb );
        }
    }

    public EditImageAdapter( Context context, ArrayList<String> images )
    {
        this.context = context;
        // The loader is built on the application context rather than on the context passed in.
        imageLoader = new GlideImageLoader( context.getApplicationContext() );
        imagePaths = images;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType )
    {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.card_edit_image, parent, false );
        return new EditImageAdapter.EditImageViewHolder( view );
    }

    @Override
    public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position )
    {
        final EditImageViewHolder viewHolder = (EditImageViewHolder) holder;
        final String path = imagePaths.get( position );
        if ( viewHolder instanceof EditImageViewHolder )
        {
            final EditImageViewHolder imageViewHolder = (EditImageViewHolder) viewHolder;
            String pathToLoad = null;
            // A null or empty path loads nothing and takes the removal branch below.
            if ( path != null && path.length() > 0 ) pathToLoad = path;

            if ( pathToLoad != null )
            {
                imageViewHolder.progressBar.setVisibility( View.VISIBLE );
                // The path becomes a file URI before loading. Both callbacks hide the spinner.
                imageLoader.loadPath( imageViewHolder.thumbnail, UriUtils.toFileUri( pathToLoad ), new ImageLoadListener()
                {
                    @Override
                    public boolean onLoadFailed( @Nullable LoadException e )
                    {
                        imageViewHolder.progressBar.setVisibility( View.GONE );

                        return false;
                    }

                    @Override
                    public boolean onResourceReady( Object resource )
                    {
                        imageViewHolder.progressBar.setVisibility( View.GONE );
                        return false;
                    }
                } );
            } else
            {
                // Entries without a path are dropped from the list once the layout pass that binds
                // them is over, as RecyclerView refuses changes during layout
                new Handler( Looper.getMainLooper() ).post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The lookup is by value rather than by the bound position, since
                        // positions may shift before the post runs. indexOf finds the first equal
                        // entry, so with two null paths the first one goes. An index of -1 means
                        // the entry is already gone.
                        int index = imagePaths.indexOf( path );
                        if ( index >= 0 )
                        {
                            imagePaths.remove( index );
                            notifyItemRemoved( index );
                        }
                    }
                } );
            }

            imageViewHolder.deleteButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    if ( itemClickListener != null )
                    {
                        // The position is read at tap time, so it reflects moves and removals
                        // since binding. It can be RecyclerView.NO_POSITION (-1) while a layout is
                        // pending.
                        itemClickListener.onItemClick( v, viewHolder.getAdapterPosition() );
                    }

                }
            } );
            imageViewHolder.editButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    if ( itemClickListener != null )
                    {
                        // Edit uses the other onItemClick overload and passes the path captured at
                        // bind time.
                        itemClickListener.onItemClick( viewHolder.getAdapterPosition(), path );
                    }
                }
            } );

            imageViewHolder.layerThumbnail.setOnTouchListener( new View.OnTouchListener()
            {
                @Override
                public boolean onTouch( View v, MotionEvent event )
                {
                    // Only ACTION_DOWN starts a drag. Returning false lets the touch event
                    // continue on to other handlers.
                    if ( event.getAction() == MotionEvent.ACTION_DOWN )
                    {
                        if ( dragStartListener != null )
                        {
                            dragStartListener.onStartDrag( viewHolder );
                        }
                    }
                    return false;
                }
            } );

        }

    }

    @Override
    public int getItemCount()
    {
        return imagePaths.size();
    }

    @Override
    public void onItemMoved( int fromPosition, final int toPosition )
    {
        // An empty list changes nothing and sends no notification.
        if ( imagePaths.size() == 0 ) return;
        try
        {
            // Adjacent swaps move the item one step at a time and keep the others in order. For
            // example, moving 1 to 3 in [a,b,c,d] swaps (1,2) then (2,3), giving [a,c,d,b].
            if ( fromPosition < toPosition )
            {
                for ( int i = fromPosition; i < toPosition; i++ )
                {
                    Collections.swap( imagePaths, i, i + 1 );
                }
            } else
            {
                for ( int i = fromPosition; i > toPosition; i-- )
                {
                    Collections.swap( imagePaths, i, i - 1 );
                }
            }
        } catch ( Throwable e )
        {
            e.printStackTrace();
        }
        // The move is reported even if a swap threw and was printed.
        notifyItemMoved( fromPosition, toPosition );
    }

    @Override
    public void onItemRemoved( final int position )
    {
        // Removes by position from the shared list, then notifies so the rows below shift up. An
        // out-of-range position throws IndexOutOfBoundsException to the caller.
        imagePaths.remove( position );
        notifyItemRemoved( position );
    }

    /**
     * Receives the holder whose layer thumbnail was pressed, so the receiver can start dragging
     * that row.
     */
    public interface OnStartDragListener
    {
        void onStartDrag( RecyclerView.ViewHolder viewHolder );
    }
}
