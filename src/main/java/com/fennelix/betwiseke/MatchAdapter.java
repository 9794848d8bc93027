/*
 * Renders a mixed list in which a String item is a date header and any other item is cast to
 * Match. getItemViewType picks the row type from the item's class, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. The list passed to setItems must therefore hold
 * only Strings and Match objects.
 */
package com.fennelix.betwiseke;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennelix.betwiseke.models.Match;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a flat list of String date headers, each followed by that date's Match rows.
 */
public class MatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MATCH = 1;

    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private List<Object> items = new ArrayList<>();

    public MatchAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Object> items) {
        // The caller's list is kept by reference, and notifyDataSetChanged redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? TYPE_HEADER : TYPE_MATCH;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.row_date_header, parent, false));
        }
        return new MatchViewHolder(inflater.inflate(R.layout.row_data, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).dateText.setText((String) item);
            return;
        }
        MatchViewHolder h = (MatchViewHolder) holder;
        Match match = (Match) item;
        String kickoff = match.getKickoffAt();
        h.league.setText(match.getLeague());
        h.title.setText(match.getHome() + " vs " + match.getAway());
        // Shows only the text after the first space. For example, a kickoffAt of a date followed
        // by " 15:00" shows "15:00"; a value with no space is shown whole.
        h.matchTime.setText(kickoff.contains(" ") ? kickoff.substring(kickoff.indexOf(' ') + 1) : kickoff);
        h.tip.setText(match.getTip());
        // Upper-casing shows a type of "vip" as "VIP" and "free" as "FREE".
        h.type.setText(match.getType().toUpperCase());

        // A null result is treated like an empty one. Lower-casing lets "Won" and "won" hit the
        // same case.
        String result = match.getResult() == null ? "" : match.getResult().toLowerCase();
        switch (result) {
            case "won":
                h.resultIcon.setImageResource(R.drawable.ic_tick_green);
                break;
            case "lost":
                h.resultIcon.setImageResource(R.drawable.ic_cross_red);
                break;
            case "void":
                h.resultIcon.setImageResource(R.drawable.ic_void_purple);
                break;
            // Empty or unrecognised results get the clock icon and are relabelled "pending", so
            // the label reads "PENDING".
            default:
                h.resultIcon.setImageResource(R.drawable.ic_clock_gray);
                result = "pending";
        }
        // The label is the upper-cased result, so "won" shows as "WON".
        h.result.setText(result.toUpperCase());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.dateText);
        }
    }

    /**
     * Looks each field up once per inflated row, so binding only sets values.
     */
    static class MatchViewHolder extends RecyclerView.ViewHolder {
        TextView league, title, matchTime, tip, type, result;
        ImageView resultIcon;

        MatchViewHolder(@NonNull View itemView) {
            super(itemView);
            league = itemView.findViewById(R.id.league);
            title = itemView.findViewById(R.id.title);
            matchTime = itemView.findViewById(R.id.matchTime);
            tip = itemView.findViewById(R.id.tip);
            type = itemView.findViewById(R.id.type);
            result = itemView.findViewById(R.id.result);
            resultIcon = itemView.findViewById(R.id.resultIcon);
        }
    }
}
