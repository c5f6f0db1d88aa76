package ru.pelraro.ui.fragments.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows are its sections, in the order they were added: a section's own rows are
 * stacked in its list row, and a section that is not shown stays in the list with no rows.
 */
public class SectionedListAdapter extends BaseAdapter {

    private final List<Section> sections = new ArrayList<>();

    public static class Section {
        private final OptionSection adapter;

        public Section(OptionSection adapter) {
            this.adapter = adapter;
        }

        public OptionSection getAdapter() {
            return adapter;
        }
    }

    public void addSection(Section section) {
        sections.add(section);
        notifyDataSetChanged();
    }

    protected boolean hasSection(OptionSection adapter) {
        for (Section section : sections) {
            if (section.getAdapter() == adapter) {
                return true;
            }
        }
        return false;
    }

    public OptionSection getSectionAdapter(int position) {
        return sections.get(position).getAdapter();
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return getSectionAdapter(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionSection section = getSectionAdapter(position);
        LinearLayout rows = new LinearLayout(parent.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        if (section.isShown()) {
            for (int i = 0; i < section.getCount(); i++) {
                rows.addView(section.getView(i, null, rows));
            }
        }
        return rows;
    }
}
