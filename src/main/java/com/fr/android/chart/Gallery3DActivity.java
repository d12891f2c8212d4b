/*
 * Lets the user switch between the charts of one painter. It reads the current painter ID from
 * IFChartPainterManager, lists that painter's registered charts by title, and on a tap asks the
 * painter to show the chart at the tapped position. The activity then finishes.
 */
package com.fr.android.chart;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The change-chart gallery: lists the charts of the current chart painter (by title) and shows
 * the one the user picks in that painter, then closes.
 */
public class Gallery3DActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once and kept by the click listener, so a tap acts on the painter that was current
        // when the list was built.
        final String painterID = IFChartPainterManager.getCurrentChartPainterID();
        List<IFChartGlyph> glyphs = IFChartPainterManager.getChartGlyphs(painterID);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < glyphs.size(); i++) {
            IFChartGlyph glyph = glyphs.get(i);
            String name = glyph.getTitleGlyph() == null ? null : glyph.getTitleGlyph().getText();
            // A chart with no title glyph or an empty title is listed by its 1-based position; the
            // third such chart shows "3".
            names.add(IFStringUtils.isEmpty(name) ? String.valueOf(i + 1) : name);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The painter is looked up again at tap time. If it is no longer registered,
                // nothing is shown, but the activity still closes.
                IFChartPainter painter = IFChartPainterManager.getChartPainterWithID(painterID);
                if (painter != null) {
                    // The list rows were built in the same order as the registered charts, so the
                    // row position is the chart's index.
                    painter.showChartGlyphByIndex(position);
                }
                finish();
            }
        });
        setContentView(listView);
    }
}
