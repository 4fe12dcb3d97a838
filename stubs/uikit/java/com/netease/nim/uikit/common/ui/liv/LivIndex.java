package com.netease.nim.uikit.common.ui.liv;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

/**
 * Stand-in for the NIM UIKit's letter index binding (not served): touching a letter of the bar
 * scrolls the list to that letter's group and shows the letter in the hint.
 */
public class LivIndex {
    private final ListView listView;
    private final LetterIndexView letterIndexView;
    private final TextView letterHit;
    private final ImageView letterHitBg;
    private final Map<String, Integer> indexes;

    public LivIndex(ListView listView, LetterIndexView letterIndexView, TextView letterHit, ImageView letterHitBg,
                    Map<String, Integer> indexes) {
        this.listView = listView;
        this.letterIndexView = letterIndexView;
        this.letterHit = letterHit;
        this.letterHitBg = letterHitBg;
        this.indexes = indexes;
        letterIndexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String letter) {
                showHit(letter, true);
                Integer position = LivIndex.this.indexes.get(letter);
                if (position != null) {
                    LivIndex.this.listView.setSelection(position + LivIndex.this.listView.getHeaderViewsCount());
                }
            }

            @Override
            public void onCancel() {
                showHit(null, false);
            }
        });
    }

    private void showHit(String letter, boolean visible) {
        if (letterHit != null) {
            letterHit.setText(letter);
            letterHit.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (letterHitBg != null) {
            letterHitBg.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void show() {
        letterIndexView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        letterIndexView.setVisibility(View.GONE);
    }
}
