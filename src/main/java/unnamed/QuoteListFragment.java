/*
 * Reads and parses the asset each time the view is created. It flattens the quotes into one list
 * that an inline adapter shows as cards. Each card's click listener closes the host activity with
 * the quote.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

/**
 * Lists the quotes of the quote.json asset, plain ones first, then each category's. A tap returns
 * the quote to the caller as "selected_quote".
 */
public class QuoteListFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setToolbarTitle(R.string.quote_list_title);
        // Final so the anonymous adapter can read it.
        final ArrayList<String> quotes = new ArrayList<>();
        // A null response or null lists simply leave the list shorter, and at worst empty.
        QuoteResponse response = new Gson().fromJson(AssetUtils.readAssetFile(baseActivity, "quote.json"), QuoteResponse.class);
        if (response != null && response.getQuoteList() != null) {
            quotes.addAll(response.getQuoteList());
        }
        if (response != null && response.getQuoteByCatList() != null) {
            // Order is kept: plain quotes first, then each category's quotes in file order.
            // Duplicates stay.
            for (QuoteCategory category : response.getQuoteByCatList()) {
                if (category.getQuote_list() != null) {
                    quotes.addAll(category.getQuote_list());
                }
            }
        }
        // The layout's root must itself be a RecyclerView, or this cast throws.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_quote_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(baseActivity));
        list.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_quote, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final String quote = quotes.get(position);
                ((TextView) holder.itemView.findViewById(R.id.txtQuote)).setText(quote);
                // The listener is replaced on every bind, so a recycled card always returns the
                // quote now bound to it.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After detach baseActivity may be null, and the tap then does nothing.
                        if (baseActivity != null) {
                            baseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("selected_quote", quote));
                            baseActivity.finish();
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return quotes.size();
            }
        });
        return list;
    }
}
