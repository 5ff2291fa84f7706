/*
 * Fills a single-text-row popup list from one of three model types, chosen by popupType, and
 * stores each row's numeric id as the tag on that row's TextView. getItem and getItemId return
 * null and 0, so a selection's id has to be read from that tag. Rows are recycled through a
 * ViewHolder kept in the row view's tag.
 */
package com.quateto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.models.CityModel;
import com.quateto.models.LanguageModel;
import com.quateto.models.StateModel;
import com.quateto.utils.Constants;

import java.util.ArrayList;

/**
 * This adapter is used to add list of states, cities or languages in dropdown.
 */

public class StateCityPopupAdapter extends BaseAdapter {

    /**
     * The element type must match popupType; each row casts its item to the model that popupType
     * names.
     */
    private ArrayList<?> listItems;
    private Context mContext;
    private int popupType;

    public StateCityPopupAdapter(Context mContext, ArrayList<?> listItems, int popupType) {
        this.mContext = mContext;
        this.listItems = listItems;
        this.popupType = popupType;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView reuses the holder stored in its tag; a new row is inflated only
        // when none is given.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_state_city_spinner, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Stays 0 when popupType matches none of the three cases, so the tag is then 0.
        int id = 0;

        switch (popupType) {
            case Constants.STATE_SPINNER_TYPE:
                StateModel model = (StateModel) listItems.get(position);
                id = model.getStateId();
                viewHolder.textView.setText(model.getName());
                break;
            case Constants.CITY_SPINNER_TYPE:
                CityModel cityModel = (CityModel) listItems.get(position);
                viewHolder.textView.setText(cityModel.getName());
                id = cityModel.getCityId();
                break;
            case Constants.LANGUAGE_SPINNER_TYPE:
                LanguageModel languageModel = (LanguageModel) listItems.get(position);
                viewHolder.textView.setText(languageModel.getTitle());
                // Language ids arrive as text and are parsed, so a non-numeric id throws
                // NumberFormatException while the row is built.
                id = Integer.parseInt(languageModel.getId());
                break;
        }

        // The tag carries the model's id, for example a city id, so a click handler can read it
        // from the TextView.
        viewHolder.textView.setTag(id);
        return convertView;
    }

    private class ViewHolder {
        TextView textView;

        public ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.txtName);
        }
    }
}
