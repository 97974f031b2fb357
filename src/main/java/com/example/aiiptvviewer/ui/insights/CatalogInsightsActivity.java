/*
 * Scores every available catalog item once when the screen is created and shows the result in one
 * vertical list. The list starts with a text summary of how many items have each grade. Below that
 * comes either a no-duplicates note, or a hide-all button followed by one line and one keep-best
 * button for each group of items that share a duplicate key. The container is kept in a field so
 * that buildInsights, which is public, can clear it and build it again.
 */
package com.example.aiiptvviewer.ui.insights;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ai.DeferredAction;
import app.browse.CatalogInsightEngine;
import app.browse.CatalogStore;
import app.browse.DuplicateGroup;
import app.browse.QualityInsight;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ui.ButtonStyle;
import ui.EdgeToEdgeActivity;
import ui.Widgets;

/** Catalog quality: grades of the local catalog and the groups of duplicate items, with actions to hide the weaker copies. */
public final class CatalogInsightsActivity extends EdgeToEdgeActivity {
    public CatalogStore catalogStore;
    private LinearLayout content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catalogStore = new CatalogStore(this);
        ScrollView scroll = new ScrollView(this);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = Widgets.dpToPx(this, 32);
        content.setPadding(pad, pad, pad, pad);
        scroll.addView(content);
        setContentView(scroll);
        buildInsights();
    }

    // Scores the available catalog and lists the grades and the duplicate groups with the best copy of each.
    public void buildInsights() {
        // Clearing first means a second call replaces the whole screen instead of adding a second
        // copy below the first.
        content.removeAllViews();
        content.addView(Widgets.createTitleText(this, "Catalog insights"), Widgets.createFullWidthParams());
        List<QualityInsight> insights = CatalogInsightEngine.INSTANCE.rankItems(catalogStore.getAvailableItems());
        // Both maps are LinkedHashMaps, so grades and groups appear in the order rankItems
        // returned the items. For grades A, B, A the summary reads "Grade A: 2" and then "Grade B:
        // 1".
        Map<String, Integer> grades = new LinkedHashMap<>();
        Map<String, List<QualityInsight>> byKey = new LinkedHashMap<>();
        for (QualityInsight insight : insights) {
            grades.merge(insight.grade, 1, Integer::sum);
            // Items with a null or empty duplicate key never join a group.
            if (insight.duplicateKey != null && !insight.duplicateKey.isEmpty()) {
                byKey.computeIfAbsent(insight.duplicateKey, k -> new ArrayList<>()).add(insight);
            }
        }
        // The count covers every ranked item, including items that have no duplicate key.
        StringBuilder summary = new StringBuilder(insights.size() + " items scored.");
        for (Map.Entry<String, Integer> grade : grades.entrySet()) {
            summary.append("\nGrade ").append(grade.getKey()).append(": ").append(grade.getValue());
        }
        content.addView(Widgets.createBodyText(this, summary.toString()), Widgets.createFullWidthParams());
        List<DuplicateGroup> groups = new ArrayList<>();
        for (Map.Entry<String, List<QualityInsight>> entry : byKey.entrySet()) {
            List<QualityInsight> members = entry.getValue();
            // A key held by only one item is not a duplicate, so it is dropped here.
            if (members.size() > 1) {
                // rankItems sorts lowest score first, so the last member is the copy to keep.
                QualityInsight best = members.get(members.size() - 1);
                groups.add(new DuplicateGroup(entry.getKey(), best.item.getTitle(), members, best));
            }
        }
        // When there are no groups, no buttons are added and the method stops after the note.
        if (groups.isEmpty()) {
            content.addView(Widgets.createBodyText(this, "No duplicates found."), Widgets.createFullWidthParams());
            return;
        }
        // The hide-all button's action gets the whole list of groups, while each per-group button
        // below gets only its own group and this activity.
        content.addView(Widgets.createButton(this, "Hide all lower-quality duplicates", ButtonStyle.PRIMARY, new DeferredAction(this, 3, groups)),
                Widgets.createDefaultMarginParams(this, 12, 0));
        for (DuplicateGroup group : groups) {
            // Each line shows the group's title, which comes from the best copy, the number of
            // copies, and the grade of the best copy.
            TextView line = Widgets.createBodyText(this, group.title + ": " + group.items.size() + " copies, best grade " + group.best.grade);
            content.addView(line, Widgets.createFullWidthParams());
            content.addView(Widgets.createButton(this, "Keep the best copy", ButtonStyle.SECONDARY, new DeferredAction(group, 4, this)),
                    Widgets.createDefaultMarginParams(this, 12, 0));
        }
    }
}
