package com.lanrorex.rrlogcat.free;

import android.view.MotionEvent;
import android.view.View;

/**
 * Create button touch
 */
class PanelTouchListener implements View.OnTouchListener {
    final ColorPickerFragment fragment;

    PanelTouchListener(ColorPickerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Changes the color/animation to reflect user's interaction or saves a filter
     *
     * @param view  given view
     * @param event given event
     * @return whether or not the event was completely consumed
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Raises the button on press and lowers it on release, each over 125 ms.
            case MotionEvent.ACTION_DOWN:
                view.setTranslationZ(0.0f);
                view.animate().translationZ(16.0f).setDuration(125).start();
                break;
            case MotionEvent.ACTION_UP:
                view.setTranslationZ(16.0f);
                view.animate().translationZ(0.0f).setDuration(125).start();
                // A translation of 0 means the name field is already showing, so this tap saves;
                // otherwise the tap only slides the field in and lightens the button.
                if (fragment.filterNameContainer.getTranslationX() == 0) {
                    fragment.saveFilter();
                    fragment.setAddButtonColors(fragment.selectedColor, ColorUtils.getColor(R.color.white, fragment.getActivity()));
                } else {
                    fragment.filterNameContainer.animate().translationX(0).setDuration(200).start();
                    fragment.setAddButtonColors(ColorUtils.lighten(fragment.selectedColor, 0.25f), ColorUtils.getColor(R.color.white, fragment.getActivity()));
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event to the view's normal handling.
        return false;
    }
}
