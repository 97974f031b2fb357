/*
 * Picks a home background palette index and hosts the home fragment that uses it. On a fresh
 * launch the index comes from a counter in shared preferences, and the counter is advanced each
 * time. After recreation, the index saved in onSaveInstanceState is reused so the background stays
 * the same. The index reaches MainFragment through its arguments. A draw listener built from the
 * decor view, its observer and this activity is then registered.
 */
package com.example.aiiptvviewer.ui.main;

import com.example.aiiptvviewer.R;

import ui.EdgeToEdgeActivity;

import app.home.MainFragment;
import app.home.OnDrawOnceListener;
import app.home.VisualPalettes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.ranges.IntRange;

public final class MainActivity extends EdgeToEdgeActivity {
    public int backgroundIndex;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Integer highlight = null;
        if (bundle != null) {
            // When the key is missing, the -1 default is out of range, so control falls through to
            // the rotation below.
            highlight = Integer.valueOf(bundle.getInt("home_background_selected_index", -1));
        }
        int index;
        selection: {
            // A saved 2 goes through wrapPaletteIndex. Any other saved value is used as is only
            // when it lies within 0..2.
            if (highlight == null || highlight.intValue() != 2) {
                if (highlight != null) {
                    IntRange validRange = new IntRange(0, 2);
                    int value = highlight.intValue();
                    if (validRange.getFirst() <= value && value <= validRange.getLast()) {
                        index = highlight.intValue();
                        break selection;
                    }
                }
                // No usable saved index: take the next background from the rotation and advance it
                SharedPreferences rotation = getSharedPreferences("home_background_rotation", 0);
                index = VisualPalettes.wrapPaletteIndex(rotation.getInt("next_index", 0));
                // commit() writes synchronously, so the next launch reads the advanced value. For
                // example, if PALETTES held three entries and next_index were 2, index would be
                // wrap(2) and next_index would become (2+1)%3 = 0.
                rotation.edit().putInt("next_index", (index + 1) % VisualPalettes.PALETTES.size()).commit();
            } else {
                index = VisualPalettes.wrapPaletteIndex(highlight.intValue());
            }
        }
        this.backgroundIndex = index;
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the existing fragment, so it is only added
        // on a fresh start.
        if (bundle == null) {
            Fragment h2 = new MainFragment();
            Bundle args = new Bundle();
            args.putInt("home_background_index", this.backgroundIndex);
            h2.setArguments(args);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.main_container, h2);
            transaction.commit();
        }
        View decorView = getWindow().getDecorView();
        ViewTreeObserver observer = decorView.getViewTreeObserver();
        observer.addOnDrawListener(new OnDrawOnceListener(decorView, observer, this));
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Saving the index keeps the same background after recreation and keeps onCreate from
        // advancing the rotation a second time.
        bundle.putInt("home_background_selected_index", this.backgroundIndex);
        super.onSaveInstanceState(bundle);
    }
}
