/*
 * Supplies the onboarding pages to the ViewPager2. Every page shows an image, title, description
 * and background chosen by its position. The last page uses a separate layout with a terms
 * checkbox and two buttons that open the terms and privacy texts in dialogs. Ticking or unticking
 * the checkbox is passed to OnboardingActivity.setTermsAccepted, which the activity reads before
 * letting the user finish.
 */
package com.fennelix.betwiseke;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class OnboardingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: only the last page gets TYPE_TERMS.
     */
    private static final int TYPE_REGULAR = 0;
    private static final int TYPE_TERMS = 1;

    /**
     * titles, descriptions and images are indexed by the same position, and titles.length is the
     * page count.
     */
    private int[] titles;
    private int[] descriptions;
    private int[] images;
    private int[] backgrounds;
    private Context context;

    public OnboardingAdapter(Context context, int[] titles, int[] descriptions, int[] images) {
        this.context = context;
        this.titles = titles;
        this.descriptions = descriptions;
        this.images = images;
        // Four backgrounds, indexed by position, so binding works for up to four pages; the shown
        // activity passes three.
        this.backgrounds = new int[]{
                R.drawable.gradient_background,
                R.drawable.gradient_background2,
                R.drawable.gradient_background3,
                R.drawable.gradient_background4
        };
    }

    @Override
    public int getItemViewType(int position) {
        // The last page shows the terms acceptance layout
        return (position == titles.length - 1) ? TYPE_TERMS : TYPE_REGULAR;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TERMS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_onboarding_terms, parent, false);
            return new TermsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_onboarding, parent, false);
            return new OnboardingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, which matches the view type created in
        // onCreateViewHolder.
        if (holder instanceof OnboardingViewHolder) {
            OnboardingViewHolder regularHolder = (OnboardingViewHolder) holder;
            regularHolder.image.setImageResource(images[position]);
            regularHolder.title.setText(titles[position]);
            regularHolder.description.setText(descriptions[position]);
            regularHolder.itemView.setBackgroundResource(backgrounds[position]);
        } else if (holder instanceof TermsViewHolder) {
            TermsViewHolder termsHolder = (TermsViewHolder) holder;
            termsHolder.image.setImageResource(images[position]);
            termsHolder.title.setText(titles[position]);
            termsHolder.description.setText(descriptions[position]);
            termsHolder.itemView.setBackgroundResource(backgrounds[position]);

            // The listener is set again on each bind, replacing the previous one. It saves only
            // when the context is an OnboardingActivity; otherwise the tick is ignored.
            termsHolder.checkboxTerms.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (context instanceof OnboardingActivity) {
                    ((OnboardingActivity) context).setTermsAccepted(isChecked);
                }
            });
            termsHolder.btnTerms.setOnClickListener(v -> showTermsDialog(
                    context.getString(R.string.terms_of_service), context.getString(R.string.terms_content)));
            termsHolder.btnPrivacy.setOnClickListener(v -> showTermsDialog(
                    context.getString(R.string.privacy_policy), context.getString(R.string.privacy_content)));
        }
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    /**
     * The message is parsed as HTML so tags in the string resources show as formatting. Close has
     * no listener and only dismisses the dialog.
     */
    private void showTermsDialog(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton("Close", null)
                .show();
    }

    /**
     * Looks up the regular page's views once per holder.
     */
    public static class OnboardingViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, description;

        public OnboardingViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageOnboarding);
            title = itemView.findViewById(R.id.textTitle);
            description = itemView.findViewById(R.id.textDescription);
        }
    }

    /**
     * Same views as the regular holder, plus the checkbox and the two link buttons of the terms
     * layout.
     */
    public static class TermsViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, description;
        CheckBox checkboxTerms;
        Button btnTerms, btnPrivacy;

        public TermsViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageOnboarding);
            title = itemView.findViewById(R.id.textTitle);
            description = itemView.findViewById(R.id.textDescription);
            checkboxTerms = itemView.findViewById(R.id.checkboxTerms);
            btnTerms = itemView.findViewById(R.id.link_terms);
            btnPrivacy = itemView.findViewById(R.id.link_privacy);
        }
    }
}
