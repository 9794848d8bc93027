/*
 * Flattens a map from league name to a ScrapModel list into one row list, putting each key as a
 * header before its matches. Row type follows from whether the item is a String. Match rows show
 * teams, time, tip, odds and Glide-loaded logos. A tap starts MatchDetailsActivity, carrying the
 * same fields as Intent extras.
 */
package com.fennelix.betwiseke.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennelix.betwiseke.MatchDetailsActivity;
import com.fennelix.betwiseke.R;
import com.fennelix.betwiseke.models.ScrapModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows each league as a header row followed by its matches. A tap on a match opens its details.
 */
public class ScrapMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MATCH = 1;

    /**
     * Owned by the adapter and refilled in place by setGroupedData. The reference itself never
     * changes.
     */
    private final List<Object> items = new ArrayList<>();

    /**
     * Headers follow the map's iteration order, so insertion order survives only with an ordered
     * map such as LinkedHashMap. For example, {"Serie A": [m1, m2]} becomes ["Serie A", m1, m2]. A
     * league with an empty list still gets its header.
     */
    public void setGroupedData(Map<String, List<ScrapModel>> grouped) {
        // Clearing first makes each call replace the previous rows rather than append to them.
        items.clear();
        for (Map.Entry<String, List<ScrapModel>> entry : grouped.entrySet()) {
            items.add(entry.getKey());
            items.addAll(entry.getValue());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? TYPE_HEADER : TYPE_MATCH;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context, since this adapter holds no Context of its own.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_league_header, parent, false));
        }
        return new MatchViewHolder(inflater.inflate(R.layout.item_match, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).tvLeagueHeader.setText((String) item);
            return;
        }
        MatchViewHolder h = (MatchViewHolder) holder;
        ScrapModel match = (ScrapModel) item;
        h.tvHome.setText(match.home);
        h.tvAway.setText(match.away);
        h.tvTime.setText(match.time);
        h.tvTip.setText(match.tip);
        h.tvOdds.setText(match.odds);
        // Logo loading is skipped when the URL string is empty.
        if (!match.homeLogo.isEmpty()) Glide.with(h.itemView).load(match.homeLogo).into(h.imgHome);
        if (!match.awayLogo.isEmpty()) Glide.with(h.itemView).load(match.awayLogo).into(h.imgAway);

        // The listener captures the match bound at this position. It is set on every bind, so a
        // recycled row opens its current match.
        h.itemView.setOnClickListener(v -> {
            Context context = v.getContext();
            Intent intent = new Intent(context, MatchDetailsActivity.class);
            // Each field travels as a String extra under these key names; whatever reads the
            // intent must use the same names.
            intent.putExtra("homeTeam", match.home);
            intent.putExtra("awayTeam", match.away);
            intent.putExtra("time", match.time);
            intent.putExtra("tip", match.tip);
            intent.putExtra("odds", match.odds);
            intent.putExtra("homeLogo", match.homeLogo);
            intent.putExtra("awayLogo", match.awayLogo);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvLeagueHeader;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLeagueHeader = itemView.findViewById(R.id.tvLeagueHeader);
        }
    }

    static class MatchViewHolder extends RecyclerView.ViewHolder {
        TextView tvHome, tvAway, tvTime, tvTip, tvOdds;
        ImageView imgHome, imgAway;

        MatchViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHome = itemView.findViewById(R.id.tvHome);
            tvAway = itemView.findViewById(R.id.tvAway);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvTip = itemView.findViewById(R.id.tvTip);
            tvOdds = itemView.findViewById(R.id.tvOdds);
            imgHome = itemView.findViewById(R.id.imgHome);
            imgAway = itemView.findViewById(R.id.imgAway);
        }
    }
}
