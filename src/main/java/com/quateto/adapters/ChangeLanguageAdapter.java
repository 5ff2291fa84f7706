/*
 * RecyclerView adapter that lists languages by title and shows a tick on the selected one. The
 * selection lives in each LanguageModel's isSelected string. setSelectedItem rewrites that string
 * across the whole list, and onBindViewHolder reads it, so the tick follows the models rather than
 * the separately kept selectedLanguage field.
 */
package com.quateto.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.models.LanguageModel;

import java.util.List;

public class ChangeLanguageAdapter extends RecyclerView.Adapter<ChangeLanguageAdapter.ViewHolderGift> {

    private List<LanguageModel> listLanguage;
    /**
     * Last value passed to setSelectedItem and returned by getSelectedLanguage; null until then.
     */
    private LanguageModel selectedLanguage;


    public ChangeLanguageAdapter(List<LanguageModel> listLanguage) {
        this.listLanguage = listLanguage;
    }


    /**
     * Replaces the list without resetting flags, so the ticks reflect whatever isSelected values
     * the new models carry.
     */
    public void setListItems(List<LanguageModel> listLanguage) {
        this.listLanguage = listLanguage;
        notifyDataSetChanged();
    }

    /**
     * Sets "1" on every language whose id matches, ignoring case, and "0" on all others.
     * selectedLanguage and every id must be non-null.
     */
    public void setSelectedItem(LanguageModel selectedLanguage) {
        this.selectedLanguage = selectedLanguage;

        for (LanguageModel language : listLanguage) {
            if (language.getId().equalsIgnoreCase(selectedLanguage.getId()))
                language.setisSelected("1");
                else
                language.setisSelected("0");
        }

        notifyDataSetChanged();
    }

    public LanguageModel getSelectedLanguage() {
        return selectedLanguage;
    }

    @Override
    public ViewHolderGift onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_change_language, parent, false);
        return new ViewHolderGift(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderGift holder, int position) {
        LanguageModel language = listLanguage.get(position);


        holder.txtLanguageName.setText(language.getTitle());

        // isSelected must be non-null. Only "1" shows the tick; any other value gets a transparent
        // drawable, which also clears a tick left on a recycled holder.
        if (language.getisSelected().equalsIgnoreCase("1")) {

            holder.imgSelection.setImageResource(R.mipmap.language_tick);
        } else {
            holder.imgSelection.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }


    }

    @Override
    public int getItemCount() {
        return listLanguage.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    class ViewHolderGift extends RecyclerView.ViewHolder {
        public final TextView txtLanguageName;
        private final ImageView imgSelection;


        ViewHolderGift(View view) {
            super(view);


            txtLanguageName = (TextView) view.findViewById(R.id.txt_language);
            imgSelection = (ImageView) view.findViewById(R.id.img_language_selection);


        }
    }
}
